// Stand-in for a Zoom SDK activity, not served: only named as the target of route
// /videobox/activity/mmChatInIM (group videobox); nothing of it is used.
package com.belrozo.videobox;

import android.app.Activity;

public class IMActivity extends Activity {
}
