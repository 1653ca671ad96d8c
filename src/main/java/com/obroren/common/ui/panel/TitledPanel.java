package com.obroren.common.ui.panel;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.TitledBorder;

/**
 * <code>TitledPanel</code> shows a component inside a titled border; the
 * title can be changed later.
 */
public class TitledPanel extends BPanel
{
    //Should be with all classes that extend a swing component
    private static final long serialVersionUID = 1L;

    private final TitledBorder titledBorder;

    /**
     * @param content the component to show, or <code>null</code> for none
     * @param title the title shown above it
     */
    public TitledPanel(JComponent content, String title)
    {
        super(new BorderLayout());
        titledBorder = BorderFactory.createTitledBorder(title);
        setBorder(titledBorder);
        if (content != null)
        {
            add(content, BorderLayout.CENTER);
        }
    }

    public void setTitle(String title)
    {
        titledBorder.setTitle(title);
        repaint();
    }
}
