/*
 * Stores the view chosen in the reservation screen, the view chosen in the store and a membership
 * flag, all in a private preferences file named by namePreference. Each writing constructor opens
 * the file, stores its arguments and commits them. The Context-only constructor just opens the
 * file for the getters.
 */
package com.lanvaria.SharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PreferencesFilter {

    /**
     * The reserve and store constants both use the values 1 and 2, so a stored int only has
     * meaning together with the key it was saved under.
     */
    public static final int VIEW_RESERVE_LESSONS = 1;
    public static final int VIEW_RESERVE_SERVICES = 2;
    public static final int VIEW_STORE_MEMBERSHIPS = 1;
    public static final int VIEW_STORE_PRODUCTS = 2;

    private final String namePreference = "FILTER";
    private final String typeViewReserve = "TYPE_FILTER_VIEW_RESERVE";
    private final String typeViewStore = "TYPE_FILTER_VIEW_STORE";
    private final String isSuscriptionMembership = "IS_SUSCRIPTION_MEMBERSHIP_VIEW_STORE";
    private SharedPreferences sharedPreferences;

    /**
     * These source-retained IntDef annotations let lint flag an int outside each pair at call
     * sites, but at run time any int can still be stored.
     */
    @IntDef({VIEW_RESERVE_LESSONS, VIEW_RESERVE_SERVICES})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewReserve{
    }

    @IntDef({VIEW_STORE_MEMBERSHIPS, VIEW_STORE_PRODUCTS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewStore{
    }

    public PreferencesFilter(Context context) {
        sharedPreferences = context.getSharedPreferences(namePreference, Context.MODE_PRIVATE);
    }

    public PreferencesFilter(Context context, @ViewReserve int viewReserve){
        sharedPreferences = context.getSharedPreferences(namePreference, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt(this.typeViewReserve, viewReserve);
        editor.commit();
    }

    // The String argument only selects this overload; it is not stored
    public PreferencesFilter(Context context, @ViewStore int viewStore, String unused){
        // Writes only the store view, so any membership flag stored earlier stays as it was.
        sharedPreferences = context.getSharedPreferences(namePreference, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt(this.typeViewStore, viewStore);
        editor.commit();
    }

    /**
     * Writes the store view and the membership flag in one commit, so both change together.
     */
    public PreferencesFilter(Context context, @ViewStore int viewStore, boolean isSuscriptionMembership){
        sharedPreferences = context.getSharedPreferences(namePreference, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt(this.typeViewStore, viewStore);
        editor.putBoolean(this.isSuscriptionMembership, isSuscriptionMembership);
        editor.commit();
    }

    /**
     * Returns 0, which matches no constant, when no reserve view has been stored.
     */
    public int getTypeViewReserve(){
        int value = sharedPreferences.getInt(this.typeViewReserve, 0);
        return value;
    }

    /**
     * Uses the same 0 default as getTypeViewReserve.
     */
    public int getTypeViewStore(){
        int value = sharedPreferences.getInt(this.typeViewStore, 0);
        return value;
    }

    public boolean getIsSuscriptionMembership(){
        boolean value = sharedPreferences.getBoolean(this.isSuscriptionMembership, false);
        return value;
    }

    public void deleteData(){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }
}
