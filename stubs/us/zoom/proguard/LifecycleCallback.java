// Stand-in for the Zoom SDK's internal app-monitoring modules (us.zoom.proguard), not served: told of
// activity lifecycle events, each with whether it is the first such event for that activity.
package us.zoom.proguard;

import android.app.Activity;
import android.os.Bundle;

public interface LifecycleCallback {
    void onActivityCreated(Activity activity, Bundle savedInstanceState, boolean isFirst);

    void onActivityStarted(Activity activity, boolean isFirst);

    void onActivityBackgrounded(Activity activity);

    void onActivityResumed(Activity activity, boolean isFirst);

    void onActivityPaused(Activity activity, boolean isFirst);

    void onActivityStopped(Activity activity, boolean isFirst);

    void onAllActivitiesStopped();

    void onActivityDestroyed(Activity activity);
}
