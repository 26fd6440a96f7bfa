/*
 * Caches a user's profile as text values in a private preferences file named by namePreference.
 * One constructor copies a whole User, another overwrites only the editable profile fields, and
 * single-key setters update the photo and the unread-notification count. A missing or "0" id marks
 * the user as invited, and deleteData clears the whole file.
 */
package com.lanvaria.SharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvaria.Models.User;

public class PreferencesUser {

    private final String namePreference = "USER";
    private final String id = "USER_ESTABLISHMENT_ID";
    private final String dni = "DNI";
    private final String name = "NAME";
    private final String lastName = "LASTNAME";
    private final String cellPhone = "CELLPHONE";
    private final String birthDate = "BIRTHDATE";
    private final String gender = "GENDER";
    private final String photo = "PHOTO";
    private final String email = "EMAIL";
    private final String notificationsUnread = "NOTIFICATIONS_UNREAD";

    private final SharedPreferences sharedPreferences;

    public PreferencesUser(Context context) {
        sharedPreferences = context.getSharedPreferences(namePreference, Context.MODE_PRIVATE);
    }

    /**
     * Copies nine User fields and commits them. The unread count is not part of User, so its
     * stored value survives this call. On Android, passing a null field to putString removes that
     * key, so a user with a null id reads back as "0".
     */
    public PreferencesUser(Context context, User user){
        sharedPreferences = context.getSharedPreferences(namePreference, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(this.id, user.id);
        editor.putString(this.dni, user.dni);
        editor.putString(this.name, user.name);
        editor.putString(this.lastName, user.lastName);
        editor.putString(this.cellPhone, user.cellPhone);
        editor.putString(this.birthDate, user.birthDate);
        editor.putString(this.gender, user.gender);
        editor.putString(this.photo, user.photo);
        editor.putString(this.email, user.email);

        editor.commit();

    }

    /**
     * This is a partial update: only these five keys change, while id, dni, photo, email and the
     * unread count keep their stored values.
     */
    public PreferencesUser(Context context, String name, String lastName, String cellPhone, String birthDate, String gender){
        sharedPreferences = context.getSharedPreferences(namePreference, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(this.name, name);
        editor.putString(this.lastName, lastName);
        editor.putString(this.cellPhone, cellPhone);
        editor.putString(this.birthDate, birthDate);
        editor.putString(this.gender, gender);

        editor.commit();

    }

    public String getId(){
        // Defaults to "0" rather than "", which is the same value isUserInvited tests for.
        String value = this.sharedPreferences.getString(this.id, "0");
        return value;
    }

    /**
     * Returns true when no id is stored, after deleteData, or when "0" was stored; any other id,
     * even "", gives false.
     */
    public boolean isUserInvited(){
        String id = this.sharedPreferences.getString(this.id, "0");
        return id.equals("0");
    }

    public String getDni(){
        String value = this.sharedPreferences.getString(this.dni, "");
        return value;
    }

    public String getName(){
        String value = this.sharedPreferences.getString(this.name, "");
        return value;
    }

    public String getLastName(){
        String value = this.sharedPreferences.getString(this.lastName, "");
        return value;
    }

    public String getCellPhone(){
        String value = this.sharedPreferences.getString(this.cellPhone, "");
        return value;
    }

    public String getBirthDate(){
        String value = this.sharedPreferences.getString(this.birthDate, "");
        return value;
    }

    public String getGender(){
        String value = this.sharedPreferences.getString(this.gender, "");
        return value;
    }

    public String getPhoto(){
        String value = this.sharedPreferences.getString(this.photo, "");
        return value;
    }

    public void setPhoto(String photo){
        SharedPreferences.Editor editor = this.sharedPreferences.edit();

        editor.putString(this.photo, photo);
        editor.commit();
    }

    /**
     * Removing the key makes getPhoto return its "" default again.
     */
    public void removePhoto(){
        SharedPreferences.Editor editor = this.sharedPreferences.edit();

        editor.remove(this.photo);
        editor.commit();
    }

    public String getEmail(){
        String value = this.sharedPreferences.getString(this.email, "");
        return value;
    }

    /**
     * The count is kept as text, and with nothing stored this returns "0".
     */
    public String getNotificationsUnread() {
        String value = this.sharedPreferences.getString(this.notificationsUnread,  "0");
        return value;
    }

    /**
     * The int is stored as its decimal text, so 3 is saved as "3" and getNotificationsUnread reads
     * it back as "3". Negative values are stored unchanged.
     */
    public void setNotificationsUnread(int countNotificationsUnread) {
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(this.notificationsUnread, String.valueOf(countNotificationsUnread));
        editor.commit();
    }

    /**
     * Clears every key in this file, the unread count included, so afterwards isUserInvited
     * returns true.
     */
    public void deleteData(){
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }
}
