package com.obroren.common.ui.components;

import javax.swing.plaf.basic.BasicProgressBarUI;

/**
 * <code>ProgressBarUI</code> is the UI of the library's progress bars,
 * the basic progress bar UI of Swing.
 */
public class ProgressBarUI extends BasicProgressBarUI
{
}
