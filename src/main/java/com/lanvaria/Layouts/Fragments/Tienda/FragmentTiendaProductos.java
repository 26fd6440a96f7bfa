/*
 * Shows the store's product list, or a notice in its place for invited users. onCreateView gives
 * the RecyclerView a linear layout manager, keeps either the list or RLInvited visible according
 * to PreferencesUser, and then starts GetProducts with the list and the checkout callback. The
 * callback must be set through setStripeCheckoutOnTap before the view is created, since it is read
 * only once, here.
 */
package com.lanvaria.Layouts.Fragments.Tienda;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.Functionality.Functions;
import com.lanvaria.Interfaces.IStripeCheckoutOnTap;
import com.lanvaria.Items.ItemProducts;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesUser;
import com.lanvaria.WebServices.Getters.GetProducts;

import java.util.ArrayList;

public class FragmentTiendaProductos extends Fragment {

    private IStripeCheckoutOnTap _onTap;

    View viewFragmentTiendaProductos;
     /**
      * The manager this fragment lives in, taken from getFragmentManager() and passed to
      * GetProducts.
      */
     FragmentManager fm;

    Activity activity;
    Functions functions;
    RecyclerView tiendaProductos;
    ArrayList<ItemProducts> listProductos;
    RelativeLayout RLInvited;


    public FragmentTiendaProductos(){
    }

    public static FragmentTiendaProductos newInstance(Bundle args) {
        FragmentTiendaProductos instance = new FragmentTiendaProductos();

        if(args != null){
            instance.setArguments(args);
        }
        return instance;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        viewFragmentTiendaProductos = inflater.inflate(R.layout.fragment_tienda_productos, container, false);

        /**************************
         * **Instancias*************
         * ************************/
        activity = getActivity();
        Context contex = viewFragmentTiendaProductos.getContext();
        fm = getFragmentManager();
        functions = new Functions(activity);

        RLInvited = viewFragmentTiendaProductos.findViewById(R.id.RLInvited);

        this.tiendaProductos = viewFragmentTiendaProductos.findViewById(R.id.tiendaProductos);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        this.tiendaProductos.setLayoutManager(layoutManager);


        PreferencesUser preferencesUser = new PreferencesUser(contex);
        // Exactly one of the two views stays visible: invited users see RLInvited and everyone
        // else sees the product list.
        if (preferencesUser.isUserInvited()){
            tiendaProductos.setVisibility(View.GONE);
        }else{
            RLInvited.setVisibility(View.GONE);
        }

        // Runs whether or not the user is invited, so the list is filled even when it is hidden.
        GetProducts getProducts = new GetProducts(activity, fm, tiendaProductos,this._onTap);
        getProducts.execute();

        return viewFragmentTiendaProductos;
    }

    public void setStripeCheckoutOnTap (IStripeCheckoutOnTap _onTap) {
        this._onTap = _onTap;
    }
}
