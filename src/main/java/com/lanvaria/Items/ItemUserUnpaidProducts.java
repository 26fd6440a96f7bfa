/*
 * One unpaid product invoice row: invoice id, price, amount paid, booking date and product name,
 * all stored as text. The remaining debt is not kept here; a reader compares price and paid
 * itself.
 */
package com.lanvaria.Items;

public class ItemUserUnpaidProducts {
    private String invId;
    private String price;
    private String paid;
    private String insDate;
    private String productName;

    public void setInvId(String invId) {
        this.invId = invId;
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

    public String getInsDate() {
        return insDate;
    }

    public void setInsDate(String insDate) {
        this.insDate = insDate;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
