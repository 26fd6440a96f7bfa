/*
 * TextWatcher that regroups the whole text after every edit in two passes. The first pass deletes
 * every space outside a divider slot. The second inserts a space before each digit that falls on a
 * divider slot.
 */
package com.lanvaria.Functionality.Formatters;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Groups the card number in blocks of four digits, e.g. "4242424242424242" shows as
 * "4242 4242 4242 4242". The payment form strips the spaces before sending the number.
 */
public class FourDigitCardFormatWatcher implements TextWatcher {

    private static final char DIVIDER = ' ';
    private static final int DIVIDER_POSITION = 4;
    private static final int DIVIDER_MODULO = DIVIDER_POSITION + 1; // means divider position is every 5th

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // the grouping is done once the text has changed, in afterTextChanged
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // the grouping is done once the text has changed, in afterTextChanged
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // remove all the dividers to avoid dividers duplication
        int i = 0;
        // Each delete or insert calls this watcher again on the same Editable. Text that is
        // already grouped passes through both loops unchanged, so the nesting ends.
        while (i < editable.length()) {
            // Keeps a space only at index 4, 9, 14 and so on, and never as the last character.
            if (DIVIDER == editable.charAt(i) && (((i + 1) % DIVIDER_MODULO != 0) || (i + 1 == editable.length()))) {
                // Deleting shifts the next character into index i, so i is not advanced.
                editable.delete(i, i + 1);
                continue;
            }
            i++;
        }
        // insert dividers in the proper positions
        for (i = DIVIDER_POSITION; i < editable.length(); i += DIVIDER_MODULO) {
            // Only a digit gets a space before it, so a slot that already holds a space is
            // skipped. For example, "42424" gets a space at index 4 and becomes "4242 4".
            if ("0123456789".indexOf(editable.charAt(i)) >= 0) {
                editable.insert(i, String.valueOf(DIVIDER));
            }
        }
    }
}
