// Stand-in for a Zoom SDK service provider (us.zoom.module.api.polling.IZmPollingService), not
// served: only named as the target of route /polling/PollingService (group polling); nothing of it
// is used.
package com.belrozo.videobox;

public class ZmPollingServiceImpl {
}
