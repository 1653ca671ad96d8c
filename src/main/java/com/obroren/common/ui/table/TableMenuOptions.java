package com.obroren.common.ui.table;

/**
 * <code>TableMenuOptions</code> says which entries the right-click menus of a
 * {@link BSortedTable} show besides export:<br>
 * showSearch - search and copy to the clipboard<br>
 * showCount - the item count at the bottom<br>
 * showCustomizeColumns - customize columns (hide, show, reorder)<br>
 * showPrint - print<br>
 * showFilter - filter
 */
public class TableMenuOptions {

    public boolean showSearch = true;

    public boolean showCount = true;

    public boolean showCustomizeColumns = true;

    public boolean showPrint = false;

    public boolean showFilter = false;
}
