/*
 * Adapter tied to a Dialog that lists ItemLogin rows, each combining a user's profile with one
 * establishment, as cards with a logo and a name. Tapping a card turns the row into a User and an
 * Establishment and hands each to its preferences class. It then pulls a merchant id from the
 * row's JSON credentials, cancels the dialog and restarts at MainActivity in a new task. The
 * activity sits in a static field that every constructor overwrites and that the static view
 * holder reads for its font, so the adapter must exist before its holders.
 */
package com.lanvaria.CellItems;

import android.app.Activity;
import android.app.Dialog;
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
import com.lanvaria.Models.User;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesEstablishment;
import com.lanvaria.SharedPreferences.PreferencesUser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CellItemBranchByUser extends RecyclerView.Adapter<CellItemBranchByUser.ViewHolderBranch> {

    private LayoutInflater inflater;
    /**
     * Static and package-visible, so the last constructor call decides the activity for every
     * instance and holder.
     */
    static Activity activity;
    private ArrayList<ItemLogin> listBranch;
    FragmentManager fm;
    /**
     * Cancelled on a card tap just before navigation, whether or not the credential parsing
     * succeeded.
     */
    private Dialog dialogBefore;

    //Constructor
    public CellItemBranchByUser(Activity activity, ArrayList<ItemLogin> listBranch, Dialog dialogBefore) {
        super();
        this.activity = activity;
        this.listBranch = listBranch;
        this.dialogBefore = dialogBefore;
        inflater = LayoutInflater.from(activity);
    }

    @NonNull
    @Override
    public CellItemBranchByUser.ViewHolderBranch onCreateViewHolder(ViewGroup parent, int viewType) {
        View miVista = inflater
                .inflate(R.layout.cell_item_list_branch_by_user, parent, false);
        return new CellItemBranchByUser.ViewHolderBranch(miVista);
    }

    @Override
    public void onBindViewHolder(@NonNull CellItemBranchByUser.ViewHolderBranch holder, final int position) {
        //Objeto de datos en el array
        final ItemLogin objEstablishment = listBranch.get(position);

        //Imagen del establecimiento
        String urlImage = objEstablishment.getLogoEstablishment();
        // urlImage must not be null. An empty string falls back to the bundled logo, after any
        // load still pending for this reused row is cancelled.
        if (urlImage.isEmpty()) {
            Picasso.with(activity.getApplicationContext()).cancelRequest(holder.idImagen);
            holder.idImagen.setImageResource(R.drawable.logo);
        } else {
            // Picasso is bound to the application context, and the image is scaled to 500x500
            // pixels before CircleTransform runs; for example, a 1200x800 logo becomes 500x500,
            // because resize alone does not keep the aspect ratio.
            Picasso.with(activity.getApplicationContext())
                    .load(urlImage)
                    .resize(500, 500)
                    .transform(new CircleTransform())
                    .into(holder.idImagen);
        }

        holder.idNombre.setText(objEstablishment.getEstablishmentName());

        //listener opcion de visitas
        holder.cardVwCellItemVisita.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /* Save the user preferences */
                User objUser=new User();
                objUser.setId(objEstablishment.getIdUser());
                objUser.setDni(objEstablishment.getDni());
                objUser.setName(objEstablishment.getName());
                objUser.setLastName(objEstablishment.getLastname());
                objUser.setCellPhone(objEstablishment.getCellphone());
                objUser.setBirthDate(objEstablishment.getBirthDate());
                objUser.setGender(objEstablishment.getGender());
                objUser.setPhoto(objEstablishment.getPhoto());
                objUser.setEmail(objEstablishment.getEmail());
                Context contextoUser = activity.getApplicationContext();
                // The user is handed to its preferences class before the establishment is built.
                PreferencesUser preferencesUser = new PreferencesUser(contextoUser, objUser);

                //Preferencia del establecimiento
                Establishment objEstablishmento = new Establishment();
                // Unlike the all-establishments adapter, shareBD, platform, currencies, links and
                // the online-lesson and recurrent-client flags all come from the row here.
                objEstablishmento.setId(objEstablishment.getEstablishmentId());
                objEstablishmento.setOrganizationId(objEstablishment.getOrganizationId());
                objEstablishmento.setName(objEstablishment.getEstablishmentName());
                objEstablishmento.setPlatform(objEstablishment.getPlatform());
                objEstablishmento.setCurrency(objEstablishment.getCurrency());
                objEstablishmento.setCurrencyPayu(objEstablishment.getCurrencyPayu());
                objEstablishmento.setCurrencyStripe(objEstablishment.getCurrencyStripe());
                objEstablishmento.setUrlTermsAndConditions(objEstablishment.getUrlTermsAndConditions());
                objEstablishmento.setUrlPrivacyPolicies(objEstablishment.getUrlPrivacyPolicies());
                objEstablishmento.setContactInfo(objEstablishment.getContactInfo());
                /* Set the shared database name */
                objEstablishmento.setShareBD(objEstablishment.getShareBd());
                /* Set the waiting list status of the establishment */
                objEstablishmento.setStatusWaitingList(objEstablishment.getStatusWaitingList());
                /* Set the status of mode cine */
                objEstablishmento.setStatusModeCine(objEstablishment.getStatusModeCine());
                objEstablishmento.setStatusCoupon(objEstablishment.getStatusCoupon());
                /* Set the status of online lessons */
                objEstablishmento.setStatusOnlineLessons(objEstablishment.getStatusOnlineLessons());
                /* Set the status of recurrent client */
                objEstablishmento.setStatusRecurrentClient(objEstablishment.getStatusRecurrentClients());
                /* Set the status of onsite payment membership */
                objEstablishmento.setStatusOnsitePaymentMembership(objEstablishment.getStatusOnsitePaymentMembership());

                Context contexto = activity.getApplicationContext();
                // This instance is kept in a variable because the credential loop below writes to
                // it.
                PreferencesEstablishment preferencesEstablishment = new PreferencesEstablishment(contexto, objEstablishmento);

                /* Save in preferences the Kushki credential from the establishment credentials */
                try {
                    // getCredentials must hold JSON array text; malformed text throws
                    // JSONException, which skips the rest of this block.
                    JSONArray array = new JSONArray(objEstablishment.getCredentials());
                    int len = array.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject oStructure = array.getJSONObject(i);
                        // Matches entries whose origin prints as "1", so both the number 1 and the
                        // string "1" qualify; with
                        // [{origin:2},{origin:1,keys:{publicMerchantId:X}}] only the second entry
                        // sets X. If several entries match, the last one wins, and an entry
                        // lacking origin throws.
                        if (oStructure.get("origin").toString().equals("1")) {
                            // A matching entry without keys or publicMerchantId throws
                            // JSONException and ends the loop early.
                            preferencesEstablishment.setCredentialKushki(oStructure.getJSONObject("keys").get("publicMerchantId").toString());
                        }
                    }
                } catch (JSONException e) {
                    // Parsing failures are only logged; any credential already written stays, and
                    // the tap still goes on to navigation.
                    Log.e("CellItemBranchByUser", e.getMessage());
                }
                // The dialog is cancelled before MainActivity is started and the hosting activity
                // is finished.
                dialogBefore.cancel();

                //Main Activity
                //Se envia a la actividad principal e Inicia todo desde ahi
                Intent intend = new Intent(activity, MainActivity.class);
                // CLEAR_TASK with NEW_TASK empties the current task so MainActivity becomes its
                // root; no idBranchOffice extra is added on this path.
                intend.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intend);
                activity.finish();
            }
        });

    }

    @Override
    public int getItemCount() {
        return listBranch.size();
    }

    /**
     * Static; its Typeface initializer reads the adapter's static activity field, which must be
     * set before the first holder is created.
     */
    static class ViewHolderBranch extends RecyclerView.ViewHolder {

        TextView idNombre;
        ImageView idImagen;
        CardView cardVwCellItemVisita;
        /* It gets the name of the font to work with. */
        String fontOpenSans = "fonts/OpenSans/OpenSans-Regular.ttf";
        /* Create object Typeface to set the custom font. */
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), fontOpenSans);

        /**
         * The font fields are initialized before this body runs, so tf is ready to apply to the
         * name view.
         */
        public ViewHolderBranch(View itemView) {
            super(itemView);

            idNombre = (TextView) itemView.findViewById(R.id.idNombre);
            idNombre.setTypeface(tf);
            idImagen = (ImageView) itemView.findViewById(R.id.idImagen);
            cardVwCellItemVisita = (CardView) itemView.findViewById(R.id.cardVwCellItemVisita);
        }
    }

}
