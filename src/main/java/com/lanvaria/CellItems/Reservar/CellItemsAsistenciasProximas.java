/*
 * Shows a list of upcoming bookings in a RecyclerView and lets the user inspect or cancel each
 * one. onBindViewHolder fills a card from an ItemAsistenciasProximas and sets a click that opens
 * showDialogAssistence, a full-screen detail dialog. That dialog's cancel button opens
 * showAlertDialogDeleteReserve, which asks for confirmation and starts one of the delete
 * web-service calls. The kind of lesson is decided everywhere by substring tests on getTypeLesson
 * for "Clase Live" and "Lista de Espera". A room layout equal to the text "null" means no place is
 * shown. The activity, fragment manager and RecyclerView given to the constructor are handed on to
 * those calls.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.Items.ItemAsistenciasProximas;
import com.lanvaria.R;
import com.lanvaria.WebServices.Deleters.DeleteLiveReservation;
import com.lanvaria.WebServices.Deleters.DeleteReservation;
import com.lanvaria.WebServices.Deleters.DeleteWaitingList;
import com.lanvaria.WebServices.Getters.GetReservesZoomParams;

import java.util.ArrayList;
import java.util.Objects;

public class CellItemsAsistenciasProximas extends RecyclerView.Adapter<CellItemsAsistenciasProximas.ViewHolderAsistenciasProximas> {

    private LayoutInflater inflater;
    /**
     * Stored as given, not copied, so binding and getItemCount read the caller's list directly.
     */
    private ArrayList<ItemAsistenciasProximas> listItemAsistenciasProximas;
    FragmentManager fm;
    Activity activity;
    /**
     * Not used for display here; it is passed, together with fm and the detail dialog, to every
     * delete call.
     */
    private RecyclerView RVReservs;

    public CellItemsAsistenciasProximas(Activity activity, FragmentManager fm, ArrayList<ItemAsistenciasProximas> listItemAsistenciasProximas, RecyclerView rVReservs) {
        super();
        this.activity = activity;
        this.listItemAsistenciasProximas = listItemAsistenciasProximas;
        this.fm = fm;
        this.RVReservs = rVReservs;
        // The inflater is built once from the activity and reused for every cell.
        inflater = LayoutInflater.from(activity);
    }

    @NonNull
    @Override
    public CellItemsAsistenciasProximas.ViewHolderAsistenciasProximas onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the returned view itself.
        View view = inflater.inflate(R.layout.cell_item_asistencias_proximas, parent, false);
        CellItemsAsistenciasProximas.ViewHolderAsistenciasProximas viewHolderAsistenciasProximas = new CellItemsAsistenciasProximas.ViewHolderAsistenciasProximas(view);
        return viewHolderAsistenciasProximas;
    }

    @Override
    public void onBindViewHolder(@NonNull CellItemsAsistenciasProximas.ViewHolderAsistenciasProximas holder, int position) {
        // The position indexes straight into the list, so the list must not shrink without the
        // adapter being notified.
        ItemAsistenciasProximas objAsistenciasProximas = listItemAsistenciasProximas.get(position);

        holder.textViewClase.setText(objAsistenciasProximas.getDisciplineName());
        holder.textViewInstructor.setText(objAsistenciasProximas.getInstructorName());

        String typeLesson = objAsistenciasProximas.getTypeLesson();

        // Any type containing "Clase Live", including longer values, shows the live marker. Both
        // branches set visibility because a recycled holder keeps whatever visibility its previous
        // item left.
        if(typeLesson.contains("Clase Live")){
            holder.llytTypeLesson.setVisibility(View.VISIBLE);
        }else{
            holder.llytTypeLesson.setVisibility(View.GONE);
        }
        // Collapses every waiting-list variant to the bare label. For example, "Clase Live Lista
        // de Espera" is shown as "Lista de Espera", while the live marker above was already
        // decided from the full value.
        if (typeLesson.contains("Lista de Espera")) {
            typeLesson = "Lista de Espera";
        }
        holder.textViewSC.setText(typeLesson);
        holder.textViewDate.setText(objAsistenciasProximas.getDateLesson());
        holder.textViewHour.setText(objAsistenciasProximas.getStarTime());

        String roomLayout = objAsistenciasProximas.getRoomLayout();
        // The literal text "null" marks a missing place; any other value, even an empty one, shows
        // the place row. The label test uses the normalized typeLesson, which still contains the
        // phrase.
        if (!roomLayout.equals("null")) {
            if (typeLesson.contains("Lista de Espera")) {
                holder.place.setText("Posición de Espera: ");
            } else {
                holder.place.setText("Lugar: ");
            }
            holder.layoutRoom.setVisibility(View.VISIBLE);
            holder.placeD.setText(roomLayout);
        } else {
            holder.layoutRoom.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind so that a recycled card opens the item now at
        // this position.
        holder.cardVwCellItemAssistence.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDialogAssistence(objAsistenciasProximas);
                    }
                }
        );
    }

    @Override
    public int getItemCount() {
        return listItemAsistenciasProximas.size();
    }

    /**
     * Inner, non-static class because its field initializers read the adapter's activity to load
     * the fonts. Field initializers run right after super(itemView), so tf and tfb exist before
     * the lookups below. Each holder loads both typefaces from assets again.
     */
    class ViewHolderAsistenciasProximas extends RecyclerView.ViewHolder{
        TextView textViewClase;
        String fontOpenSans = "fonts/OpenSans/OpenSans-Regular.ttf";
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), fontOpenSans);
        String fontOpenSansBold = "fonts/OpenSans/OpenSans-Bold.ttf";
        Typeface tfb = Typeface.createFromAsset(activity.getAssets(), fontOpenSansBold);
        TextView textViewInstructor, textViewSC, textViewDate, textViewHour, textViewDetalles, place, placeD;
        LinearLayout layoutRoom, llytTypeLesson;
        FrameLayout cardVwCellItemAssistence;
        ViewHolderAsistenciasProximas(View itemView){
            super(itemView);

            textViewClase = (TextView) itemView.findViewById(R.id.textViewClase);
            textViewClase.setTypeface(tfb);

            textViewInstructor = (TextView) itemView.findViewById(R.id.textViewInstructor);
            textViewInstructor.setTypeface(tf);

            textViewSC = (TextView) itemView.findViewById(R.id.textViewSC);
            textViewSC.setTypeface(tf);

            textViewDate = (TextView) itemView.findViewById(R.id.textViewDate);
            textViewDate.setTypeface(tf);

            textViewHour = (TextView) itemView.findViewById(R.id.textViewHour);
            textViewHour.setTypeface(tf);

            textViewDetalles = (TextView) itemView.findViewById(R.id.textViewDetalles);
            textViewDetalles.setTypeface(tfb);

            place = (TextView)itemView.findViewById(R.id.place);
            place.setTypeface(tf);

            placeD = (TextView)itemView.findViewById(R.id.placeD);
            placeD.setTypeface(tf);

            layoutRoom = (LinearLayout) itemView.findViewById(R.id.layoutRoom);
            // These two rows get no typeface; onBindViewHolder only toggles their visibility.
            llytTypeLesson = (LinearLayout)itemView.findViewById(R.id.llytTypeLesson);

            cardVwCellItemAssistence = (FrameLayout)itemView.findViewById(R.id.cardVwCellItemAssistence);
        }
    }

    private void showDialogAssistence(ItemAsistenciasProximas objAsistenciasProximas){
        // A new dialog is built on every click. Its window is stretched to match parent and given
        // a transparent background, so only the layout's own drawing shows.
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_assistence_info);
        Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        String fontOpenSans = "fonts/OpenSans/OpenSans-Regular.ttf";
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), fontOpenSans);
        String fontOpenSansBold = "fonts/OpenSans/OpenSans-Bold.ttf";
        Typeface tfb = Typeface.createFromAsset(activity.getAssets(), fontOpenSansBold);

        Button btnCloseDialog = (Button)dialog.findViewById(R.id.btnCloseDialog);
        btnCloseDialog.setOnClickListener(view -> dialog.dismiss());

        TextView textViewClassBar = (TextView)dialog.findViewById(R.id.textViewClass);
        textViewClassBar.setTypeface(tfb);
        textViewClassBar.setText(objAsistenciasProximas.getDisciplineName());

        TextView txvFieldName = (TextView)dialog.findViewById(R.id.txvFieldName);
        txvFieldName.setTypeface(tfb);

        TextView txvValueName = (TextView)dialog.findViewById(R.id.txvValueName);
        txvValueName.setTypeface(tf);
        txvValueName.setText(objAsistenciasProximas.getNameLesson());

        TextView txvFieldInstructor = (TextView)dialog.findViewById(R.id.txvFieldInstructor);
        txvFieldInstructor.setTypeface(tfb);

        TextView txvValueInstructor = (TextView)dialog.findViewById(R.id.txvValueInstructor);
        txvValueInstructor.setTypeface(tf);

        txvValueInstructor.setText(objAsistenciasProximas.getInstructorName());

        String roomLayout = objAsistenciasProximas.getRoomLayout();
        TextView textViewPlaceRD = null;
        // Defaults to "0" when the layout is "null" and otherwise holds the layout text. It is
        // used only by the cancel path, which passes it to DeleteReservation.
        String placeValue = "0";
        if (!roomLayout.equals("null")) {
            placeValue = roomLayout;
        }
        if (!roomLayout.equals("null")) {

            LinearLayout layoutPlaceR = (LinearLayout) dialog.findViewById(R.id.layoutPlaceR);
            layoutPlaceR.setVisibility(View.VISIBLE);

            TextView textViewPlaceR = (TextView) dialog.findViewById(R.id.textViewPlaceR);
            textViewPlaceR.setTypeface(tfb);
            // Only the waiting-list case overrides the label; for other types the layout's own
            // text stays.
            if (objAsistenciasProximas.getTypeLesson().contains("Lista de Espera")) {
                textViewPlaceR.setText("Posición de Espera: ");
            }

            textViewPlaceRD = (TextView) dialog.findViewById(R.id.textViewPlaceRD);
            textViewPlaceRD.setTypeface(tf);
            textViewPlaceRD.setText(roomLayout);
        }

        TextView textViewDateI = (TextView)dialog.findViewById(R.id.textViewDateI);
        textViewDateI.setTypeface(tfb);

        TextView textViewDate = (TextView)dialog.findViewById(R.id.textViewDate);
        textViewDate.setTypeface(tf);
        textViewDate.setText(objAsistenciasProximas.getDateLesson());

        TextView textViewStartI = (TextView)dialog.findViewById(R.id.textViewStartI);
        textViewStartI.setTypeface(tfb);

        TextView textViewStart = (TextView)dialog.findViewById(R.id.textViewStart);
        textViewStart.setTypeface(tf);
        // The start time gets an " hrs." suffix, e.g. "07:00" becomes "07:00 hrs.".
        textViewStart.setText(objAsistenciasProximas.getStarTime() + " hrs.");

        TextView textViewTypeI = (TextView)dialog.findViewById(R.id.textViewTypeI);
        textViewTypeI.setTypeface(tfb);

        TextView textViewType = (TextView)dialog.findViewById(R.id.textViewType);
        textViewType.setTypeface(tf);

        String typeLesson = objAsistenciasProximas.getTypeLesson();

        // The same normalization as in the cell, but only for the shown text. typeLesson itself
        // stays unchanged and is what the cancel path tests.
        if (typeLesson.contains("Lista de Espera")) {
            textViewType.setText("Lista de Espera");
        }else{
            textViewType.setText(typeLesson);
        }

        // In this dialog the rating area, its divider line and the stars are always hidden.
        LinearLayout llCalification = (LinearLayout)dialog.findViewById(R.id.llCalification);
        llCalification.setVisibility(View.GONE);
        LinearLayout lLline = (LinearLayout)dialog.findViewById(R.id.lLline);
        lLline.setVisibility(View.GONE);
        LinearLayout linearStars = (LinearLayout)dialog.findViewById(R.id.linearStars);
        linearStars.setVisibility(View.GONE);

        String lessonId = objAsistenciasProximas.getLessonId();
        // The join button starts hidden with its listener already attached. It becomes visible
        // only when the lesson has a name and the type is exactly "Clase Live", so a longer type
        // that contains the phrase never shows it. A click runs GetReservesZoomParams for this
        // lesson id.
        Button btnGoToLiveLesson = (Button)dialog.findViewById(R.id.btnGoToLiveLesson);
        btnGoToLiveLesson.setVisibility(View.GONE);
        btnGoToLiveLesson.setOnClickListener(view -> new GetReservesZoomParams(activity, lessonId).execute());

        // A non-empty lesson name reveals the name row and its divider; getNameLesson must not
        // return null or this call throws.
        if(!objAsistenciasProximas.getNameLesson().isEmpty()){
            LinearLayout llytNameLesson = dialog.findViewById(R.id.llytNameLesson);
            llytNameLesson.setVisibility(View.VISIBLE);

            LinearLayout llytLineNameLesson = dialog.findViewById(R.id.llytLineNameLesson);
            llytLineNameLesson.setVisibility(View.VISIBLE);

            if(typeLesson.equals("Clase Live")){
                btnGoToLiveLesson.setVisibility(View.VISIBLE);
            }
        }

        String reserveId = objAsistenciasProximas.getReserveId();
        String lessonRecordId = objAsistenciasProximas.getLessonRecordId();

        // placeValue is reassigned above, so the lambda can only capture this effectively final
        // copy. typeLesson needs no copy because it is never reassigned.
        String finalPlaceValue = placeValue;
        TextView btnCancelReserve = (TextView)dialog.findViewById(R.id.btnCancelReserve);
        btnCancelReserve.setOnClickListener(v -> showAlertDialogDeleteReserve(typeLesson, lessonRecordId, reserveId, dialog, finalPlaceValue));

        dialog.show();
    }

    /**
     * Asks for confirmation. On "Aceptar" it chooses one delete call from typeLesson and hands it
     * the detail dialog. "Cancelar" only closes the alert.
     */
    private void showAlertDialogDeleteReserve(String typeLesson, String lessonRecordId, String reserveId, Dialog dialog, String placeValue){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String title = "Cancelar Reserva";
        String message = "¿Está seguro de cancelar esta reserva?";
        // Waiting-list types get their own title and message; all other types use the reservation
        // wording.
        if (typeLesson.contains("Lista de Espera")) {
            title = "Cancelar Lista de Espera";
            message = "¿Está seguro de cancelar esta lista de espera?";
        }
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("Aceptar", (alertDialog, which) -> {
            // Branch order matters: the exact "Clase Live" test has to come first, because that
            // value also passes the contains test below. Traced cases: "Clase Live" goes to
            // DeleteLiveReservation. A longer value containing "Clase Live" goes to
            // DeleteWaitingList with 1. A value containing only "Lista de Espera" goes to
            // DeleteWaitingList with 0. Any other type goes to DeleteReservation with the place
            // value.
            if(typeLesson.equals("Clase Live")){
                new DeleteLiveReservation(activity, fm, lessonRecordId, reserveId, RVReservs, dialog).execute();
            }else if(typeLesson.contains("Clase Live")){
                new DeleteWaitingList(activity, fm, 1, reserveId, RVReservs, dialog).execute();
            }else if(typeLesson.contains("Lista de Espera")){
                new DeleteWaitingList(activity, fm, 0, reserveId, RVReservs, dialog).execute();
            }
            else{
                new DeleteReservation(activity, fm, lessonRecordId, reserveId, RVReservs, dialog, placeValue).execute();
            }
        });
        builder.setNegativeButton("Cancelar", (alertDialog, which) -> alertDialog.dismiss());
        builder.show();
    }

}
