/*
 * Adapter that lists ItemLogin branches as cards, each with a circular logo (or a bundled
 * fallback) and the branch name. Tapping a card passes that branch's establishment id to
 * goFragmentReg. That method swaps a FragmentReg into the containerLogin view through the
 * FragmentManager given to the constructor and adds the change to the back stack. The activity is
 * kept in a static field because the static view holder reads it for its font, so an adapter must
 * be constructed before any of its holders.
 */
package com.lanvaria.CellItems;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.Functionality.CircleTransform;
import com.lanvaria.Items.ItemLogin;
import com.lanvaria.Layouts.Fragments.Inicio.FragmentReg;
import com.lanvaria.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CellItemBranch extends RecyclerView.Adapter<CellItemBranch.ViewHolderBranch> {

    private LayoutInflater inflater;
    /**
     * Static and overwritten by every constructor call, so all instances and holders share the
     * most recently passed activity.
     */
    public static Activity activity;
    private ArrayList<ItemLogin> listBranch;
    FragmentManager fm;

    //Constructor
    public CellItemBranch(Activity activity, FragmentManager fm, ArrayList<ItemLogin> listBranch) {
        super();
        this.activity = activity;
        this.listBranch = listBranch;
        this.fm = fm;
        inflater = LayoutInflater.from(activity);
    }

    @NonNull
    @Override
    public CellItemBranch.ViewHolderBranch onCreateViewHolder(ViewGroup parent, int viewType) {
        View miVista = inflater
                .inflate(R.layout.cell_item_list_branch, parent, false);
        return new CellItemBranch.ViewHolderBranch(miVista);
    }

    @Override
    public void onBindViewHolder(@NonNull CellItemBranch.ViewHolderBranch holder, final int position) {
        Log.v("BCG", "CellEstablishmentBranch - onBindViewHolder - Begin");

        //Imagen del establecimiento
        if (listBranch.get(position).getLogoEstablishment().isEmpty()) {
            // An empty logo string sets the bundled logo directly; getLogoEstablishment must not
            // return null, or isEmpty throws.
            holder.idImagen.setImageResource(R.drawable.logo);
        } else {
            Picasso.with(activity)
                    .load(listBranch.get(position).getLogoEstablishment())
                    .transform(new CircleTransform()).into(holder.idImagen);
        }

        holder.idNombre.setText(listBranch.get(position).getEstablishmentName());

        //listener opcion de visitas
        holder.cardVwCellItemVisita.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id comes from the position captured when the row was bound.
                goFragmentReg(listBranch.get(position).getEstablishmentId());
            }
        });

        Log.v("BCG", "CellEstablishmentBranch - onBindViewHolder - End");
    }

    @Override
    public int getItemCount() {
        return listBranch.size();
    }

    //Fragmento de registro
    private void goFragmentReg(String idEstablishment) {
        Log.v("BCG", "CellEstablishmentBranch - goFragmentReg - Begin");

        Bundle bundle = new Bundle();
        // FragmentReg receives the id in its arguments under the key idEstablishment.
        bundle.putString("idEstablishment", idEstablishment);

        FragmentTransaction transaction;
        FragmentReg fragReg = FragmentReg.newInstance(bundle);
        transaction = fm.beginTransaction();
        // replace removes whatever fragment currently sits in containerLogin, so that view must
        // exist in the hosting activity's layout.
        transaction.replace(R.id.containerLogin, fragReg);
        // The back stack entry lets the back button restore the previous content of
        // containerLogin.
        transaction.addToBackStack(null);
        // commit schedules the transaction to run later and throws if called after the host
        // activity has saved its state.
        transaction.commit();

        Log.v("BCG", "CellEstablishmentBranch - goFragmentReg - End");
    }

    /**
     * Static, so it holds no adapter reference and reads the activity from the static field when
     * its Typeface initializer runs.
     */
    static class ViewHolderBranch extends RecyclerView.ViewHolder {

        TextView idNombre;
        ImageView idImagen;
        CardView cardVwCellItemVisita;
        /* It gets the name of the font to work with. */
        String fontOpenSans = "fonts/OpenSans/OpenSans-Regular.ttf";
        /* Create object Typeface to set the custom font. */
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), fontOpenSans);

        public ViewHolderBranch(View itemView) {
            super(itemView);

            idNombre = (TextView) itemView.findViewById(R.id.idNombre);
            idNombre.setTypeface(tf);
            idImagen = (ImageView) itemView.findViewById(R.id.idImagen);
            cardVwCellItemVisita = (CardView) itemView.findViewById(R.id.cardVwCellItemVisita);
        }
    }

}
