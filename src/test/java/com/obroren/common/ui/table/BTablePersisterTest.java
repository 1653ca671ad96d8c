/*
 * Checks BTablePersister, which binds a BSortedTable to a string map keyed by prefix, column name
 * and setting. On construction it applies the stored visibility, position, widths and sort to the
 * table. After that it writes moves, hiding, showing, resizing and sort changes back into the same
 * map. Sorted columns are stored by model index, with direction 1 or -1.
 */
package com.obroren.common.ui.table;

import static com.obroren.common.ui.table.TableTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class BTablePersisterTest {

    @Test(timeout = 20000)
    public void restoresHiddenColumnsOrderWidthsAndSort() throws Exception {
        onEdt(() -> {
            BSortedTable table = new BSortedTable(model());
            Map<String, String> map = new HashMap<String, String>();
            // Hiding Size leaves Name, Date, On, Icon; moving Name to view position 2 then gives
            // Date, On, Name, Icon.
            map.put("t.Size.show", "false");
            map.put("t.Name.position", "2");
            map.put("t.Name.width", "90");
            map.put("t.Name.preferredWidth", "91");
            // One sort key: model column 2 (Date), direction -1, so descending.
            map.put("t.numberOfSortedColumns", "1");
            map.put("t.SortedColumns0", "2");
            map.put("t.SortedColumnsAscending0", "-1");
            new BTablePersister(table, "t", map);
            assertEquals(4, table.getColumnCount());
            assertEquals("Name", table.getColumnName(2));
            assertEquals(90, table.getColumnModel().getColumn(2).getWidth());
            assertEquals(91, table.getColumnModel().getColumn(2).getPreferredWidth());
            // View column 2 is now Name, and the 2021 date puts Alpha first.
            assertEquals("Alpha", table.getValueAt(0, 2)); // newest date first
        });
    }

    @Test(timeout = 20000)
    public void writesMovesHideShowResizeAndSortBack() throws Exception {
        onEdt(() -> {
            BSortedTable table = new BSortedTable(model());
            Map<String, String> map = new HashMap<String, String>();
            // The map starts empty, and the persister then writes its changes into it.
            new BTablePersister(table, "t", map);

            // The positions recorded are view indexes after the move.
            table.moveColumn(0, 2); // Size, Date, Name, On, Icon
            assertEquals("2", map.get("t.Name.position"));
            assertEquals("0", map.get("t.Size.position"));

            table.hideColumn(0); // the column now first is Size, not Name
            assertEquals("false", map.get("t.Size.show"));
            assertEquals("true", map.get("t.Name.show"));
            // A hidden column loses its position entry.
            assertNull(map.get("t.Size.position"));

            table.showColumn(1, 0, 60, 3);
            assertEquals("true", map.get("t.Size.show"));
            assertEquals("3", map.get("t.Size.position"));

            // View column 0 is now Date.
            table.getColumnModel().getColumn(0).setPreferredWidth(123);
            assertEquals("123", map.get("t.Date.preferredWidth"));

            Rectangle r = table.getTableHeader().getHeaderRect(0);
            click(table.getTableHeader(), r.x + 2, r.y + 2, false); // sort by Date
            assertEquals("1", map.get("t.numberOfSortedColumns"));
            // The sort is stored as Date's model index 2, not its view index 0, with ascending
            // written as 1.
            assertEquals("2", map.get("t.SortedColumns0"));
            assertEquals("1", map.get("t.SortedColumnsAscending0"));
        });
    }

    @Test(timeout = 20000)
    public void columnShownAgainIsTrackedForWidthsAndHidingAgain() throws Exception {
        onEdt(() -> {
            BSortedTable table = new BSortedTable(model());
            Map<String, String> map = new HashMap<String, String>();
            map.put("t.Size.show", "false");
            // Size starts hidden, so the persister has to begin tracking it only once it is shown.
            new BTablePersister(table, "t", map);
            table.showColumn(1, 1, 60, 1);
            table.getColumnModel().getColumn(1).setPreferredWidth(77);
            assertEquals("77", map.get("t.Size.preferredWidth"));

            // After the show, the view order is Name, Size, Date, On, Icon.
            javax.swing.table.TableColumn date = table.getColumnModel().getColumn(2);
            table.removeColumn(date);
            table.addColumn(date); // shown again at the end, no move
            // Removing the column again must be written as hidden, which shows that the re-added
            // column is still tracked; the untouched Icon stays shown.
            table.removeColumn(date);
            assertEquals("false", map.get("t.Date.show"));
            assertEquals("true", map.get("t.Icon.show"));
        });
    }
}
