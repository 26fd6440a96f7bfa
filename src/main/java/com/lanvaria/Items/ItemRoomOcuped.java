/*
 * Holds one taken seat's two coordinates as strings, so callers must parse them before comparing
 * them with int positions.
 */
package com.lanvaria.Items;

/**
 * Column and row of a taken seat, as the server sends them; "" means no seat.
 */
public class ItemRoomOcuped {
    private String xo;
    private String yo;

    public String getXo() {
        return xo;
    }

    public void setXo(String xo) {
        this.xo = xo;
    }

    public String getYo() {
        return yo;
    }

    public void setYo(String yo) {
        this.yo = yo;
    }
}
