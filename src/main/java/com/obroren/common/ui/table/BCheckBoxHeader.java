package com.obroren.common.ui.table;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * <code>BCheckBoxHeader</code> is a column header with a check box. The box
 * is checked while every Boolean cell of the column is true; a click on the
 * header sets all of them to the opposite state. The column is found at
 * paint and click time, so the renderer follows its column when columns are
 * moved.
 */
public class BCheckBoxHeader extends MouseAdapter implements TableCellRenderer {

    private JTable table;

    private JCheckBox checkBox = new JCheckBox();

    public BCheckBoxHeader(JTable table, int column) {
        this.table = table;
        checkBox.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        checkBox.setBorderPainted(true);
        table.getTableHeader().addMouseListener(this);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        checkBox.setText(value == null ? "" : value.toString());
        checkBox.setFont(table.getTableHeader().getFont());
        checkBox.setSelected(isColumnChecked(column));
        return checkBox;
    }

    /**
     * @return true if the column has rows and all its Boolean cells are true
     */
    private boolean isColumnChecked(int viewColumn) {
        for (int row = 0; row < table.getRowCount(); row++) {
            if (Boolean.FALSE.equals(table.getValueAt(row, viewColumn))) {
                return false;
            }
        }
        return table.getRowCount() > 0;
    }

    public void mouseClicked(MouseEvent e) {
        JTableHeader header = table.getTableHeader();
        int viewColumn = header.columnAtPoint(e.getPoint());
        if (!SwingUtilities.isLeftMouseButton(e) || viewColumn < 0
                || table.getColumnModel().getColumn(viewColumn).getHeaderRenderer() != this) {
            return;
        }
        Boolean value = Boolean.valueOf(!isColumnChecked(viewColumn));
        for (int row = 0; row < table.getRowCount(); row++) {
            if (table.getValueAt(row, viewColumn) instanceof Boolean) {
                table.setValueAt(value, row, viewColumn);
            }
        }
        header.repaint();
    }
}
