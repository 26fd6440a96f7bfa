/*
 * Hosts the upcoming/past attendance switcher: two buttons replace the child fragment in
 * containerButtonsAsistencias with FragmentAsistenciasProximas or FragmentAsistenciasPasadas, then
 * restyle themselves so the chosen one is bold white on the gradient and the other is regular on
 * the bordered background. When PreferencesUser reports an invited user, the container and the
 * button row are hidden and the RLInvited panel stays visible; otherwise that panel is hidden. The
 * upcoming list loads as soon as the view is created, and both loaders are public, so code holding
 * this fragment can switch the tab without the button styling changing.
 */
package com.lanvaria.Layouts.Fragments.Reservar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesUser;

public class FragmentButtonsAsistencias extends Fragment implements View.OnClickListener {

    Button btnProximas, btnPasadas;
    LinearLayout containerButtonsAsistencias;
    LinearLayout LLButtons;
    RelativeLayout RLInvited;

    View viewFragmentButtonsAsistencias;
    Activity activity;
    Context context;
    /**
     * These fields are filled in onCreateView and stay null until the first view is created.
     */
    FragmentManager fm;

    public static FragmentButtonsAsistencias newInstance(Bundle args){
        FragmentButtonsAsistencias fragment = new FragmentButtonsAsistencias();
        if(args != null){
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewFragmentButtonsAsistencias = inflater.inflate(R.layout.fragment_buttons_asistencias, container, false);

        activity = getActivity();
        context = viewFragmentButtonsAsistencias.getContext();
        fm = getFragmentManager();

        Typeface TFRegular = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Regular.ttf");

        LLButtons = (LinearLayout) viewFragmentButtonsAsistencias.findViewById(R.id.LLButtons);
        containerButtonsAsistencias = (LinearLayout) viewFragmentButtonsAsistencias.findViewById(R.id.containerButtonsAsistencias);
        RLInvited = (RelativeLayout) viewFragmentButtonsAsistencias.findViewById(R.id.RLInvited);

        btnProximas = (Button) viewFragmentButtonsAsistencias.findViewById(R.id.btnProximas);
        btnProximas.setOnClickListener(this);
        btnProximas.setTypeface(TFRegular);

        btnPasadas = (Button) viewFragmentButtonsAsistencias.findViewById(R.id.btnPasadas);
        btnPasadas.setOnClickListener(this);
        btnPasadas.setTypeface(TFRegular);

        // Exactly one of the two regions ends up hidden: invited users lose the buttons and the
        // list container, and everyone else loses the invited panel.
        PreferencesUser preferencesUser = new PreferencesUser(context);
        if(preferencesUser.isUserInvited()){
            containerButtonsAsistencias.setVisibility(View.GONE);
            LLButtons.setVisibility(View.GONE);
        }else{
            RLInvited.setVisibility(View.GONE);
        }

        // Runs for invited users too, so the upcoming list fragment is created inside a container
        // that is GONE.
        goFragmentProximas();

        return viewFragmentButtonsAsistencias;
    }

    @Override
    public void onClick(View view) {
        Typeface TFBold = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Bold.ttf");
        Typeface TFRegular = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Regular.ttf");
        // Inactive text colour, read as a string so that Color.parseColor accepts it.
        String colorText = activity.getResources().getString(R.color.colorContentText);

        switch (view.getId()) {
            case R.id.btnProximas:
                // The fragment swap happens before the restyling, and both buttons are always set,
                // so repeated clicks on the same tab leave the same styles.
                goFragmentProximas();
                btnProximas.setTypeface(TFBold);
                btnProximas.setTextColor(Color.parseColor("#ffffff"));
                btnProximas.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_degrad));

                btnPasadas.setTypeface(TFRegular);
                btnPasadas.setTextColor(Color.parseColor(colorText));
                btnPasadas.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_r_border));
                break;
            case R.id.btnPasadas:
                goFragmentPasadas();
                btnProximas.setTypeface(TFRegular);
                btnProximas.setTextColor(Color.parseColor(colorText));
                btnProximas.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_r_border));

                btnPasadas.setTypeface(TFBold);
                btnPasadas.setTextColor(Color.parseColor("#ffffff"));
                btnPasadas.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_degrad));
                break;
        }
    }

    public void goFragmentProximas(){
        FragmentAsistenciasProximas asistenciasProximas = FragmentAsistenciasProximas.newInstance(new Bundle());

        // Using the child manager ties the list fragment to this one; each call adds a back-stack
        // entry on that manager.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.containerButtonsAsistencias, asistenciasProximas);
        ft.addToBackStack(null);
        ft.commit();
    }

    public void goFragmentPasadas(){
        FragmentAsistenciasPasadas asistenciasPasadas = FragmentAsistenciasPasadas.newInstance(new Bundle());

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.containerButtonsAsistencias, asistenciasPasadas);
        ft.addToBackStack(null);
        // Unlike goFragmentProximas, this also commits an attach of this fragment on the parent
        // manager before committing the child replace.
        getParentFragmentManager().beginTransaction().attach(this).commit();
        ft.commit();
    }
}
