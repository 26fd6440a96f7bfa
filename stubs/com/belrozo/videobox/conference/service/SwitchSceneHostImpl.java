// Stand-in for a Zoom SDK service provider (us.zoom.module.api.meeting.ISwitchSceneHost), not
// served: only named as the target of route /meeting/SwitchSceneHost (group videobox); nothing of
// it is used.
package com.belrozo.videobox.conference.service;

public class SwitchSceneHostImpl {
}
