/*
 * One cell of the room layout, with int coordinates x and y, a seat number and a type text.
 */
package com.lanvaria.Items;

/**
 * One cell of the room layout. type "1" marks the instructor's place.
 */
public class ItemRoomPosiciones {
    private int x;
    private int y;
    private int number;
    /**
     * A string, so a test against "1" must match it exactly, including case and blanks.
     */
    private String type;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
