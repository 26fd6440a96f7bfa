/*
 * Mutable record for one notification sent to the user, identified by notificationUserId. time can
 * be set but has no getter, so readers only see the date.
 */
package com.lanvaria.Items;

/**
 * status is the raw statusNtUser text: "0" is unread, and the cell sets "1" once it is read.
 */
public class ItemNotifications {
    private String notificationUserId;
    private String title;
    private String text;
    private String date;
    private String time;
    /**
     * Kept as text rather than a boolean, so comparisons must use the exact string.
     */
    private String status;

    public String getNotificationUserId() {
        return notificationUserId;
    }

    public void setNotificationUserId(String notificationUserId) {
        this.notificationUserId = notificationUserId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Changes only this object; nothing is sent anywhere from here.
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
