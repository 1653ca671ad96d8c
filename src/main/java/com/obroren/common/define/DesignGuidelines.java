package com.obroren.common.define;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * <code>DesignGuidelines</code> holds the spacing that the library's
 * panels share.
 */
public class DesignGuidelines
{
    /** The standard margin around a dialog's panels. */
    public static final Border PANEL_BORDER = BorderFactory.createEmptyBorder(5, 5, 5, 5);
}
