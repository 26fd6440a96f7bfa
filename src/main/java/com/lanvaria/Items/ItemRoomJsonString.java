/*
 * Grid size of a room layout as two ints, cols and rows, both 0 until set.
 */
package com.lanvaria.Items;

public class ItemRoomJsonString {
    private int cols;
    private int rows;

    public int getCols() {
        return cols;
    }

    public void setCols(int cols) {
        this.cols = cols;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }
}
