/*
 * Mutable holder for one upcoming lesson attendance, with the same string fields as the
 * past-attendance item except that it has no rating. Every field starts null, and each setter
 * stores its argument unchanged, without parsing or checks.
 */
package com.lanvaria.Items;

public class ItemAsistenciasProximas {
    /**
     * Lesson, reservation and lesson-record ids are kept as separate strings; nothing here ties
     * them together.
     */
    private String lessonId;
    private String reserveId;
    private String lessonRecordId;
    private String nameLesson;
    private String disciplineName;
    private String instructorName;
    /**
     * Date and start time are unparsed text, so sorting or comparing lessons by them needs parsing
     * first, since string order just follows the text as given.
     */
    private String dateLesson;
    private String starTime;
    private String roomLayout;
    /**
     * Type and room layout are free text, with no fixed set of values enforced here.
     */
    private String typeLesson;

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
}
