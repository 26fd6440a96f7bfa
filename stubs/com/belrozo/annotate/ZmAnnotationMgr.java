// Stand-in for the Zoom SDK's annotation engine (com.belrozo.annotate), not served: the one annotation
// of this app, made when first asked for.
package com.belrozo.annotate;

public class ZmAnnotationMgr {
    private static ZmAnnotationInstance instance;

    public static synchronized ZmAnnotationInstance getInstance() {
        if (instance == null) {
            instance = new ZmAnnotationInstance();
        }
        return instance;
    }
}
