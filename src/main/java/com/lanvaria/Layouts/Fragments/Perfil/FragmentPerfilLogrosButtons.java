/*
 * Hosts the profile achievements tabs. Three buttons switch a child container between the
 * attendance, training hours and memberships fragments, and each click restyles the buttons: the
 * chosen one is bold white on the gradient drawable and the others are regular silver on the
 * bordered drawable. On creation, invited users get FragmentStop through the parent fragment
 * manager, while everyone else starts on the attendance tab, which is why btnAsistencias begins
 * bold. Each tab switch is a replace transaction on the child fragment manager that is added to
 * the back stack.
 */
package com.lanvaria.Layouts.Fragments.Perfil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvaria.Layouts.Fragments.FragmentStop;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesUser;

public class FragmentPerfilLogrosButtons extends Fragment implements View.OnClickListener{
    private Activity activity;

    /**
     * Kept as fields because onClick restyles all three buttons on every tab change.
     */
    private Button btnAsistencias;
    private Button btnHoras;
    private Button btnMembresias;

    public static FragmentPerfilLogrosButtons newInstance(Bundle arguments) {
        FragmentPerfilLogrosButtons fragment = new FragmentPerfilLogrosButtons();
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_perfil_logros_buttons, container, false);
        activity = getActivity();
        Typeface faceRegular = Typeface.createFromAsset(activity.getAssets(),"fonts/OpenSans/OpenSans-Regular.ttf");
        Typeface faceBold = Typeface.createFromAsset(activity.getAssets(),"fonts/OpenSans/OpenSans-Bold.ttf");

        // The first styling matches the attendance tab loaded below for non-invited users: that
        // button is bold and the other two are regular.
        btnAsistencias = view.findViewById(R.id.btnAsistencias);
        btnAsistencias.setOnClickListener(this);
        btnAsistencias.setTypeface(faceBold);
        btnHoras = view.findViewById(R.id.btnHoras);
        btnHoras.setOnClickListener(this);
        btnHoras.setTypeface(faceRegular);
        btnMembresias = view.findViewById(R.id.btnMembresias);
        btnMembresias.setOnClickListener(this);
        btnMembresias.setTypeface(faceRegular);

        Context context = activity.getApplicationContext();
        PreferencesUser preferencesUser = new PreferencesUser(context);

        // Invited users never get tab content here: goFragmentStop replaces achievementsUser in
        // the parent manager. Everyone else gets attendance loaded into the child container.
        if(preferencesUser.isUserInvited()){
            goFragmentStop();
        }else {
            goFragmentPrefilLogros();
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        Typeface faceBold = Typeface.createFromAsset(activity.getAssets(),"fonts/OpenSans/OpenSans-Bold.ttf");
        Typeface faceRegular = Typeface.createFromAsset(activity.getAssets(),"fonts/OpenSans/OpenSans-Regular.ttf");
        // The color resource is read as a string so Color.parseColor can turn it into the text
        // color for unselected buttons; the selected button uses white.
        String silver = activity.getResources().getString(R.color.colorContentText);
        int degrad = R.drawable.button_degrad;
        int border = R.drawable.button_r_border;
        // Each case first swaps the child fragment, then marks its own button as selected (bold,
        // white, degrad) and resets the other two to regular, silver and border. A click on any
        // other view matches no case and changes nothing.
        switch (v.getId()){
            case R.id.btnAsistencias:
                goFragmentPrefilLogros();
                btnAsistencias.setTypeface(faceBold);
                btnAsistencias.setTextColor(Color.parseColor("#ffffff"));
                btnAsistencias.setBackgroundDrawable(getResources().getDrawable(degrad));
                btnHoras.setTypeface(faceRegular);
                btnHoras.setTextColor(Color.parseColor(silver));
                btnHoras.setBackgroundDrawable(getResources().getDrawable(border));
                btnMembresias.setTypeface(faceRegular);
                btnMembresias.setTextColor(Color.parseColor(silver));
                btnMembresias.setBackgroundDrawable(getResources().getDrawable(border));
                break;
            case R.id.btnHoras:
                goFragmentPrefilLogrosHours();
                btnHoras.setTypeface(faceBold);
                btnHoras.setTextColor(Color.parseColor("#ffffff"));
                btnHoras.setBackgroundDrawable(getResources().getDrawable(degrad));
                btnAsistencias.setTypeface(faceRegular);
                btnAsistencias.setTextColor(Color.parseColor(silver));
                btnAsistencias.setBackgroundDrawable(getResources().getDrawable(border));
                btnMembresias.setTypeface(faceRegular);
                btnMembresias.setTextColor(Color.parseColor(silver));
                btnMembresias.setBackgroundDrawable(getResources().getDrawable(border));
                break;
            case R.id.btnMembresias:
                goFragmentMyMembershipsLogros();
                btnMembresias.setTypeface(faceBold);
                btnMembresias.setTextColor(Color.parseColor("#ffffff"));
                btnMembresias.setBackgroundDrawable(getResources().getDrawable(degrad));
                btnHoras.setTypeface(faceRegular);
                btnHoras.setTextColor(Color.parseColor(silver));
                btnHoras.setBackgroundDrawable(getResources().getDrawable(border));
                btnAsistencias.setTypeface(faceRegular);
                btnAsistencias.setTextColor(Color.parseColor(silver));
                btnAsistencias.setBackgroundDrawable(getResources().getDrawable(border));
                break;
        }
    }

    /**
     * Méetodo para mostrar las asistencias al establecimiento
     * (Primera vez que se entra en la sección estadística)
     */
    private void goFragmentPrefilLogros(){
        FragmentPerfilLogrosAsistencia fragment = FragmentPerfilLogrosAsistencia.newInstance(new Bundle());
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replace rather than add keeps only one tab fragment in containerButtonsPerfilLogros at a
        // time.
        fragmentTransaction.replace(R.id.containerButtonsPerfilLogros, fragment);
        // addToBackStack records each switch, so popping the child back stack undoes it; the
        // button styling changes only in onClick.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Méetodo para mostrar las horas de entrenamiento en el establecimiento
     */
    private void goFragmentPrefilLogrosHours(){
        FragmentPerfilLogrosHoras fragment = FragmentPerfilLogrosHoras.newInstance(new Bundle());
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.containerButtonsPerfilLogros, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Uses the same replace-and-back-stack pattern as the other two tabs, loading the memberships
     * fragment into the child container.
     */
    private void goFragmentMyMembershipsLogros(){
        FragmentMyMembershipsLogros fragment = FragmentMyMembershipsLogros.newInstance(new Bundle());
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.containerButtonsPerfilLogros, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Unlike the tab methods, this goes through the parent fragment manager and replaces
     * R.id.achievementsUser, not the child container, with the FragmentStop screen.
     */
    private void goFragmentStop(){
        FragmentStop fragment = FragmentStop.newInstance(new Bundle());
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.achievementsUser, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
