package com.obroren.common.ui.panel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * <code>CollapsiblePanel</code> shows a title bar over its content; a click on
 * the title shows or hides the content.
 */
public class CollapsiblePanel extends BPanel
{
    //Should be with all classes that extend a swing component
    private static final long serialVersionUID = 1L;

    private JComponent content;

    private JButton titleButton;

    /**
     * @param content the component shown under the title
     * @param title the title
     * @param collapsed true to start with the content hidden
     * @param flag kept for the callers; it has no effect
     */
    public CollapsiblePanel(JComponent content, String title, boolean collapsed, boolean flag)
    {
        super(new BorderLayout());
        this.content = content;
        titleButton = new JButton(title);
        titleButton.setHorizontalAlignment(JButton.LEFT);
        titleButton.setContentAreaFilled(false);
        titleButton.setBorderPainted(false);
        titleButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                setCollapsed(CollapsiblePanel.this.content.isVisible());
            }
        });
        add(titleButton, BorderLayout.NORTH);
        add(content, BorderLayout.CENTER);
        setCollapsed(collapsed);
    }

    public void collapse()
    {
        setCollapsed(true);
    }

    private void setCollapsed(boolean collapsed)
    {
        content.setVisible(!collapsed);
        titleButton.setIcon(UIManager.getIcon(collapsed ? "Tree.collapsedIcon" : "Tree.expandedIcon"));
        revalidate();
    }
}
