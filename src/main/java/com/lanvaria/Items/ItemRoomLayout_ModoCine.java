/*
 * Four raw text fields of a room layout, all write-only. There are setters but no getters, so
 * nothing can be read back through this class.
 */
package com.lanvaria.Items;

public class ItemRoomLayout_ModoCine {
    private String id;
    private String layout;
    private String roomOccupacy;
    private String layoutPositionType;

    public void setId(String id) {
        this.id = id;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public void setRoomOccupacy(String roomOccupacy) {
        this.roomOccupacy = roomOccupacy;
    }

    public void setLayoutPositionType(String layoutPositionType) {
        this.layoutPositionType = layoutPositionType;
    }
}
