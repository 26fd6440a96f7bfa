/*
 * Holds one membership invoice row, filled field by field through setters. No amount is computed
 * here: price, paid and amount are stored separately as given, so nothing keeps amount equal to
 * price minus paid.
 */
package com.lanvaria.Items;

/**
 * One membership invoice: price, what was paid and the amount still owed, all as text.
 */
public class ItemUnpaidsMemberships {
    /**
     * invId, invMembId, invNum and idMemberships are separate identifiers kept as text, and they
     * are written only through setters.
     */
    private String invId;
    private String invMembId;
    private String invNum;
    private String idMemberships;
    /**
     * Kept as the text sent, with no date parsing.
     */
    private String insDate;
    private String lessonName;
    private String price;
    private String paid;
    private String amount;

    public void setInvId(String invId) {
        this.invId = invId;
    }

    public void setInvMembId(String invMembId) {
        this.invMembId = invMembId;
    }

    public void setInvNum(String invNum) {
        this.invNum = invNum;
    }

    public void setIdMemberships(String idMemberships) {
        this.idMemberships = idMemberships;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPaid() {
        return paid;
    }

    public void setPaid(String paid) {
        this.paid = paid;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
