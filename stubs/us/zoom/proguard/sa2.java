// Stand-in for the Zoom SDK's internal UI command bus (us.zoom.proguard), not served: sa2.c() is the
// conference UI, a() its command dispatcher. The one command the annotation tips send,
// ANNOTATE_ON_TOOL_SELECTED, makes its tool the annotation's current tool.
package us.zoom.proguard;

import com.belrozo.annotate.AnnoToolType;
import com.belrozo.annotate.ZmAnnotationMgr;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;

public class sa2 {
    private static final sa2 INSTANCE = new sa2();
    private final Dispatcher dispatcher = new Dispatcher();

    public static sa2 c() {
        return INSTANCE;
    }

    public Dispatcher a() {
        return dispatcher;
    }

    public static class Dispatcher {
        /** Returns whether the command was for this conference instance and was handled. */
        public boolean a(lb2<?> cmd) {
            if (cmd.header.confInstType != j1.a()) {
                return false;
            }
            if (cmd.header.type == ZmConfUICmdType.ANNOTATE_ON_TOOL_SELECTED && cmd.data instanceof AnnoToolType) {
                ZmAnnotationMgr.getInstance().getAnnoDataMgr().setCurToolType((AnnoToolType) cmd.data);
                return true;
            }
            return false;
        }
    }
}
