/*
 * One unpaid lesson charge, with id, price, amount, booking date and lesson name, all text that is
 * set and read back unchanged. price and amount are kept apart, and neither is derived from the
 * other here.
 */
package com.lanvaria.Items;

public class ItemUserUnpaidLessons {
    private String id;
    private String price;
    private String amount;
    private String insDate;
    private String lessonName;

    public void setId(String id) {
        this.id = id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getInsDate() {
        return insDate;
    }

    public void setInsDate(String insDate) {
        this.insDate = insDate;
    }

    public String getLessonName() {
        return lessonName;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }
}
