/*
 * Extends the lesson adapter with five search criteria and the dialog that opened it. Its only
 * change is the refresh hook, which repeats that same search request.
 */
package com.lanvaria.CellItems.Reservar;

import android.app.Activity;
import android.app.Dialog;

import androidx.fragment.app.FragmentManager;

import com.lanvaria.Items.ItemLessons;
import com.lanvaria.WebServices.Getters.GetReservesSearchLessons;

import java.util.ArrayList;

/**
 * Lesson cells of the search dialog. They book the same way as CellItemsLessons, but after a
 * booking they run the same search again, so the dialog shows the new state of the lessons.
 */
public class CellItemsSearchLessons extends CellItemsLessons {
    /**
     * These are set once in the constructor and never changed, so every refresh repeats exactly
     * the original query.
     */
    private String centerId, disciplineId, instructorId, roomId, date;
    private Dialog dialogBefore;

    public CellItemsSearchLessons(Activity activity, FragmentManager fm, ArrayList<ItemLessons> listLessons,
                                  String centerId, String disciplineId, String instructorId, String roomId,
                                  String date, Dialog dialogBefore) {
        super(activity, fm, listLessons);
        this.centerId = centerId;
        this.disciplineId = disciplineId;
        this.instructorId = instructorId;
        this.roomId = roomId;
        this.date = date;
        this.dialogBefore = dialogBefore;
    }

    @Override
    protected void goFragmentClases() {
        // Builds a new request on every call, passing the same stored criteria and dialogBefore
        // each time.
        new GetReservesSearchLessons(activity, fm, centerId, disciplineId, instructorId, roomId, date, dialogBefore).execute();
    }
}
