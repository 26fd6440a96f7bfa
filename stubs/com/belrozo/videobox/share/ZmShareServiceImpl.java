// Stand-in for a Zoom SDK service provider (us.zoom.module.api.share.IZmShareService), not served:
// only named as the target of route /share/ZmShareService (group share); nothing of it is used.
package com.belrozo.videobox.share;

public class ZmShareServiceImpl {
}
