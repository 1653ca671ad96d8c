package com.obroren.common.ui.property;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * The <code>DefaultPropertyRenderer</code> renders every value cell of a
 * <code>BPropertyTable</code> as text.
 */
public class DefaultPropertyRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;
}
