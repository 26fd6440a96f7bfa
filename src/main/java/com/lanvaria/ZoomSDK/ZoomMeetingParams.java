/*
 * A plain mutable holder for the three strings needed to join a meeting, filled through its
 * setters. Nothing is validated, so each getter returns null until its setter has been called.
 */
package com.lanvaria.ZoomSDK;

/**
 * What InitSDKMeetingHelper needs to join a live lesson: the SDK's JWT and the meeting's number
 * and password, as the server sends them.
 */
public class ZoomMeetingParams {

    private String jwtToken;
    private String meetingNumber;
    private String meetingPassword;

    public String getJWTToken() {
        return jwtToken;
    }

    public void setJWTToken(String jwtToken) {
        this.jwtToken = jwtToken;
    }

    public String getMeetingNumber() {
        return meetingNumber;
    }

    public void setMeetingNumber(String meetingNumber) {
        this.meetingNumber = meetingNumber;
    }

    public String getMeetingPassword() {
        return meetingPassword;
    }

    public void setMeetingPassword(String meetingPassword) {
        this.meetingPassword = meetingPassword;
    }
}
