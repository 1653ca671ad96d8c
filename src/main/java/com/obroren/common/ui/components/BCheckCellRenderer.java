/*
 * Reuses a single JCheckBox for every cell it paints, so each call resets colours, checked state
 * and border from its arguments before returning itself.
 */
package com.obroren.common.ui.components;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**
 * <code>BCheckCellRenderer</code> renders a Boolean table cell as a centred
 * check box.
 */
public class BCheckCellRenderer extends JCheckBox implements TableCellRenderer
{
    //Should be with all classes that extend a swing component
    private static final long serialVersionUID = 1L;

    public BCheckCellRenderer()
    {
        setHorizontalAlignment(SwingConstants.CENTER);
        setBorderPainted(true);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column)
    {
        setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        // Only Boolean.TRUE checks the box; false, null or any other value leaves it clear.
        setSelected(Boolean.TRUE.equals(value));
        // The focused cell gets the look and feel's focus border; the others get a 1 pixel empty
        // border, so the box does not shift when focus moves.
        setBorder(hasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder") : new EmptyBorder(1, 1, 1, 1));
        return this;
    }
}
