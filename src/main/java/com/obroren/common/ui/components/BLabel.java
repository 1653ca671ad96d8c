package com.obroren.common.ui.components;

import javax.swing.JLabel;

/**
 * <code>BLabel</code> is a wrapper for Java's
 * given <code>JLabel</code> class.
 */
public class BLabel extends JLabel
{
    //Should be with all classes that extend a swing component
    private static final long serialVersionUID = 1L;
}
