/*
 * Static helpers, most of which wrap a single Android framework constructor, field write or
 * instance call so other code can reach that API through one static method. All overloads share
 * the name m and are told apart only by parameter types; the class holds no fields, so calls need
 * no order.
 */
package androidx.tracing;

import android.app.Notification;
import android.app.job.JobInfo;
import android.content.Context;
import android.content.res.TypedArray;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;

import androidx.viewpager2.widget.ViewPager2;
import androidx.work.impl.foreground.SystemForegroundService;

import java.util.Map;

public final class Trace$$ExternalSyntheticApiModelOutline0 {
    public static JobInfo.TriggerContentUri m(Uri uri, int flags) {
        return new JobInfo.TriggerContentUri(uri, flags);
    }

    public static MediaSessionManager.RemoteUserInfo m(String packageName, int pid, int uid) {
        return new MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
    }

    /**
     * The map is handed straight to the constructor; nothing here checks or copies it.
     */
    public static AccessibilityNodeInfo.TouchDelegateInfo m(Map targetMap) {
        return new AccessibilityNodeInfo.TouchDelegateInfo(targetMap);
    }

    public static void m() {
    }

    public static void m(EditorInfo editorInfo, String[] contentMimeTypes) {
        // The array reference itself is stored, so later changes by the caller show through the
        // editor info.
        editorInfo.contentMimeTypes = contentMimeTypes;
    }

    public static void m(ViewPager2 viewPager2, Context context, int[] styleable, AttributeSet attributeSet, TypedArray typedArray, int defStyleAttr, int defStyleRes) {
        viewPager2.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray, defStyleAttr, defStyleRes);
    }

    public static void m(SystemForegroundService systemForegroundService, int notificationId, Notification notification, int foregroundServiceType) {
        // Uses the three-argument form, passing the foreground service type along with the
        // notification.
        systemForegroundService.startForeground(notificationId, notification, foregroundServiceType);
    }
}
