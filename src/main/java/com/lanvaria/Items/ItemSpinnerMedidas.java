/*
 * A plain holder for one date's measurement entry; every field is text, set one by one and
 * returned unchanged, with no parsing or checks done here.
 */
package com.lanvaria.Items;

/**
 * One date's measurements. labelsIds and values are JSON array texts, read back in the same order.
 */
public class ItemSpinnerMedidas {
    private String date;
    private String labels;
    private String labelsIds;
    private String units;
    /**
     * values pairs with labelsIds by position, so element i of one array belongs to element i of
     * the other.
     */
    private String values;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public String getLabelsIds() {
        return labelsIds;
    }

    public void setLabelsIds(String labelsIds) {
        this.labelsIds = labelsIds;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public String getValues() {
        return values;
    }

    public void setValues(String values) {
        this.values = values;
    }
}
