/*
 * Lists the single-payment plans: onCreateView inflates the layout, finds the RecyclerView and at
 * once starts GetStorePlans to fill it. The checkout callback must be set through
 * setStripeCheckoutOnTap before the view is created, because GetData passes on the value held at
 * that moment.
 */
package com.lanvaria.Layouts.Fragments.Tienda;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.Interfaces.IStripeCheckoutOnTap;
import com.lanvaria.R;
import com.lanvaria.WebServices.Getters.GetStorePlans;

public class FragmentTiendaPagoUnico extends Fragment {

    private IStripeCheckoutOnTap _onTap;

    public RecyclerView RvPlanSinglePayment;
    public Activity activity;

    public static FragmentTiendaPagoUnico newInstance(Bundle args){
        FragmentTiendaPagoUnico fragment = new FragmentTiendaPagoUnico();
        if(args != null){
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_tienda_pago_unico, container,false);

        activity= getActivity();

        this.RvPlanSinglePayment= view.findViewById(R.id.RVTiendaPagoUnico);
        // Declares that the list's own size does not depend on its adapter contents, so data
        // changes need not trigger a relayout of the list itself.
        this.RvPlanSinglePayment.setHasFixedSize(true);


        GetData();

        return  view;
    }



    public void GetData() {

        // Passes the hosting fragment manager, the literal 0 and the current callback along with
        // the list to be filled.
        new GetStorePlans(activity, getFragmentManager(),RvPlanSinglePayment, 0,this._onTap).execute();
    }

    public void setStripeCheckoutOnTap (IStripeCheckoutOnTap _onTap) {
        this._onTap = _onTap;
    }
}
