package com.obroren.common.ui.components;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * <code>BFlexTextLabel</code> is a read-only label of several lines; the text
 * breaks at its new lines and wraps at word boundaries to the label's width.
 */
public class BFlexTextLabel extends JTextArea
{
    //Should be with all classes that extend a swing component
    private static final long serialVersionUID = 1L;

    public BFlexTextLabel(String text)
    {
        super(text);
        setEditable(false);
        setFocusable(false);
        setOpaque(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        setFont(UIManager.getFont("Label.font"));
    }
}
