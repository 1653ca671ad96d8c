package com.obroren.common.ui.panel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * <code>BPanel</code> is the library's <code>JPanel</code>; its default
 * layout is a <code>GridBagLayout</code>.
 */
public class BPanel extends JPanel
{
    //Should be with all classes that extend a swing component
    private static final long serialVersionUID = 1L;

    /** Constraints of a component that fills the rest of its row. */
    public static final GridBagConstraints H_FILLER_CONSTRAINTS = new GridBagConstraints(
        GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1,
        1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);

    public BPanel()
    {
        this(new GridBagLayout());
    }

    public BPanel(LayoutManager layout)
    {
        super(layout);
    }

    /**
     * Creates a panel with a grid bag layout, framed by a titled border
     * when <code>titled</code> is set.
     */
    public BPanel(boolean titled, String title)
    {
        this();
        if (titled)
        {
            setBorder(BorderFactory.createTitledBorder(title));
        }
    }
}
