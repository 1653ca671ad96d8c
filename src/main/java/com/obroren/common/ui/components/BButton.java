package com.obroren.common.ui.components;

import java.awt.Cursor;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * <code>BButton</code> is a wrapper for Java's
 * given <code>JButton</code> class.
 */
public class BButton extends JButton
{
    //Should be with all classes that extend a swing component
    private static final long serialVersionUID = 1L;

    public BButton()
    {
        super();
    }

    public BButton(String text)
    {
        super(text);
    }

    public BButton(Icon icon)
    {
        super(icon);
    }

    public BButton(Action action)
    {
        super(action);
    }

    /**
     * Makes the button look like a link: no border or background, and a
     * hand cursor.
     */
    public void makeLinkable()
    {
        setBorderPainted(false);
        setContentAreaFilled(false);
        setFocusPainted(false);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
}
