// Stand-in for the Zoom SDK's internal UI command bus (us.zoom.proguard), not served: a command's header,
// i.e. the conference instance it is meant for and the command type.
package us.zoom.proguard;

import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;

public class mb2 {
    final int confInstType;
    final ZmConfUICmdType type;

    public mb2(int confInstType, ZmConfUICmdType type) {
        this.confInstType = confInstType;
        this.type = type;
    }
}
