// Stand-in for a Zoom SDK service provider
// (com.belrozo.videobox.service.ISimpleActivityCategeryService), not served: only named as the
// target of route /ui_common/service/simpleActivtiyCategory (group ui_common); nothing of it is
// used.
package com.belrozo.videobox.provider;

public class SimpleActivityCategaryProvider {
}
