/*
 * Mutable record for one scheduled lesson, filled field by field through setters and read back
 * through getters. Everything except the type, the status code, the instructor id list and the
 * hide flag is kept as raw text. The hide flag is the only field converted on the way in.
 */
package com.lanvaria.Items;

import java.util.List;

/**
 * One lesson on one date. id is the lesson-record id ("" until a record exists), typeLesson is 0
 * in person or 2 live, and codeValidation is 0 bookable, 1 booked by the user, 2 cancelled or 3 full.
 */
public class ItemLessons {
    private String id;
    /**
     * Identifies the lesson itself, separate from id, which is the lesson-record id.
     */
    private String lessonId;
    private String name;
    private String disciplineId;
    private String disciplineName;
    private String idRoom;
    private String roomType;
    /**
     * The ids are held as a list while instructors is a single text. The two are set separately,
     * and this class does not keep them in step.
     */
    private List<String> instructorIds;
    private String instructors;
    /**
     * date, hourStart and hourFinish are stored as given, with no format check.
     */
    private String date;
    private String hourStart;
    private String hourFinish;
    /**
     * reserves and occupancy are strings, so any arithmetic on them needs parsing by the reader.
     */
    private String reserves;
    private String occupancy;
    /**
     * Stays at the int default 0 until set, which reads as in person.
     */
    private int typeLesson;
    /**
     * Stays at 0, bookable, until set.
     */
    private int codeValidation;
    /**
     * Stays false, so reserves are shown, until setStatusHideReserves runs.
     */
    private boolean statusHideReserves;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisciplineId() {
        return disciplineId;
    }

    public void setDisciplineId(String disciplineId) {
        this.disciplineId = disciplineId;
    }

    public String getDisciplineName() {
        return disciplineName;
    }

    public void setDisciplineName(String disciplineName) {
        this.disciplineName = disciplineName;
    }

    public String getIdRoom() {
        return idRoom;
    }

    public void setIdRoom(String idRoom) {
        this.idRoom = idRoom;
    }

    public String getRoomType() {
        return roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public List<String> getInstructorIds() {
        return instructorIds;
    }

    public void setInstructorIds(List<String> instructorIds) {
        this.instructorIds = instructorIds;
    }

    public String getInstructors() {
        return instructors;
    }

    public void setInstructors(String instructors) {
        this.instructors = instructors;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHourStart() {
        return hourStart;
    }

    public void setHourStart(String hourStart) {
        this.hourStart = hourStart;
    }

    public String getHourFinish() {
        return hourFinish;
    }

    public void setHourFinish(String hourFinish) {
        this.hourFinish = hourFinish;
    }

    public String getReserves() {
        return reserves;
    }

    public void setReserves(String reserves) {
        this.reserves = reserves;
    }

    public String getOccupancy() {
        return occupancy;
    }

    public void setOccupancy(String occupancy) {
        this.occupancy = occupancy;
    }

    public int getTypeLesson() {
        return typeLesson;
    }

    public void setTypeLesson(int typeLesson) {
        this.typeLesson = typeLesson;
    }

    public int getCodeValidation() {
        return codeValidation;
    }

    public void setCodeValidation(int codeValidation) {
        this.codeValidation = codeValidation;
    }

    /**
     * Returns the flag already derived from the server text, not the text itself.
     */
    public boolean getStatusHideReserves() {
        return statusHideReserves;
    }

    /**
     * Takes the server's statusHideReservesInApp text; only "1" hides the number of reserves.
     */
    public void setStatusHideReserves(String statusHideReserves) {
        // Exact, case-sensitive match: "1" gives true, while "0", "" or " 1" give false. A null
        // argument throws a NullPointerException.
        this.statusHideReserves = statusHideReserves.equals("1");
    }
}
