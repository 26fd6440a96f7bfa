/*
 * Plain data holder for one establishment measure, filled through setters. Only id, label and unit
 * have getters; the establishment id and the audit fields are write-only here.
 */
package com.lanvaria.Items;

public class ItemEstablishmentMeasures {
    private String id;
    /**
     * The text the measures spinner shows for this entry. A null label shows as an empty row.
     */
    private String label;
    private String unit;
    private String establishmentId;
    /**
     * The audit fields are kept as the raw strings given, with no parsing of the dates.
     */
    private String insDate;
    private String insUser;
    private String updDate;
    private String updUser;
    private String disDate;
    private String disUser;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setEstablishmentId(String establishmentId) {
        this.establishmentId = establishmentId;
    }

    public void setInsDate(String insDate) {
        this.insDate = insDate;
    }

    public void setInsUser(String insUser) {
        this.insUser = insUser;
    }

    public void setUpdDate(String updDate) {
        this.updDate = updDate;
    }

    public void setUpdUser(String updUser) {
        this.updUser = updUser;
    }

    public void setDisDate(String disDate) {
        this.disDate = disDate;
    }

    public void setDisUser(String disUser) {
        this.disUser = disUser;
    }
}
