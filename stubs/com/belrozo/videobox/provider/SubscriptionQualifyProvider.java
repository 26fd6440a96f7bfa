// Stand-in for a Zoom SDK service provider (us.zoom.module.api.sign.ISubscriptionQualifyService),
// not served: only named as the target of route /zsignin/service/subscriptionQuaily (group
// zsignin); nothing of it is used.
package com.belrozo.videobox.provider;

public class SubscriptionQualifyProvider {
}
