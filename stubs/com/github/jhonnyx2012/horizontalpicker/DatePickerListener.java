// Stand-in for the horizontal date picker library (com.github.jhonnyx2012.horizontalpicker), not served here:
// told the day the user picks.
package com.github.jhonnyx2012.horizontalpicker;

import org.joda.time.DateTime;

public interface DatePickerListener {
    void onDateSelected(DateTime dateSelected);
}
