/*
 * Reformats an editable expiry-date field as the user types so that a slash sits after every pair
 * of digits. The first callback does nothing, and the second only logs the current text at verbose
 * level.
 */
package com.lanvaria.Functionality.Formatters;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

public class ExpirationDateFormatWatcher implements TextWatcher {

    private  final static char DIVIDER = '/';
    private static final int DIVIDER_POSITION = 2;
    private static final int DIVIDER_MODULO = DIVIDER_POSITION + 1; // means divider position is every 3rd
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {


    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        Log.v("BCG",charSequence.toString());
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // remove all the dividers to avoid dividers duplication
        int i = 0;
        while (i < editable.length()) {
            // Keeps a slash only at index 2, 5, 8 and so on, and only when it isn't the last
            // character, so "12/" shrinks back to "12".
            if (DIVIDER == editable.charAt(i) && (((i + 1) % DIVIDER_MODULO != 0) || (i + 1 == editable.length()))) {
                editable.delete(i, i + 1);
                continue;
            }
            i++;
        }
        // insert dividers in the proper positions
        for (i = DIVIDER_POSITION; i < editable.length(); i += DIVIDER_MODULO) {
            // A typed "1225" gets a slash at index 2, giving "12/25".
            if ("0123456789".indexOf(editable.charAt(i)) >= 0) {
                // digit
                editable.insert(i, "/");
            }
        }
    }


}
