package com.obroren.common.ui.table;

/**
 * <code>Directive</code> is one entry of the sort order of a
 * {@link BTableSorter}: a model column and its direction
 * (1 ascending, -1 descending).
 */
public class Directive {

    private int column;

    private int direction;

    public Directive(int column, int direction) {
        this.column = column;
        this.direction = direction;
    }

    /**
     * @return the model column
     */
    public int getColumn() {
        return column;
    }

    /**
     * @return 1 for ascending, -1 for descending
     */
    public int getDirection() {
        return direction;
    }
}
