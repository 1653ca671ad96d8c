/*
 * Renders table cells with a single reusable label that is reconfigured for each cell. Colours
 * follow selection, focus, the table's focus state and a search-match row stored in a table client
 * property. Editable cells that lack focus are marked by a small filled triangle in the
 * bottom-right corner, which can be turned off. The static colour and border helpers are public,
 * so other renderers can apply the same rules.
 */
package com.obroren.common.ui.table;

import com.obroren.common.ui.components.BSearchToolBar;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.io.Serializable;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class BTableCellRenderer extends JLabel implements TableCellRenderer, Serializable {
	
	/**
	 * When false, the editable-cell triangle is replaced by the plain empty border.
	 */
	private boolean editabilityVisible = true;
	
	public static final Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);

	/**
	 * Shared by every instance, so getTableCellRendererComponent can detect it by identity.
	 */
	static final Border	noFocusEditableBorder = new EditableBorder (5, Color.green);

	/**
	 * Creates a default table cell renderer.
	 */
	public BTableCellRenderer() {
		setOpaque(true);
		setBorder(noFocusBorder);
	}

	/**
	 * Returns this same label for every cell, so all visual state must be set on each call.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		Color foreground = getCellForeground (table, isSelected, hasFocus, row, column);
		super.setForeground(foreground);

		Color backgr = getCellBackground (table, isSelected, hasFocus, row, column);
		super.setBackground(backgr);

		Border border = getCellBorder (table, hasFocus, row, column);
		if (border == noFocusEditableBorder && !editabilityVisible)
			border = noFocusBorder;
		setBorder(border);

		setFont(table.getFont());

		setValue(value);

		return this;
	}

	
	public static Color getCellBackground(JTable table, boolean isSelected, boolean hasFocus, int row, int column) {
		Color b = null;
		
		if (isSelected) {
			if (!table.isFocusOwner()) {
				// A selected cell in a table without focus first uses the table's
				// "unfocussedHighlight" client property, then the UIManager colour of that name,
				// and then the normal selection background.
				b = (Color)table.getClientProperty("unfocussedHighlight");
				if (b == null)
					b = UIManager.getColor("unfocussedHighlight");
			}
			if (b == null) {
				b = table.getSelectionBackground();
			}
			Integer currMatchRow = (Integer)table.getClientProperty(BSearchToolBar.MATCH_ROW);

			// The search-match row overrides the selection colour: a selected row 4 with MATCH_ROW
			// 4 gets COLOR_MATCH.
			if (currMatchRow != null && row == currMatchRow.intValue()) {
				b = BSearchToolBar.COLOR_MATCH;
			}
		} else {
			b = table.getBackground();
		}

		// A focused editable cell overrides every colour chosen above, including the match colour.
		if (hasFocus && row >= 0 && table.isCellEditable(row, column)) {
			b = UIManager.getColor("Table.focusCellBackground");
		}
		
		return b;
	}
	
	public static Color getCellForeground(JTable table, boolean isSelected, boolean hasFocus, int row, int column) {
		
		Color fg = null;
		if (isSelected) {
			fg = table.getSelectionForeground();
		} else {
			fg = table.getForeground();
		}

		if (hasFocus && row >= 0 && table.isCellEditable(row, column)) {
			fg = UIManager.getColor("Table.focusCellForeground");
		}
		
		return fg;
	}
	
	public static Border getCellBorder(JTable table, boolean hasFocus, int row, int column) {
		Border border = null;
		
		// Focus wins over editability, so a focused editable cell shows the look-and-feel focus
		// border instead of the triangle.
		if (hasFocus) {
			border = UIManager.getBorder("Table.focusCellHighlightBorder");
		} else if (row >= 0 && table.isCellEditable(row, column)) {
			border = noFocusEditableBorder;
		} else {
			border = noFocusBorder;
		}
		
		return border;
	}
	
	public void setEditabilityVisible(boolean editabilityVisible) {
		this.editabilityVisible = editabilityVisible;
	}
	
	public boolean isEditabilityVisible() {
		return editabilityVisible;
	}

	public void updateUI() {
		super.updateUI();
		// Clears the colours so a look-and-feel change does not leave old colours behind; each
		// render sets them again.
		setForeground(null);
		setBackground(null);
	}

	public boolean isOpaque() {
		Color back = getBackground();
		Component p = getParent();
		// The label's parent is the renderer pane, and that pane's parent is the table.
		if (p != null) {
			p = p.getParent();
		}
		// p should now be the JTable.
		boolean colorMatch = (back != null && (p != null) && back.equals(p.getBackground()) && p.isOpaque());
		// Reports non-opaque when the cell colour matches an opaque table, so the same background
		// is not painted twice.
		return !colorMatch && super.isOpaque();
	}

	/**
	 * These repaint and layout methods do nothing, because the label is only stamped onto the
	 * table and never shown as a live component.
	 */
	public void validate() {
	}

	public void revalidate() {
	}

	public void repaint(long tm, int x, int y, int width, int height) {
	}

	public void repaint(Rectangle r) {
	}

	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		// Only "text" changes are passed on, because JLabel relies on that event to update its
		// HTML view.
		if (propertyName == "text") {
			super.firePropertyChange(propertyName, oldValue, newValue);
		}
	}

	public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
	}

	/**
	 * Sets the <code>String</code> object for the cell being rendered to
	 * <code>value</code>.
	 * 
	 * @param value
	 *            the string value for this cell; if value is <code>null</code>
	 *            it sets the text value to an empty string
	 * @see JLabel#setText
	 * 
	 */
	protected void setValue(Object value) {
		setText((value == null) ? "" : value.toString());
	}

	static class EditableBorder implements Border {

		Polygon polygon 	= null;

		private Insets insets 	= null;

		private Color color 	= Color.black;

		public EditableBorder(int size, Color color) {
			this.color = color;
			// The right inset of size pixels keeps text clear of the triangle.
			insets = new Insets(0, 0, 0, size);
			// The triangle's points are relative to the bottom-right corner: with size 5, they run
			// from 5 pixels above the corner, to the corner, to 5 pixels left of it.
			polygon = new Polygon(new int[] {0,  0, -size},
					new int[] {-size, 0, 0}, 3);   
		}

		public void paintBorder(java.awt.Component c, java.awt.Graphics g, int x, int y, int w, int h) {
			Color oldColor = g.getColor();

			// Moves the origin to the cell's bottom-right corner before drawing the triangle, and
			// moves it back afterwards.
			g.translate(x + w, y + h);

			g.setColor(color);
			g.drawPolygon(polygon);
			g.fillPolygon(polygon);
			g.setColor(oldColor);
			g.translate(-x - w, -y - h);
		}

		public Insets getBorderInsets(Component c) {
			return insets;
		}

		public boolean isBorderOpaque() {
			return true;
		}
	}

	/**
	 * A DefaultTableCellRenderer tagged as a UIResource, so a look-and-feel may replace it when
	 * the UI is updated.
	 */
	public static class UIResource extends DefaultTableCellRenderer implements javax.swing.plaf.UIResource {
	}
}
