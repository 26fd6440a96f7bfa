// Stand-in for the Zoom SDK's internal conference bookkeeping (us.zoom.proguard), not served: which
// conference instance UI commands are meant for. This stand-in runs one conference instance.
package us.zoom.proguard;

public class j1 {
    private static final int CONF_INST_TYPE = 1;

    public static int a() {
        return CONF_INST_TYPE;
    }
}
