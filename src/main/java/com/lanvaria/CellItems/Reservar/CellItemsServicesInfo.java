/*
 * Lists the time slots of one service, showing name, description, room and start and end hours.
 * Tapping a slot checks the stored user preferences. A user marked as invited gets a full-screen
 * dialog whose button goes to login. Any other user gets a confirmation alert; accepting it starts
 * SetReservationService for that slot. The dialog given to the constructor is held as dialogBefore
 * and passed on to that request.
 */
package com.lanvaria.CellItems.Reservar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.Functionality.Functions;
import com.lanvaria.Items.ItemServicesInfo;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesUser;
import com.lanvaria.WebServices.Setters.SetReservationService;

import java.util.ArrayList;
import java.util.Objects;

public class CellItemsServicesInfo extends RecyclerView.Adapter<CellItemsServicesInfo.ViewHolderServicesInfo> {
    Activity activity;
    private LayoutInflater inflater;
    private ArrayList<ItemServicesInfo> listServicesInfo;
    FragmentManager fm;
    /**
     * The dialog this list is shown in; it is handed to SetReservationService when a reservation
     * is confirmed.
     */
    private Dialog dialogBefore;

    public CellItemsServicesInfo(Activity activity, FragmentManager fm,
                                 ArrayList<ItemServicesInfo> listServicesInfo, Dialog dialog) {
        this.activity = activity;
        this.listServicesInfo = listServicesInfo;
        this.fm = fm;
        this.dialogBefore = dialog;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public ViewHolderServicesInfo onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cell_reserves_services, parent, false);
        return new ViewHolderServicesInfo(view);
    }

    @Override
    public void onBindViewHolder(ViewHolderServicesInfo holder, int position) {
        final ItemServicesInfo itemServiceInfo = listServicesInfo.get(position);

        // Start and end are split on a space and index 1 is shown as the hour. A value like "date
        // time" shows only its time part, and a value with no space makes index 1 throw
        // ArrayIndexOutOfBoundsException during binding.
        final String[] StartDate = itemServiceInfo.getStart().split(" ");  //StartDate[1] -> hora inicio
        final String[] EndDate = itemServiceInfo.getEnd().split(" "); // EndDate[1] -> hora fin

        holder.textViewName.setText(itemServiceInfo.getName());
        // The item's description goes into the view named textViewInstructor.
        holder.textViewInstructor.setText(itemServiceInfo.getDescription());
        holder.textViewRoom.setText(itemServiceInfo.getRoom());
        holder.textViewStart.setText(StartDate[1]);
        holder.textViewEnd.setText(EndDate[1]);

        holder.cardVwCellItemReservesInfo.setOnClickListener(view -> {
            // The invited flag is read when the row is tapped, not when it is bound, so it
            // reflects the preferences as they are at tap time.
            PreferencesUser preferences = new PreferencesUser(activity.getApplicationContext());
            boolean control = preferences.isUserInvited();

            // Invited users never reach the reservation alert.
            if(control)
                showDialogStop();
            else
                ReserveService(itemServiceInfo);
        });
    }


    @Override
    public int getItemCount() {
        return listServicesInfo.size();
    }

    class ViewHolderServicesInfo extends RecyclerView.ViewHolder {
        TextView textViewName, textViewInstructor, textViewRoom, textViewFrom, textViewStart,
                textViewTo, textViewEnd, textViewReservar;
        FrameLayout cardVwCellItemReservesInfo;

        String fontOpenSans = "fonts/OpenSans/OpenSans-Regular.ttf";
        /**
         * Each holder loads its own three typefaces from assets through the outer activity.
         */
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), fontOpenSans);

        String fontOpenSansBold = "fonts/OpenSans/OpenSans-Bold.ttf";
        Typeface tfb = Typeface.createFromAsset(activity.getAssets(), fontOpenSansBold);

        String fontOpenSansSemiBold = "fonts/OpenSans/OpenSans-SemiBold.ttf";
        Typeface tfsb = Typeface.createFromAsset(activity.getAssets(), fontOpenSansSemiBold);

        ViewHolderServicesInfo(View view) {
            super(view);

            textViewName = view.findViewById(R.id.textViewName);
            textViewName.setTypeface(tfsb);
            textViewInstructor = view.findViewById(R.id.textViewInstructor);
            textViewInstructor.setTypeface(tf);
            textViewRoom = view.findViewById(R.id.textViewRoom);
            textViewRoom.setTypeface(tf);
            textViewFrom = view.findViewById(R.id.textViewFrom);
            textViewFrom.setTypeface(tfsb);
            textViewStart = view.findViewById(R.id.textViewStart);
            textViewStart.setTypeface(tf);
            textViewTo = view.findViewById(R.id.textViewTo);
            textViewTo.setTypeface(tfsb);
            textViewEnd = view.findViewById(R.id.textViewEnd);
            textViewEnd.setTypeface(tf);
            textViewReservar = view.findViewById(R.id.textViewReservar);
            textViewReservar.setTypeface(tfsb);

            cardVwCellItemReservesInfo = view.findViewById(R.id.cardVwCellItemReservesInfo);
        }
    }

    /**
     * Full-screen notice for invited users. Its button calls Functions.redirectToLogin, and
     * nothing in this method dismisses the dialog.
     */
    private void showDialogStop() {
        final Dialog dialogAccountInvited = new Dialog(activity);
        dialogAccountInvited.setContentView(R.layout.dialog_account_invited);
        Objects.requireNonNull(dialogAccountInvited.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogAccountInvited.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        String fontOpenSansNormal = "fonts/OpenSans/OpenSans-Regular.ttf";
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), fontOpenSansNormal);

        TextView textViewSent = dialogAccountInvited.findViewById(R.id.textViewSent);
        TextView textViewDesc = dialogAccountInvited.findViewById(R.id.textViewDesc);
        Button buttonReg = dialogAccountInvited.findViewById(R.id.buttonReg);

        textViewSent.setTypeface(tf);
        textViewDesc.setTypeface(tf);
        buttonReg.setTypeface(tf);

        buttonReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Functions functions = new Functions(activity);
                functions.redirectToLogin();
            }
        });
        dialogAccountInvited.show();
    }

    private void ReserveService(ItemServicesInfo servicesInfo) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle("Reservar");
        alert.setMessage("¿Está seguro que desea reservar este servicio?");
        // Not cancelable, so back presses and outside touches don't close the alert; only its two
        // buttons do.
        alert.setCancelable(false);
        // Accepting starts the reservation request with the tapped item and the enclosing dialog.
        alert.setPositiveButton("Aceptar", (dialog, which) ->
                new SetReservationService(activity, fm, servicesInfo, dialogBefore).execute()
        );

        // A null listener means Cancel only closes the alert.
        alert.setNegativeButton("Cancelar", null);
        alert.show();
    }
}
