// Stand-in for a Zoom SDK service provider (us.zoom.module.api.videobox.IZmVideoBoxService), not
// served: only named as the target of route /videobox/VideoBoxService (group videobox); nothing of
// it is used.
package com.belrozo.videobox;

public class ZmVideoBoxServiceImpl {
}
