/*
 * Mutable record for one on-demand lesson video, filled through setters. Only id, vimeoId, title,
 * imageURL, videoSrc and fitcoUpload can be read back. Description, instructor and discipline are
 * write-only here.
 */
package com.lanvaria.Items;

/**
 * fitcoUpload tells where the video lives: 1 is a file on the app's own server (played from a
 * signed URL), 0 is a Vimeo video (vimeoId).
 */
public class ItemLessonsOnline {
    private String id;
    private String vimeoId;
    private String title;
    private String description;
    /**
     * Stored as given, with no URL check.
     */
    private String imageURL;
    private String instructorId;
    private String instructorName;
    private String disciplineId;
    private String disciplineName;
    /**
     * Kept as given; nothing here checks that it agrees with fitcoUpload.
     */
    private String videoSrc;
    /**
     * An int, so an object whose value was never set reads as 0.
     */
    private int fitcoUpload;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVimeoId() {
        return vimeoId;
    }

    public void setVimeoId(String vimeoId) {
        this.vimeoId = vimeoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setInstructorId(String instructorId) {
        this.instructorId = instructorId;
    }

    public void setInstructorName(String instructorName) {
        this.instructorName = instructorName;
    }

    public void setDisciplineId(String disciplineId) {
        this.disciplineId = disciplineId;
    }

    public void setDisciplineName(String disciplineName) {
        this.disciplineName = disciplineName;
    }

    public String getVideoSrc() {
        return videoSrc;
    }

    public void setVideoSrc(String videoSrc) {
        this.videoSrc = videoSrc;
    }

    public int getFitcoUpload() {
        return fitcoUpload;
    }

    /**
     * Any int is accepted; values other than 0 and 1 are not rejected here.
     */
    public void setFitcoUpload(int fitcoUpload) {
        this.fitcoUpload = fitcoUpload;
    }
}
