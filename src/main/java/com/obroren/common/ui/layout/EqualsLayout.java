/*
 * Lays out a container's visible children as equal cells in one row or one column. Each cell takes
 * the largest preferred width and the largest preferred height among the visible children, and a
 * fixed gap separates the cells. preferredLayoutSize and layoutContainer both measure with maxSize
 * and visibleCount, so the reported size matches the cells that get placed. Children need no
 * registration, because each pass reads the container's current children.
 */
package com.obroren.common.ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.SwingConstants;

/**
 * <code>EqualsLayout</code> lays out its visible children in one row or one
 * column, each with the size of the largest, separated by a gap. A row is
 * aligned LEFT, CENTER or RIGHT; a column TOP, CENTER or BOTTOM.
 */
public class EqualsLayout implements LayoutManager, SwingConstants
{
    /**
     * Only RIGHT, BOTTOM and CENTER change the start; any other value, such as LEFT or TOP, puts
     * the first cell at the leading inset.
     */
    private int alignment;
    private int orientation;
    private int gap;

    /** A right-aligned row, e.g. a dialog button bar. */
    public EqualsLayout(int gap)
    {
        this(RIGHT, HORIZONTAL, gap);
    }

    /**
     * @param alignment LEFT/RIGHT/CENTER for a row, TOP/BOTTOM/CENTER for a column.
     * @param orientation HORIZONTAL (a row) or VERTICAL (a column).
     * @param gap space between children.
     */
    public EqualsLayout(int alignment, int orientation, int gap)
    {
        this.alignment = alignment;
        this.orientation = orientation;
        this.gap = gap;
    }

    /**
     * No per-component state is kept, so adding and removing need no bookkeeping.
     */
    public void addLayoutComponent(String name, Component comp)
    {
    }

    public void removeLayoutComponent(Component comp)
    {
    }

    public void layoutContainer(Container parent)
    {
        Dimension cell = maxSize(parent);
        int count = visibleCount(parent);
        Insets insets = parent.getInsets();
        boolean row = orientation == HORIZONTAL;
        // Free space along the axis, e.g. a width of 300 with no insets, a cell width of 80, three
        // children and a gap of 10 leaves 300 - 240 - 20 = 40, so RIGHT offsets by 40 and CENTER
        // by 20.
        int free = row ? parent.getWidth() - insets.left - insets.right - cell.width * count
                       : parent.getHeight() - insets.top - insets.bottom - cell.height * count;
        // Math.max keeps the gap total at zero when no child is visible.
        free -= gap * Math.max(0, count - 1);
        int offset = 0;
        if (alignment == RIGHT || alignment == BOTTOM)
        {
            offset = free;
        }
        else if (alignment == CENTER)
        {
            offset = free / 2;
        }
        int x = insets.left + (row ? offset : 0);
        int y = insets.top + (row ? 0 : offset);
        // The position advances only for visible children, so hidden ones get no cell and their
        // bounds are left as they were.
        for (int i = 0; i < parent.getComponentCount(); i++)
        {
            Component c = parent.getComponent(i);
            if (c.isVisible())
            {
                c.setBounds(x, y, cell.width, cell.height);
                if (row)
                {
                    x += cell.width + gap;
                }
                else
                {
                    y += cell.height + gap;
                }
            }
        }
    }

    public Dimension minimumLayoutSize(Container parent)
    {
        return preferredLayoutSize(parent);
    }

    public Dimension preferredLayoutSize(Container parent)
    {
        Dimension cell = maxSize(parent);
        int count = visibleCount(parent);
        Insets insets = parent.getInsets();
        int gaps = gap * Math.max(0, count - 1);
        // Preferred widths of 60, 80 and 70 with a gap of 5 give a row 3 * 80 + 10 = 250 wide.
        int w = orientation == HORIZONTAL ? cell.width * count + gaps : cell.width;
        int h = orientation == HORIZONTAL ? cell.height : cell.height * count + gaps;
        return new Dimension(w + insets.left + insets.right, h + insets.top + insets.bottom);
    }

    private static int visibleCount(Container parent)
    {
        int count = 0;
        for (int i = 0; i < parent.getComponentCount(); i++)
        {
            if (parent.getComponent(i).isVisible())
            {
                count++;
            }
        }
        return count;
    }

    private static Dimension maxSize(Container parent)
    {
        // Starts at 0 by 0, so with no visible child the preferred size is just the insets.
        Dimension max = new Dimension();
        for (int i = 0; i < parent.getComponentCount(); i++)
        {
            Component c = parent.getComponent(i);
            if (c.isVisible())
            {
                Dimension d = c.getPreferredSize();
                max.width = Math.max(max.width, d.width);
                max.height = Math.max(max.height, d.height);
            }
        }
        return max;
    }
}
