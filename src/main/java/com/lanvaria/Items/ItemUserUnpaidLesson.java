/*
 * Describes one unpaid lesson booking in plain text: when it was booked, the amount, the lesson
 * and its type, its date, its start and end times, the instructor and a name. Every field is set
 * one by one and returned unchanged, and nothing checks that the end time follows the start.
 */
package com.lanvaria.Items;

public class ItemUserUnpaidLesson {
    private String insDate;
    private String amount;
    private String lessonName;
    private String type;
    /**
     * startTime, endTime and dateLesson are separate strings, so combining them into one moment is
     * left to the caller.
     */
    private String startTime;
    private String endTime;
    private String dateLesson;
    private String instructor;
    private String name;

    public void setInsDate(String insDate) {
        this.insDate = insDate;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getLessonName() {
        return lessonName;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDateLesson() {
        return dateLesson;
    }

    public void setDateLesson(String dateLesson) {
        this.dateLesson = dateLesson;
    }

    public String getInstructor() {
        return instructor;
    }

    public void setInstructor(String instructor) {
        this.instructor = instructor;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
