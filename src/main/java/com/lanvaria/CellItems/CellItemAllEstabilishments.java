/*
 * Adapter that renders a list of ItemLogin rows as establishment cards, each with a circular logo
 * (or a bundled fallback) and the name. Tapping a card copies that row's establishment fields into
 * an Establishment and hands it to PreferencesEstablishment. It then restarts at MainActivity in a
 * fresh task and finishes the hosting activity. The adapter keeps the caller's list itself, so
 * getItemCount and every bind read whatever that list holds at the time.
 */
package com.lanvaria.CellItems;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.Functionality.CircleTransform;
import com.lanvaria.Items.ItemLogin;
import com.lanvaria.Layouts.Activitys.MainActivity;
import com.lanvaria.Models.Establishment;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesEstablishment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CellItemAllEstabilishments extends RecyclerView.Adapter<CellItemAllEstabilishments.ViewHolderEstablishments> {

    private LayoutInflater inflater;
    Activity activity;
    private ArrayList<ItemLogin> listEstablishments;
    FragmentManager fm;

    //Constructor
    public CellItemAllEstabilishments(Activity activity, FragmentManager fm, ArrayList<ItemLogin> listEstablishments) {
        super();
        this.activity = activity;
        this.listEstablishments = listEstablishments;
        // The inflater is built from the activity, so inflated rows use the activity's context and
        // theme; the same activity is later used for Picasso, assets and navigation.
        inflater = LayoutInflater.from(activity);
    }

    @NonNull
    @Override
    public CellItemAllEstabilishments.ViewHolderEstablishments onCreateViewHolder(ViewGroup parent, int viewType) {
        View miVista = inflater
                .inflate(R.layout.cell_item_list_all_establishments, parent, false);
        return new CellItemAllEstabilishments.ViewHolderEstablishments(miVista);
    }

    @Override
    public void onBindViewHolder(@NonNull CellItemAllEstabilishments.ViewHolderEstablishments holder, final int position) {
        Log.v("BCG", "CellEstablishmentAllEstablishments - onBindViewHolder - Begin");

        //Imagen del establecimiento
        if (listEstablishments.get(position).getLogoEstablishment().isEmpty()) {
            // Rows are recycled, so any Picasso load still pending for this ImageView is cancelled
            // first; otherwise a late image from an earlier row could replace the fallback logo.
            Picasso.with(activity).cancelRequest(holder.idImagen);
            holder.idImagen.setImageResource(R.drawable.logo);
        } else {
            // CircleTransform is applied to the downloaded bitmap before it is set into this row's
            // image view.
            Picasso.with(activity)
                    .load(listEstablishments.get(position).getLogoEstablishment())
                    .transform(new CircleTransform()).into(holder.idImagen);
        }

        holder.idNombre.setText(listEstablishments.get(position).getEstablishmentName());

        //listener opcion de visitas
        holder.cardVwCellItemVisita.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Preferencia del establecimiento
                Establishment objEstablishment = new Establishment();
                objEstablishment.setId(listEstablishments.get(position).getEstablishmentId());
                objEstablishment.setName(listEstablishments.get(position).getEstablishmentName());
                objEstablishment.setOrganizationId(listEstablishments.get(position).getOrganizationId());
                // ShareBD is always set to "N" on this path rather than taken from the row.
                objEstablishment.setShareBD("N");
                objEstablishment.setStatusModeCine(listEstablishments.get(position).getStatusModeCine());
                objEstablishment.setStatusCoupon(listEstablishments.get(position).getStatusCoupon());
                objEstablishment.setStatusWaitingList(listEstablishments.get(position).getStatusWaitingList());
                objEstablishment.setStatusOnsitePaymentMembership(listEstablishments.get(position).getStatusOnsitePaymentMembership());

                Context contexto = activity.getApplicationContext();
                // The establishment is handed to PreferencesEstablishment before the intent is
                // built, so that step completes before MainActivity is launched.
                PreferencesEstablishment preferencesEstablishment = new PreferencesEstablishment(contexto, objEstablishment);

                //Main Activity
                //Se envia a la actividad principal e Inicia todo desde ahi
                Intent intend = new Intent(activity, MainActivity.class);
                // The row's establishment id also travels to MainActivity as the idBranchOffice
                // extra.
                intend.putExtra("idBranchOffice", listEstablishments.get(position).getEstablishmentId());
                // NEW_TASK together with CLEAR_TASK discards the activities of the current task so
                // MainActivity starts as the new root, and finish then closes this activity as
                // well.
                intend.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intend);
                activity.finish();
            }
        });

        Log.v("BCG", "CellEstablishmentAllEstablishments - onBindViewHolder - End");
    }

    @Override
    public int getItemCount() {
        // Counts the caller's list directly, so adding to or removing from it outside the adapter
        // changes the count.
        return listEstablishments.size();
    }

    /**
     * Inner (non-static) so that each holder can reach the adapter's activity and load the font
     * from its assets.
     */
    class ViewHolderEstablishments extends RecyclerView.ViewHolder {

        TextView idNombre;
        ImageView idImagen;
        CardView cardVwCellItemVisita;
        /* It gets the name of the font to work with. */
        String fontOpenSans = "fonts/OpenSans/OpenSans-Regular.ttf";
        /* Create object Typeface to set the custom font. */
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), fontOpenSans);

        /**
         * Field initializers run before this body, so tf already exists when it is applied to the
         * name view; a new Typeface is created for every holder.
         */
        public ViewHolderEstablishments(View itemView) {
            super(itemView);

            idNombre = (TextView) itemView.findViewById(R.id.idNombre);
            idNombre.setTypeface(tf);
            idImagen = (ImageView) itemView.findViewById(R.id.idImagen);
            cardVwCellItemVisita = (CardView) itemView.findViewById(R.id.cardVwCellItemVisita);
        }
    }

}
