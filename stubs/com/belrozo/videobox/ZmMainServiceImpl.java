// Stand-in for a Zoom SDK service provider (us.zoom.module.api.IMainService), not served: only
// named as the target of route /videbox/IMainService (group videobox); nothing of it is used.
package com.belrozo.videobox;

public class ZmMainServiceImpl {
}
