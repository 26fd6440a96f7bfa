/*
 * Mutable record for one slot of a service, filled through setters and read back through getters.
 * Every field is raw text, with no parsing or checks.
 */
package com.lanvaria.Items;

/**
 * One free slot of a service. start and end are "yyyy-MM-dd HH:mm:ss"; description holds the
 * instructor's name, and lessonRecord stays null until the slot has been booked once.
 */
public class ItemServicesInfo {
    /**
     * Its accessors use a lower-case i, getDisciplineid and setDisciplineid, unlike
     * getDisciplineId in the lesson classes.
     */
    private String disciplineid;
    private String name;
    private String description;
    /**
     * The format is fixed-width and runs from year to second, so two values of start or end order
     * correctly when compared as plain strings.
     */
    private String start;
    private String end;
    /**
     * room and roomId are separate fields, each stored as given; nothing here keeps them
     * consistent.
     */
    private String room;
    private String instructorId;
    /**
     * Spelled ocupancy in its accessors as well, and kept as text.
     */
    private String ocupancy;
    private String roomId;
    /**
     * Null until set, so a reader must test for null before using it as a record id.
     */
    private String lessonRecord;
    private String lessonId;

    public String getDisciplineid() {
        return disciplineid;
    }

    public void setDisciplineid(String disciplineid) {
        this.disciplineid = disciplineid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getInstructorId() {
        return instructorId;
    }

    public void setInstructorId(String instructorId) {
        this.instructorId = instructorId;
    }

    public String getOcupancy() {
        return ocupancy;
    }

    public void setOcupancy(String ocupancy) {
        this.ocupancy = ocupancy;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getLessonRecord() {
        return lessonRecord;
    }

    public void setLessonRecord(String lessonRecord) {
        this.lessonRecord = lessonRecord;
    }

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }
}
