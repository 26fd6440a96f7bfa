/*
 * Shows the training-hours tab of profile achievements. It applies the regular font to the
 * attended-count label and starts GetTrainingHours, passing the activity and fragment manager
 * along with the stored user id.
 */
package com.lanvaria.Layouts.Fragments.Perfil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesUser;
import com.lanvaria.WebServices.Getters.GetTrainingHours;

public class FragmentPerfilLogrosHoras extends Fragment {
    public static FragmentPerfilLogrosHoras newInstance(Bundle arguments) {
        FragmentPerfilLogrosHoras fragment = new FragmentPerfilLogrosHoras();
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_perfil_logros_horas, container, false);
        Activity activity = getActivity();
        FragmentManager fragmentManager = getFragmentManager();
        Typeface faceRegular = Typeface.createFromAsset(activity.getAssets(),"fonts/OpenSans/OpenSans-Regular.ttf");

        TextView txtVwNumAsist = view.findViewById(R.id.txtVwProfileAchievementsHoursNumberAsisted);
        txtVwNumAsist.setTypeface(faceRegular);

        Context context = activity.getApplicationContext();
        PreferencesUser preferencesUser = new PreferencesUser(context);
        // The id is read from the saved user preferences each time the view is created, and the
        // request runs on every creation.
        String idUser = preferencesUser.getId();

        new GetTrainingHours(activity, fragmentManager, idUser).execute();

        return view;
    }
}
