// Stand-in for a Zoom SDK activity, not served: only named as the target of route
// /videobox/activity/subscriptionplan (group videobox); nothing of it is used.
package com.belrozo.videobox.billing;

import android.app.Activity;

public class SubscriptionActivity extends Activity {
}
