/*
 * Lists a discipline's online lessons as cards, each with a title and an image loaded by Picasso.
 * Tapping a card opens a confirmation dialog warning that a session will be deducted from the
 * membership. Accepting starts one of two requests, chosen by the lesson's fitcoUpload value:
 * SetVideoSignedUrl with the video source for 1, or GetReservesVimeoParams with the Vimeo id for
 * 0.
 */
package com.lanvaria.CellItems.OnDemand;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.CellItems.OnDemand.Holders.HolderOnlineLessons;
import com.lanvaria.Items.ItemLessonsOnline;
import com.lanvaria.R;
import com.lanvaria.WebServices.Getters.GetReservesVimeoParams;
import com.lanvaria.WebServices.Setters.SetVideoSignedUrl;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterOnlineLessons extends RecyclerView.Adapter<HolderOnlineLessons> {

    Activity activity;
    private ArrayList<ItemLessonsOnline> listOnlineLessons;


    public AdapterOnlineLessons(Activity activity, ArrayList<ItemLessonsOnline> listOnlineLessons) {

        this.activity = activity;

        this.listOnlineLessons = listOnlineLessons;

    }


    @Override
    public HolderOnlineLessons onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(this.activity);

        View vwAdapter = inflater.inflate(R.layout.cell_on_demand_online_lessons, parent, false);

        HolderOnlineLessons viewHolder = new HolderOnlineLessons(vwAdapter);

        return viewHolder;

    }


    @Override
    public void onBindViewHolder(HolderOnlineLessons holderLessons, int position) {

        // The item is captured once, so the card's listener acts on this lesson; each bind
        // replaces the listener with one for the new item.
        final ItemLessonsOnline objOnlineLesson = listOnlineLessons.get(position);

        holderLessons.txvTitleOnlineLesson.setText(objOnlineLesson.getTitle());

        Picasso.with(this.activity).load(objOnlineLesson.getImageURL()).fit().into(holderLessons.imgOnlineLesson);


        holderLessons.cardVwCellOnlineLesson.setOnClickListener(view -> {

            showPopupToConfirmPlayback(objOnlineLesson.getId(),objOnlineLesson.getVimeoId(),objOnlineLesson.getFitcoUpload(),
                    objOnlineLesson.getVideoSrc());

        });

    }


    @Override
    public int getItemCount() {
        return listOnlineLessons.size();
    }



    private void showPopupToConfirmPlayback(String lessonId, String vimeoId, Integer fitcoUpload, String videoSrc) {

        // setCancelable(false) stops back presses and outside taps from closing the dialog,
        // leaving only the two buttons. Cancelar has a null listener and only dismisses it.
        new AlertDialog.Builder(this.activity, R.style.DialogOnlineLessonTheme)
                .setTitle("¿Desea visualizar esta clase?")
                .setMessage("Al darle aceptar se te descontará una sesión de tu membresía")
                .setCancelable(false)
                .setPositiveButton("Aceptar", (dialog, which) -> {

                    // fitcoUpload is unboxed for these comparisons, so it must be non-null. Any
                    // value other than 1 or 0 closes the dialog without starting a request.
                    if (fitcoUpload == 1) {

                        new SetVideoSignedUrl(activity,videoSrc, lessonId, fitcoUpload).execute();

                    } else if (fitcoUpload == 0) {

                        Toast.makeText(activity, "Conectando con Vimeo", Toast.LENGTH_SHORT).show();

                        new GetReservesVimeoParams(activity, lessonId, vimeoId).execute();
                    }

                })
                .setNegativeButton("Cancelar", null)
                .show();

    }



}
