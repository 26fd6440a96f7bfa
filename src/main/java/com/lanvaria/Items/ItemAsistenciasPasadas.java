/*
 * Mutable holder for one past lesson attendance. It keeps the lesson, reservation and
 * lesson-record ids, the lesson, discipline and instructor names, the date, start time, room
 * layout, type and rating, all as strings. Every field starts null, and each setter stores its
 * argument as given, with no parsing or checks.
 */
package com.lanvaria.Items;

public class ItemAsistenciasPasadas {
    /**
     * The three ids are stored separately; nothing here links them or checks them against each
     * other.
     */
    private String lessonId;
    private String reserveId;
    private String lessonRecordId;
    private String nameLesson;
    private String disciplineName;
    private String instructorName;
    /**
     * Date and start time stay as unparsed text, so their format is whatever the setter was given.
     */
    private String dateLesson;
    private String starTime;
    private String roomLayout;
    private String typeLesson;
    /**
     * Rating is text too, so any numeric use must convert it and cope with null or non-numeric
     * values.
     */
    private String rating;

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public String getReserveId() {
        return reserveId;
    }

    public void setReserveId(String reserveId) {
        this.reserveId = reserveId;
    }

    public String getLessonRecordId() {
        return lessonRecordId;
    }

    public void setLessonRecordId(String lessonRecordId) {
        this.lessonRecordId = lessonRecordId;
    }

    public String getNameLesson() {
        return nameLesson;
    }

    public void setNameLesson(String nameLesson) {
        this.nameLesson = nameLesson;
    }

    public String getDisciplineName() {
        return disciplineName;
    }

    public void setDisciplineName(String disciplineName) {
        this.disciplineName = disciplineName;
    }

    public String getInstructorName() {
        return instructorName;
    }

    public void setInstructorName(String instructorName) {
        this.instructorName = instructorName;
    }

    public String getDateLesson() {
        return dateLesson;
    }

    public void setDateLesson(String dateLesson) {
        this.dateLesson = dateLesson;
    }

    public String getStarTime() {
        return starTime;
    }

    public void setStarTime(String starTime) {
        this.starTime = starTime;
    }

    public String getRoomLayout() {
        return roomLayout;
    }

    public void setRoomLayout(String roomLayout) {
        this.roomLayout = roomLayout;
    }

    public String getTypeLesson() {
        return typeLesson;
    }

    public void setTypeLesson(String typeLesson) {
        this.typeLesson = typeLesson;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }
}
