package com.lanvaria;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import com.lanvaria.Functionality.Formatters.ExpirationDateFormatWatcher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {
    @Test
    public void expiryIsTypedAsMonthSlashYear() {
        EditText e = new EditText(RuntimeEnvironment.getApplication());
        e.addTextChangedListener(new ExpirationDateFormatWatcher());
        e.setText("1225");
        assertEquals("12/25", e.getText().toString());
    }
}
