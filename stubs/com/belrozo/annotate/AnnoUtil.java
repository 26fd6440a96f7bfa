// Stand-in for the Zoom SDK's annotation engine (com.belrozo.annotate), not served: helpers the
// annotation tips call.
package com.belrozo.annotate;

import android.view.View;

import com.belrozo.videobox.conference.jni.annotation.AnnotationSession;

public class AnnoUtil {
    public static void announceForAccessibilityCompat(View view, String text) {
        view.announceForAccessibility(text);
    }

    public static AnnotationSession getAnnoSession() {
        return ZmAnnotationMgr.getInstance().getAnnoSession();
    }

    /** Makes the colour the current tool colour. */
    public static void setColor(int color) {
        ZmAnnotationMgr.getInstance().getAnnoDataMgr().setCurToolColor(color);
    }
}
