// Stand-in for the Zoom SDK's internal logger (us.zoom.core.helper), not served: writes to Android's log.
package us.zoom.core.helper;

import android.util.Log;

public class ZMLog {
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
