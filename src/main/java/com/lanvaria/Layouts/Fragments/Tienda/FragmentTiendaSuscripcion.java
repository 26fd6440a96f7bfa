/*
 * Builds the subscription tab of the store: it inflates a layout, finds its RecyclerView and hands
 * that view, the host activity and the tap listener to GetStorePlans, then calls execute() on it.
 * The listener must be set through setStripeCheckoutOnTap before the view is created, because
 * onCreateView reads it only once.
 */
package com.lanvaria.Layouts.Fragments.Tienda;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.Interfaces.IStripeCheckoutOnTap;
import com.lanvaria.R;
import com.lanvaria.WebServices.Getters.GetStorePlans;

public class FragmentTiendaSuscripcion extends Fragment {

    private IStripeCheckoutOnTap _onTap;

    public FragmentTiendaSuscripcion() {
        // Required empty public constructor
    }

    public static FragmentTiendaSuscripcion newInstance(Bundle args) {
        FragmentTiendaSuscripcion fragment = new FragmentTiendaSuscripcion();
        // With null args the fragment gets no arguments bundle.
        if(args != null){
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_tienda_suscripcion, container, false);
        FragmentActivity activity = getActivity();
        RecyclerView recyclerViewStorePlans = root.findViewById(R.id.RVTiendaSuscripcion);
        recyclerViewStorePlans.setHasFixedSize(true);
        // _onTap is passed as it is at this moment, so a listener set after this call does not
        // reach this loader.
        new GetStorePlans(activity, null, recyclerViewStorePlans, 1, _onTap).execute();
        return root;
    }

    public void setStripeCheckoutOnTap(IStripeCheckoutOnTap onTap){
        this._onTap = onTap;
    }
}
