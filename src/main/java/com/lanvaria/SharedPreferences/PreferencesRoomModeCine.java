/*
 * Saves a selected position and a room layout as text in their own private preferences file and
 * reads them back; deleteData clears both.
 */
package com.lanvaria.SharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesRoomModeCine {

    private final String namePreference = "ROOM_MODE_CINE";
    private final String position = "POSITION_SELECTED";
    private final String roomLayout = "ROOM_LAYOUT";

    private SharedPreferences sharedPreferences;

    public PreferencesRoomModeCine(Context context) {
        sharedPreferences = context.getSharedPreferences(namePreference, Context.MODE_PRIVATE);
    }

    /**
     * Both values are written in one commit, so position and layout are replaced together.
     */
    public PreferencesRoomModeCine(Context context, String position, String roomLayout ){
        sharedPreferences = context.getSharedPreferences(namePreference, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(this.position, position);
        editor.putString(this.roomLayout, roomLayout);
        editor.commit();
    }

    public String getPosition(){
        // When nothing is stored this returns the text "-1,-1", two comma-separated values, rather
        // than an empty string.
        String value = sharedPreferences.getString(this.position, "-1,-1");
        return value;
    }

    public String getRoomLayout(){
        String value = sharedPreferences.getString(this.roomLayout, "");
        return value;
    }

    public void deleteData(){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }
}
