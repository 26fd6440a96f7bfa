/*
 * Inflates the past-attendance layout and hands its list to a background request that loads and
 * shows the reservations; the fragment itself keeps no state.
 */
package com.lanvaria.Layouts.Fragments.Reservar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.R;
import com.lanvaria.WebServices.Getters.GetPreviousReserves;

/**
 * Shows the past reservations in a list that GetPreviousReserves fills; their rows lead to the
 * rating of the lesson.
 */
public class FragmentAsistenciasPasadas extends Fragment {

    /**
     * Arguments are optional and are not read in this class.
     */
    public static FragmentAsistenciasPasadas newInstance(Bundle args){
        FragmentAsistenciasPasadas fragment = new FragmentAsistenciasPasadas();
        if(args != null){
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewAsistenciasPasadas = inflater.inflate(R.layout.fragment_asistencias_pasadas, container, false);

        RecyclerView RVReserves = viewAsistenciasPasadas.findViewById(R.id.RVReserves);
        // Tells the list that its size does not change with its content, so it can skip a relayout
        // when items change.
        RVReserves.setHasFixedSize(true);

        new GetPreviousReserves(getActivity(), getFragmentManager(), RVReserves).execute();

        return viewAsistenciasPasadas;
    }
}
