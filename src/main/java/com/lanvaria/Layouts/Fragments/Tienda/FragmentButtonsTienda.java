/*
 * Shows two toggle buttons, single payment and subscription, above a child container holding the
 * matching plan list. On creation it shows the single-payment list and records that choice through
 * PreferencesFilter. Each button press swaps the child fragment, records the choice again and
 * restyles both buttons so the chosen one looks active. The checkout callback set by the parent is
 * handed to each child list only when that child is created, so it must be set before this
 * fragment's view is built.
 */
package com.lanvaria.Layouts.Fragments.Tienda;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lanvaria.Interfaces.IStripeCheckoutOnTap;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesFilter;

public class FragmentButtonsTienda extends Fragment implements View.OnClickListener{

    /**
     * Checkout callback from setStripeCheckoutOnTap; it stays null if the parent never sets it,
     * and it is copied into child fragments only at their creation.
     */
    private IStripeCheckoutOnTap _onTap;

    private Button btnSuscripcion;
    private Button btnPago;


    private Activity activity;

    public static FragmentButtonsTienda newInstance(Bundle args){
        FragmentButtonsTienda fragment = new FragmentButtonsTienda();
        if(args != null){
            fragment.setArguments(args);
        }
        return fragment;
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_buttons_tienda, container,false);

        /**************************
         * **Instancias*************
         * ************************/
        activity = getActivity();
        Typeface openSansRegular = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Regular.ttf");
        Typeface openSansBold = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Bold.ttf");


        /**************************
         * **Instancias de objetos**
         * ************************/
        this.btnSuscripcion = view.findViewById(R.id.btnSuscripcion);
        this.btnSuscripcion.setOnClickListener(this);
        this.btnSuscripcion.setTypeface(openSansRegular);

        this.btnPago = view.findViewById(R.id.btnPago);
        this.btnPago.setOnClickListener(this);
        this.btnPago.setTypeface(openSansBold);

        // Makes the single-payment list the default page, matching the bold styling btnPago was
        // just given.
        goFragmentPagoUnico();

        //Guardando las preferencias de filtros con pago único a true
        new PreferencesFilter(activity.getApplicationContext(),PreferencesFilter.VIEW_STORE_MEMBERSHIPS,false);



        return view;
    }

    @Override
    public void onClick(View v){
        Typeface openSansBold = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Bold.ttf");
        Typeface openSansRegular = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Regular.ttf");

        // The color resource is read as text so that Color.parseColor can turn it into the text
        // color of the inactive button.
        String colorContent = activity.getResources().getString(R.color.colorContentText);
        Context context =activity.getApplicationContext();

        int id = v.getId();
        // Each branch sets all three styles on both buttons. The chosen button gets bold white
        // text on button_degrad, and the other gets regular text in colorContent on
        // button_r_border.
        if (id == R.id.btnSuscripcion) {
            goFragmentSuscipcion();

            //Guardando las preferencias de filtros con suscripción a true
            new PreferencesFilter(context,PreferencesFilter.VIEW_STORE_MEMBERSHIPS,true);


            this.btnSuscripcion.setTypeface(openSansBold);
            this.btnSuscripcion.setTextColor(Color.parseColor("#ffffff"));//white
            this.btnSuscripcion.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_degrad));

            this.btnPago.setTypeface(openSansRegular);
            this.btnPago.setTextColor(Color.parseColor(colorContent));
            this.btnPago.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_r_border));
        } else if (id == R.id.btnPago) {
            goFragmentPagoUnico();

            //Guardando las preferencias de filtros con pago único a true
            new PreferencesFilter(context,PreferencesFilter.VIEW_STORE_MEMBERSHIPS,false);

            this.btnSuscripcion.setTypeface(openSansRegular);
            this.btnSuscripcion.setTextColor(Color.parseColor(colorContent));
            this.btnSuscripcion.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_r_border));

            this.btnPago.setTypeface(openSansBold);
            this.btnPago.setTextColor(Color.parseColor("#ffffff"));//white
            this.btnPago.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_degrad));
        }
    }


    //Llamando al fragmento de suscripciones
    private void goFragmentSuscipcion(){
        // Each press builds a new child and replaces whatever is in containerButtonsTienda,
        // handing it the _onTap held at that moment.
        FragmentTiendaSuscripcion fragmentTiendaSuscripcion = FragmentTiendaSuscripcion.newInstance(new Bundle());
        fragmentTiendaSuscripcion.setStripeCheckoutOnTap(this._onTap);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.containerButtonsTienda, fragmentTiendaSuscripcion);
        fragmentTransaction.commit();
    }

    private void goFragmentPagoUnico(){
        FragmentTiendaPagoUnico fragmentTiendaPagoUnico = FragmentTiendaPagoUnico.newInstance(new Bundle());
        fragmentTiendaPagoUnico.setStripeCheckoutOnTap(this._onTap);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.containerButtonsTienda, fragmentTiendaPagoUnico);
        // This transaction is recorded on the child manager's back stack; the subscription
        // switch's transaction is not.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Call before the view is created; children already on screen keep the callback they were
     * given.
     */
    public void setStripeCheckoutOnTap (IStripeCheckoutOnTap _onTap) {
        this._onTap = _onTap;
    }

}
