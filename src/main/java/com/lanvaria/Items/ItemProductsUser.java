/*
 * Mutable record for one product the user has bought. id and establishmentId are write-only;
 * title, quantity, total and date are read back.
 */
package com.lanvaria.Items;

public class ItemProductsUser {
    private String id;
    private String establishmentId;
    private String title;
    /**
     * quantity and total are kept as text, so sums or comparisons need parsing first.
     */
    private String quantity;
    private String total;
    private String date;

    public void setId(String id) {
        this.id = id;
    }

    public void setEstablishmentId(String establishmentId) {
        this.establishmentId = establishmentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
