/*
 * Adds a category name to the fields inherited from ItemToBuy and overrides nothing.
 */
package com.lanvaria.Items;

/**
 * A product of the establishment's store, bought through the same payment flow as a plan
 * (type 2).
 */
public class ItemProducts extends ItemToBuy {
    private String categoryName;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
