package com.obroren.common.ui.components;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <code>BStatusBar</code> is the one-line message strip shown at the
 * bottom of a dialog.
 */
public class BStatusBar extends JPanel
{
    //Should be with all classes that extend a swing component
    private static final long serialVersionUID = 1L;

    private final JLabel messageLabel = new JLabel(" ");

    public BStatusBar()
    {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
        messageLabel.setForeground(Color.RED);
        add(messageLabel, BorderLayout.CENTER);
    }

    public void displayErrorMessage(String message)
    {
        messageLabel.setText(message);
    }

    public void clearMessage()
    {
        messageLabel.setText(" ");
    }
}
