package com.obroren.common.ui.property;

import static org.junit.Assert.*;

import org.junit.Test;

public class BPropertyTableModelTest {

    /** Values compare by their own order (9 before 10), a missing value comes first, and the data stays with its header. */
    @Test public void sortsColumnsByNaturalOrderNullsFirst() {
        BPropertyTableModel m = BPropertyTableTest.model();
        Object b = m.columnData(1);
        // Sizes are A=10, B=9 and C=null, so ascending with null first gives C, B, A; the second
        // call reverses this.
        m.sortAndUpdateTable(1);
        assertEquals("[C, B, A]", m.getHeaders().toString());
        assertEquals("c", m.getValueAt(0, 1));
        // B's data list moved with its header, so B sits at index 1 both before and after.
        assertEquals(1, m.columnDataIndex(b));
        m.sortAndUpdateTable(1);
        assertEquals("[A, B, C]", m.getHeaders().toString());
        assertEquals(10, m.getValueAt(1, 0));
    }

    /** Only the last property sorted by counts as sorted; each property keeps its own direction. */
    @Test public void remembersDirectionPerProperty() {
        BPropertyTableModel m = BPropertyTableTest.model();
        m.sortAndUpdateTable(0);
        m.sortAndUpdateTable(1);
        assertFalse(m.isSorted(0));
        assertTrue(m.isSorted(1) && m.isAscending(1));
        // Names are A=b, B=c and C=a; name was last ascending, so this call sorts descending.
        m.sortAndUpdateTable(0);
        assertFalse(m.isAscending(0));
        assertEquals("[B, A, C]", m.getHeaders().toString());
    }
}
