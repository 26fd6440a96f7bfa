/*
 * Shows a list of upcoming reservations: each time its view is created it inflates the layout,
 * prepares the RecyclerView and starts a GetNearbyReserves task with that list, leaving all
 * loading and adapter work to the task.
 */
package com.lanvaria.Layouts.Fragments.Reservar;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.R;
import com.lanvaria.WebServices.Getters.GetNearbyReserves;

public class FragmentAsistenciasProximas extends Fragment {

    RecyclerView RVReservesProx;
    View viewAsistenciasProximas;
    Activity activity;
    Context context;
    FragmentManager fm;

    public static FragmentAsistenciasProximas newInstance(Bundle args){
        FragmentAsistenciasProximas fragment = new FragmentAsistenciasProximas();
        if(args != null){
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewAsistenciasProximas = inflater.inflate(R.layout.fragment_asistencias_proximas, container, false);

        activity = getActivity();
        context = viewAsistenciasProximas.getContext();
        fm = getFragmentManager();

        RVReservesProx = (RecyclerView) viewAsistenciasProximas.findViewById(R.id.RVReservesProx);
        // Declares that adapter changes never resize the list itself, so RecyclerView can skip a
        // full relayout when items change.
        RVReservesProx.setHasFixedSize(true);

        // Runs again on every onCreateView, so coming back to this fragment fetches again; the
        // fragment sets no adapter of its own.
        new GetNearbyReserves(activity, fm, RVReservesProx).execute();


        return viewAsistenciasProximas;
    }
}
