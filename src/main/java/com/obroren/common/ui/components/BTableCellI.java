package com.obroren.common.ui.components;

/**
 * <code>BTableCellI</code> is a table cell value that gives its own text for
 * copying and display.
 */
public interface BTableCellI
{
    /**
     * @return the text of the cell
     */
    String getText();
}
