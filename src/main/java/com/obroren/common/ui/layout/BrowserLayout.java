package com.obroren.common.ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * <code>BrowserLayout</code> lays out its children in a row, one after the
 * other like the buttons of a browser bar, aligned as set with
 * <code>setAlignment</code> (a <code>FlowLayout</code> alignment). A row
 * wider than the container wraps, and the preferred height is that of all
 * the rows.
 */
public class BrowserLayout extends FlowLayout
{
    //Should be with all classes that extend a swing component
    private static final long serialVersionUID = 1L;

    /**
     * The two flags are not used; the layout starts left-aligned.
     */
    public BrowserLayout(boolean flag1, boolean flag2)
    {
        super(FlowLayout.LEFT);
    }

    /**
     * The height of the rows that <code>layoutContainer</code> makes at the
     * width of the container, or of its first ancestor laid out yet.
     */
    public Dimension preferredLayoutSize(Container target)
    {
        synchronized (target.getTreeLock())
        {
            Container sized = target;
            while (sized.getWidth() == 0 && sized.getParent() != null)
            {
                sized = sized.getParent();
            }
            Insets insets = target.getInsets();
            int maxWidth = sized.getWidth() - insets.left - insets.right - 2 * getHgap();
            int x = 0;
            int rowHeight = 0;
            int height = insets.top + insets.bottom + getVgap();
            for (Component c : target.getComponents())
            {
                if (c.isVisible())
                {
                    Dimension d = c.getPreferredSize();
                    if (x > 0 && x + d.width > maxWidth)
                    {
                        height += rowHeight + getVgap();
                        x = 0;
                        rowHeight = 0;
                    }
                    x += (x > 0 ? getHgap() : 0) + d.width;
                    rowHeight = Math.max(rowHeight, d.height);
                }
            }
            return new Dimension(super.preferredLayoutSize(target).width, height + rowHeight + getVgap());
        }
    }
}
