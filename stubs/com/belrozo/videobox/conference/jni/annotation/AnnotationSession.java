// Stand-in for the Zoom SDK's native annotation session (com.belrozo.videobox.conference.jni.annotation),
// not served: its palette, in the order of the whiteboard colour tip: black, red, yellow, green, blue.
package com.belrozo.videobox.conference.jni.annotation;

public class AnnotationSession {
    private static final int[] PALETTE = {0xFF000000, 0xFFE02828, 0xFFFFC700, 0xFF00A65A, 0xFF0E72ED};

    public int getColorByIndex(int index) {
        return PALETTE[index];
    }
}
