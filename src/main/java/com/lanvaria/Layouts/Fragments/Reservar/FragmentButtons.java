/*
 * Hosts a two-tab switcher for booking: one button swaps FragmentLessons into the containerButtons
 * child slot, the other swaps in FragmentServices, and the lessons tab is loaded as soon as the
 * view is created. A click also passes a view constant to a new PreferencesFilter, then restyles
 * both buttons so the chosen one has bold white text on the gradient background and the other has
 * regular text in the content colour on the bordered background. All swaps go through the child
 * fragment manager, so the nested fragments belong to this fragment.
 */
package com.lanvaria.Layouts.Fragments.Reservar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesFilter;

public class FragmentButtons extends Fragment implements View.OnClickListener {

    private Button btnClases, btnServicios;
    private Activity activity;

    /**
     * Attaches the bundle only when it is non-null, so a null argument leaves getArguments()
     * returning null.
     */
    public static FragmentButtons newInstance(Bundle args){
        FragmentButtons fragment = new FragmentButtons();
        if(args != null){
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_buttons, container, false);

        activity = getActivity();

        Typeface TFRegular = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Regular.ttf");

        btnClases = (Button)view.findViewById(R.id.btnClases);
        btnClases.setOnClickListener(this);
        btnClases.setTypeface(TFRegular);

        btnServicios = (Button)view.findViewById(R.id.btnServicios);
        btnServicios.setOnClickListener(this);
        btnServicios.setTypeface(TFRegular);

        // Shows lessons by default but leaves the button styling to the layout; styles change only
        // after the first click.
        goFragmentClases();

        return view;
    }

    @Override
    public void onClick(View view) {
        Typeface TFBold = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Bold.ttf");
        Typeface TFRegular = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Regular.ttf");
        // The colour resource is read as a string so Color.parseColor can turn it into the
        // inactive text colour.
        String colorText = activity.getResources().getString(R.color.colorContentText);

        Context con = activity.getApplicationContext();

        switch (view.getId()) {
            case R.id.btnClases:
                goFragmentClases();
                Log.v("BCG", "FragmentButtons - btnClases onClick - Begin");
                // Only the constructor is called and the object is discarded, so any effect comes
                // from the constructor itself.
                new PreferencesFilter(con, PreferencesFilter.VIEW_RESERVE_LESSONS);
                Log.v("BCG", "FragmentButtons - btnClases onClick - End");
                btnClases.setTypeface(TFBold);
                btnClases.setTextColor(Color.parseColor("#ffffff"));
                btnClases.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_degrad));

                btnServicios.setTypeface(TFRegular);
                btnServicios.setTextColor(Color.parseColor(colorText));
                btnServicios.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_r_border));
                break;
            case R.id.btnServicios:
                goFragmentServicios();
                Log.v("BCG", "FragmentButtons - btnServicios onClick - Begin");
                new PreferencesFilter(con, PreferencesFilter.VIEW_RESERVE_SERVICES);
                Log.v("BCG", "FragmentButtons - btnServicios onClick - End");
                btnClases.setTypeface(TFRegular);
                btnClases.setTextColor(Color.parseColor(colorText));
                btnClases.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_r_border));

                btnServicios.setTypeface(TFBold);
                btnServicios.setTextColor(Color.parseColor("#ffffff"));
                btnServicios.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_degrad));
                break;
        }
    }

    private void goFragmentServicios(){
        FragmentServices fragmentServices = FragmentServices.newInstance(new Bundle());

        // Replacing in the child manager and adding to its back stack means every tab switch
        // leaves one more back-stack entry.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.containerButtons, fragmentServices);
        ft.addToBackStack(null);
        // Commits a separate attach of this fragment on the parent manager before the child
        // replace is committed; the lessons path does not do this.
        getParentFragmentManager().beginTransaction().attach(this).commit();
        ft.commit();
    }

    private void goFragmentClases(){
        FragmentLessons fragmentLessons = FragmentLessons.newInstance(new Bundle());

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.containerButtons, fragmentLessons);
        ft.addToBackStack(null);
        ft.commit();
    }
}
