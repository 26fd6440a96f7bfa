/*
 * Carries one user's attendance summary: counts of lessons attended and reserved as ints, plus two
 * ready-made title texts for the time spent.
 */
package com.lanvaria.Items;

public class ItemTrainingAssistance {
    /**
     * Stored as an int, unlike the text ids in the other items, so callers convert the server
     * value before setting it.
     */
    private int userId;
    private int totalAsists;
    private int totalReserves;
    private String titleTotalTimeAsisted;
    private String titleTotalTimeReserved;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setTotalAsists(int totalAsists) {
        this.totalAsists = totalAsists;
    }

    public void setTotalReserves(int totalReserves) {
        this.totalReserves = totalReserves;
    }

    public void setTitleTotalTimeAsisted(String titleTotalTimeAsisted) {
        this.titleTotalTimeAsisted = titleTotalTimeAsisted;
    }

    public void setTitleTotalTimeReserved(String titleTotalTimeReserved) {
        this.titleTotalTimeReserved = titleTotalTimeReserved;
    }
}
