/*
 * An abstract base that holds everything a purchase needs as text, flags and a type code, filled
 * through setters before the payment code reads it. price, total, discountCode and discountValue
 * work together: price stays as set, total is overwritten once a discount applies, and the two
 * discount fields record the coupon. Three kinds of setter convert server encodings on the way in:
 * a status letter becomes a boolean, and 1/0 integers become the unlimited flags. The getters
 * therefore always return the converted form.
 */
package com.lanvaria.Items;

/**
 * What the payment dialog and the payment tasks sell: a plan (ItemMemberships) or a product
 * (ItemProducts). type is 0 for a single-payment plan, 1 for a subscription plan and 2 for a
 * product. total starts as the price and becomes the discounted amount once a coupon applies.
 * The plan terms (months and sessions) are only read for plans.
 */
public abstract class ItemToBuy {
    private String id;
    private String name;
    private String description;
    private String establishmentId;
    /**
     * Kept as text exactly as set; no arithmetic happens here, so formats such as decimal places
     * stay whatever the caller stored.
     */
    private String price;
    /**
     * Has no default of its own; it holds the price only after a caller copies it in with
     * setTotal.
     */
    private String total;
    /**
     * A plain int with no range check, so a value other than 0, 1 or 2 is stored as given.
     */
    private int type;
    private boolean hasBilling;
    private String discountCode;
    /**
     * Sent unquoted in the payment bodies, so it holds "0" until a coupon sets it.
     */
    private String discountValue = "0";

    /**
     * Each session count below has a matching unlimited flag that is set independently; nothing
     * here ties a flag to its count.
     */
    private String months;
    private String totalSessions;
    private String typeSessions;
    private String totalPhysicalSessions;
    private boolean hasUnlimitedPhysicalSessions;
    private String totalLiveSessions;
    private boolean hasUnlimitedLiveSessions;
    private String totalOnDemandSessions;
    private boolean hasUnlimitedOnDemandSessions;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEstablishmentId(String establishmentId) {
        this.establishmentId = establishmentId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean getHasBilling() {
        return hasBilling;
    }

    /**
     * Takes the server's statusFac flag; only "Y", as in the establishment's status flags, asks
     * for the billing fields.
     */
    public void setHasBilling(String hasBilling) {
        // An exact, case-sensitive match: "y" or "N" give false, and a null argument throws
        // NullPointerException because equals is called on it.
        this.hasBilling = hasBilling.equals("Y");
    }

    public String getDiscountCode() {
        return discountCode;
    }

    public void setDiscountCode(String discountCode) {
        this.discountCode = discountCode;
    }

    public String getDiscountValue() {
        return discountValue;
    }

    public void setDiscountValue(String discountValue) {
        // Overwrites the "0" default; nothing here checks that the new text is numeric.
        this.discountValue = discountValue;
    }

    public String getMonths() {
        return months;
    }

    public void setMonths(String months) {
        this.months = months;
    }

    public String getTotalSessions() {
        return totalSessions;
    }

    public void setTotalSessions(String totalSessions) {
        this.totalSessions = totalSessions;
    }

    public String getTypeSessions() {
        return typeSessions;
    }

    public void setTypeSessions(String typeSessions) {
        this.typeSessions = typeSessions;
    }

    public String getTotalPhysicalSessions() {
        return totalPhysicalSessions;
    }

    public void setTotalPhysicalSessions(String totalPhysicalSessions) {
        this.totalPhysicalSessions = totalPhysicalSessions;
    }

    public boolean isUnlimitedPhysicalSessions() {
        return hasUnlimitedPhysicalSessions;
    }

    /**
     * Only the integer 1 means unlimited; 0, 2 or any other value stores false, and the live and
     * on-demand setters below follow the same rule.
     */
    public void setHasUnlimitedPhysicalSessions(int hasUnlimitedPhysicalSessions) {
        this.hasUnlimitedPhysicalSessions = hasUnlimitedPhysicalSessions == 1;
    }

    public String getTotalLiveSessions() {
        return totalLiveSessions;
    }

    public void setTotalLiveSessions(String totalLiveSessions) {
        this.totalLiveSessions = totalLiveSessions;
    }

    public boolean isUnlimitedLiveSessions() {
        return hasUnlimitedLiveSessions;
    }

    public void setHasUnlimitedLiveSessions(int hasUnlimitedLiveSessions) {
        this.hasUnlimitedLiveSessions = hasUnlimitedLiveSessions == 1;
    }

    public String getTotalOnDemandSessions() {
        return totalOnDemandSessions;
    }

    public void setTotalOnDemandSessions(String totalOnDemandSessions) {
        this.totalOnDemandSessions = totalOnDemandSessions;
    }

    public boolean isUnlimitedOnDemandSessions() {
        return hasUnlimitedOnDemandSessions;
    }

    public void setHasUnlimitedOnDemandSessions(int hasUnlimitedOnDemandSessions) {
        this.hasUnlimitedOnDemandSessions = hasUnlimitedOnDemandSessions == 1;
    }
}
