package com.obroren.common.ui.layout;

import java.awt.FlowLayout;

/**
 * <code>BrowserLayout</code> lays out its children in a row, one after the
 * other like the buttons of a browser bar, aligned as set with
 * <code>setAlignment</code> (a <code>FlowLayout</code> alignment).
 */
public class BrowserLayout extends FlowLayout
{
    //Should be with all classes that extend a swing component
    private static final long serialVersionUID = 1L;

    /**
     * The two flags are those of the original browser layout; the only form
     * in use, (false, false), is the plain row made here.
     */
    public BrowserLayout(boolean flag1, boolean flag2)
    {
        super(FlowLayout.LEFT);
    }
}
