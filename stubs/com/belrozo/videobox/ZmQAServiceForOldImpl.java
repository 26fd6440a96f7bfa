// Stand-in for a Zoom SDK service provider (us.zoom.module.api.qa.IZmQAServiceForOld), not served:
// only named as the target of route /QA/QAServiceForOld (group QA); nothing of it is used.
package com.belrozo.videobox;

public class ZmQAServiceForOldImpl {
}
