// Stand-in for the Zoom SDK's annotation engine (com.belrozo.annotate), not served: one annotation, with
// its session (the colour palette) and its current tool and colour (first colour of the palette).
package com.belrozo.annotate;

import com.belrozo.videobox.conference.jni.annotation.AnnotationSession;

public class ZmAnnotationInstance {
    private final AnnotationSession session = new AnnotationSession();
    private final AnnoDataMgr annoDataMgr = new AnnoDataMgr(session.getColorByIndex(0));

    public AnnoDataMgr getAnnoDataMgr() {
        return annoDataMgr;
    }

    AnnotationSession getAnnoSession() {
        return session;
    }
}
