// Stand-in for the Zoom SDK's conference UI commands (com.belrozo.videobox.conference.model.message),
// not served: the command types sent on the UI command bus.
package com.belrozo.videobox.conference.model.message;

public enum ZmConfUICmdType {
    ANNOTATE_ON_TOOL_SELECTED
}
