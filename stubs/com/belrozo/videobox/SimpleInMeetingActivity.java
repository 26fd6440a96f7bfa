// Stand-in for a Zoom SDK activity, not served: only named as the target of route
// /videobox/activity/simpleMeeting (group videobox); nothing of it is used.
package com.belrozo.videobox;

import android.app.Activity;

public class SimpleInMeetingActivity extends Activity {
}
