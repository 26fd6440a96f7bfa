/*
 * Shows a list of past lessons in a RecyclerView and lets the user rate one of them. Each row
 * shows discipline, instructor, lesson type, date, start time, an optional room, and the stored
 * rating as gold stars. Tapping a row opens a full-screen dialog with the same details. If the
 * rating is not "1" to "5", the dialog shows a star picker. Picking a star closes the dialog and
 * opens a confirmation, and accepting it runs PutAddReserveRating with the reserve id and the
 * chosen score. The activity supplies the context, fonts, drawables and dialogs, and the fragment
 * manager is passed through to that request.
 */
package com.lanvaria.CellItems.Reservar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.Items.ItemAsistenciasPasadas;
import com.lanvaria.R;
import com.lanvaria.WebServices.Putts.PutAddReserveRating;

import java.util.ArrayList;
import java.util.Objects;

public class CellItemsAsistenciasPasadas extends RecyclerView.Adapter<CellItemsAsistenciasPasadas.ViewHolderAsistenciasPasadas>{
    /**
     * Used as the context for the inflater, the asset fonts, the star drawables, both dialogs and
     * the rating request.
     */
    Activity activity;
    private LayoutInflater inflater;
    /**
     * The constructor stores the caller's list reference as is. Rows are read from it by position,
     * and its size is the item count.
     */
    private ArrayList<ItemAsistenciasPasadas> listItemAsistenciasPasadas;
    /**
     * Used only as an argument to PutAddReserveRating when a rating is confirmed.
     */
    FragmentManager fm;

    public CellItemsAsistenciasPasadas(Activity activity, FragmentManager fm, ArrayList<ItemAsistenciasPasadas> listItemAsistenciasPasadas) {
        this.activity = activity;
        this.listItemAsistenciasPasadas = listItemAsistenciasPasadas;
        this.fm = fm;
        inflater = LayoutInflater.from(activity);
    }

    @NonNull
    @Override
    public ViewHolderAsistenciasPasadas onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with false gives the row the parent's layout params without attaching it,
        // since RecyclerView attaches the view itself.
        View layout = inflater.inflate(R.layout.cell_item_asistencias_pasadas, parent, false);
        return new ViewHolderAsistenciasPasadas(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderAsistenciasPasadas holder, int position) {

        // Final so the row's click listener can capture this item and open the dialog for it.
        final ItemAsistenciasPasadas objAsistenciasPasadas = listItemAsistenciasPasadas.get(position);

        holder.textViewClase.setText(objAsistenciasPasadas.getDisciplineName());
        holder.textViewInstructor.setText(objAsistenciasPasadas.getInstructorName());
        String typeLesson = objAsistenciasPasadas.getTypeLesson();
        // Only an exact, case-sensitive "Clase Live" shows the type block and hides the stars; any
        // other text shows the stars. Both branches set both views because a recycled holder may
        // carry the other state. A null type throws here.
        if (typeLesson.equals("Clase Live")){
            holder.llytTypeLesson.setVisibility(View.VISIBLE);
            holder.llytStars.setVisibility(View.GONE);
        } else {
            holder.llytTypeLesson.setVisibility(View.GONE);
            holder.llytStars.setVisibility(View.VISIBLE);
        }
        // The raw type text is shown whichever branch ran.
        holder.textViewSC.setText(typeLesson);
        holder.textViewDate.setText(objAsistenciasPasadas.getDateLesson());
        holder.textViewHour.setText(objAsistenciasPasadas.getStarTime());

        // The room is compared with the four-letter text "null", not with a Java null. For
        // example, "null" hides the room row, while "Sala 2" shows it with that text. A real null
        // throws.
        if (!objAsistenciasPasadas.getRoomLayout().equals("null")){
            holder.layoutRoom.setVisibility(View.VISIBLE);
            holder.placeD.setText(objAsistenciasPasadas.getRoomLayout());
        }else{
            holder.layoutRoom.setVisibility(View.GONE);
        }

        String qualificationAssistance = objAsistenciasPasadas.getRating();
        final String reserveId = objAsistenciasPasadas.getReserveId();

        // One gold drawable is fetched per bind and shared by every gold star in this row.
        Drawable imagen = ContextCompat.getDrawable(activity, R.mipmap.estrella_dorada);

        // Reset stars of a recycled holder before painting this rating
        Drawable imagenVacia = ContextCompat.getDrawable(activity, R.mipmap.estrella_vacia);
        holder.imageViewAsisstanceStarOne.setImageDrawable(imagenVacia);
        holder.imageViewAsisstanceStarTwo.setImageDrawable(imagenVacia);
        holder.imageViewAsisstanceStarThree.setImageDrawable(imagenVacia);
        holder.imageViewAsisstanceStarFour.setImageDrawable(imagenVacia);
        holder.imageViewAsisstanceStarFive.setImageDrawable(imagenVacia);

        // The cases are cumulative: "3" paints stars one to three gold and leaves four and five
        // empty from the reset above. Any other text, such as "0", "" or "4.0", matches no case
        // and leaves all five empty. A null rating throws, because a switch on a null String does.
        switch (qualificationAssistance){
            case "5":
                holder.imageViewAsisstanceStarOne.setImageDrawable(imagen);
                holder.imageViewAsisstanceStarTwo.setImageDrawable(imagen);
                holder.imageViewAsisstanceStarThree.setImageDrawable(imagen);
                holder.imageViewAsisstanceStarFour.setImageDrawable(imagen);
                holder.imageViewAsisstanceStarFive.setImageDrawable(imagen);
                break;
            case "4":
                holder.imageViewAsisstanceStarOne.setImageDrawable(imagen);
                holder.imageViewAsisstanceStarTwo.setImageDrawable(imagen);
                holder.imageViewAsisstanceStarThree.setImageDrawable(imagen);
                holder.imageViewAsisstanceStarFour.setImageDrawable(imagen);
                break;
            case "3":
                holder.imageViewAsisstanceStarOne.setImageDrawable(imagen);
                holder.imageViewAsisstanceStarTwo.setImageDrawable(imagen);
                holder.imageViewAsisstanceStarThree.setImageDrawable(imagen);
                break;
            case "2":
                holder.imageViewAsisstanceStarOne.setImageDrawable(imagen);
                holder.imageViewAsisstanceStarTwo.setImageDrawable(imagen);
                break;
            case "1":
                holder.imageViewAsisstanceStarOne.setImageDrawable(imagen);
                break;
            default:
                break;
        }

        // A new listener replaces the old one on each bind, so a recycled holder opens the dialog
        // for the item it now shows, not the one it showed before.
        holder.cardVwCellItemClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogAssistence(objAsistenciasPasadas);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listItemAsistenciasPasadas.size();
    }

    /**
     * Not static, so it can reach the adapter's activity to load fonts. Its field initializers
     * load three font files from assets for each holder created.
     */
    class ViewHolderAsistenciasPasadas extends RecyclerView.ViewHolder {

        String fontOpenSans = "fonts/OpenSans/OpenSans-Regular.ttf";
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), fontOpenSans);

        String fontOpenSansBold = "fonts/OpenSans/OpenSans-Bold.ttf";
        Typeface tfb = Typeface.createFromAsset(activity.getAssets(), fontOpenSansBold);

        String fontOpenSansSemiBold = "fonts/OpenSans/OpenSans-SemiBold.ttf";
        Typeface tfsb = Typeface.createFromAsset(activity.getAssets(), fontOpenSansSemiBold);

        TextView textViewClase, textViewInstructor, textViewSC, textViewDate,
                textViewHour, textViewDetalles, place, placeD;
        LinearLayout layoutRoom, llytStars, llytTypeLesson;
        ImageView imageViewAsisstanceStarOne, imageViewAsisstanceStarTwo,
                imageViewAsisstanceStarThree, imageViewAsisstanceStarFour, imageViewAsisstanceStarFive;
        FrameLayout cardVwCellItemClases;

        /**
         * Looks up each view once and sets its font; the text itself is set later in
         * onBindViewHolder. The class name is semibold, the details label bold, and the rest
         * regular.
         */
        ViewHolderAsistenciasPasadas(@NonNull View itemView) {
            super(itemView);
            textViewClase = itemView.findViewById(R.id.textViewClase);
            textViewClase.setTypeface(tfsb);
            textViewInstructor = itemView.findViewById(R.id.textViewInstructor);
            textViewInstructor.setTypeface(tf);
            textViewSC = itemView.findViewById(R.id.textViewSC);
            textViewSC.setTypeface(tf);
            textViewDate = itemView.findViewById(R.id.textViewDate);
            textViewDate.setTypeface(tf);
            textViewHour = itemView.findViewById(R.id.textViewHour);
            textViewHour.setTypeface(tf);
            textViewDetalles = itemView.findViewById(R.id.textViewDetalles);
            textViewDetalles.setTypeface(tfb);
            place = itemView.findViewById(R.id.place);
            place.setTypeface(tf);
            placeD = itemView.findViewById(R.id.placeD);
            placeD.setTypeface(tf);
            layoutRoom = itemView.findViewById(R.id.layoutRoom);
            llytStars = itemView.findViewById(R.id.llytStars);
            llytTypeLesson = itemView.findViewById(R.id.llytTypeLesson);
            imageViewAsisstanceStarOne = itemView.findViewById(R.id.imageViewAsisstanceStarOne);
            imageViewAsisstanceStarTwo = itemView.findViewById(R.id.imageViewAsisstanceStarTwo);
            imageViewAsisstanceStarThree = itemView.findViewById(R.id.imageViewAsisstanceStarThree);
            imageViewAsisstanceStarFour = itemView.findViewById(R.id.imageViewAsisstanceStarFour);
            imageViewAsisstanceStarFive = itemView.findViewById(R.id.imageViewAsisstanceStarFive);
            cardVwCellItemClases = itemView.findViewById(R.id.cardVwCellItemClases);
        }
    }

    /**
     * Builds a new full-screen dialog for one past lesson on each call. It fills in the lesson
     * fields, hides the live-lesson button, the cancel button and the star picker, then reveals
     * the picker only when the stored rating is not "1" to "5". Nothing is kept between calls.
     */
    private void showDialogAssistence(ItemAsistenciasPasadas pasadas) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_assistence_info);
        // Runs after setContentView so the window exists and can be stretched to fill the screen.
        // requireNonNull throws if the dialog has no window. The transparent background lets the
        // layout's own shape show through.
        Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // These fonts are loaded again from assets every time a dialog opens.
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Regular.ttf");
        Typeface tfb = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans/OpenSans-Bold.ttf");

        Button btnCloseDialog = dialog.findViewById(R.id.btnCloseDialog);
        btnCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        TextView textViewClass = dialog.findViewById(R.id.textViewClass);
        textViewClass.setTypeface(tfb);
        textViewClass.setText(pasadas.getDisciplineName());

        TextView txvFieldName = dialog.findViewById(R.id.txvFieldName);
        txvFieldName.setTypeface(tfb);
        TextView txvValueName = dialog.findViewById(R.id.txvValueName);
        txvValueName.setTypeface(tf);
        txvValueName.setText(pasadas.getNameLesson());

        TextView txvFieldInstructor = dialog.findViewById(R.id.txvFieldInstructor);
        txvFieldInstructor.setTypeface(tfb);
        TextView txvValueInstructor = dialog.findViewById(R.id.txvValueInstructor);
        txvValueInstructor.setTypeface(tf);
        txvValueInstructor.setText(pasadas.getInstructorName());

        TextView textViewDateI = dialog.findViewById(R.id.textViewDateI);
        textViewDateI.setTypeface(tfb);
        TextView textViewDate = dialog.findViewById(R.id.textViewDate);
        textViewDate.setTypeface(tf);

        // Same "null" text rule as in the row. When it matches, layoutPlaceR is not touched and
        // keeps the visibility set in the layout.
        String roomLayout = pasadas.getRoomLayout();
        if (!roomLayout.equals("null")){
            LinearLayout layoutPlaceR = dialog.findViewById(R.id.layoutPlaceR);
            layoutPlaceR.setVisibility(View.VISIBLE);
            TextView textViewPlaceR = dialog.findViewById(R.id.textViewPlaceR);
            textViewPlaceR.setTypeface(tfb);
            TextView textViewPlaceRD = dialog.findViewById(R.id.textViewPlaceRD);
            textViewPlaceRD.setTypeface(tf);
            textViewPlaceRD.setText(roomLayout);
        }

        textViewDate.setText(pasadas.getDateLesson());
        TextView textViewStartI = dialog.findViewById(R.id.textViewStartI);
        textViewStartI.setTypeface(tfb);
        TextView textViewStart = dialog.findViewById(R.id.textViewStart);
        textViewStart.setTypeface(tf);
        // The unit is appended to the start time, so "07:00" shows as "07:00 hrs.".
        textViewStart.setText(pasadas.getStarTime() + " hrs.");
        TextView textViewTypeI = dialog.findViewById(R.id.textViewTypeI);
        textViewTypeI.setTypeface(tfb);
        TextView textViewType = dialog.findViewById(R.id.textViewType);
        textViewType.setTypeface(tf);
        textViewType.setText(pasadas.getTypeLesson());

        // Final so the five anonymous star listeners below can capture it.
        final String reserveId = pasadas.getReserveId();

        // Each of the five stars passes its own score, 1 to 5, to showAlertDialogRating. The info
        // dialog closes at once, before the user answers the confirmation, so cancelling there does
        // not reopen it.
        ImageView imageViewQualificationAsisstanceStarOne = dialog.findViewById(R.id.imageViewQualificationAsisstanceStarOne);
        imageViewQualificationAsisstanceStarOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertDialogRating(1, reserveId);
                dialog.dismiss();
            }
        });

        ImageView imageViewQualificationAsisstanceStarTwo = dialog.findViewById(R.id.imageViewQualificationAsisstanceStarTwo);
        imageViewQualificationAsisstanceStarTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertDialogRating(2, reserveId);
                dialog.dismiss();
            }
        });

        ImageView imageViewQualificationAsisstanceStarThree = dialog.findViewById(R.id.imageViewQualificationAsisstanceStarThree);
        imageViewQualificationAsisstanceStarThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertDialogRating(3, reserveId);
                dialog.dismiss();
            }
        });

        ImageView imageViewQualificationAsisstanceStarFour = dialog.findViewById(R.id.imageViewQualificationAsisstanceStarFour);
        imageViewQualificationAsisstanceStarFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertDialogRating(4, reserveId);
                dialog.dismiss();
            }
        });

        ImageView imageViewQualificationAsisstanceStarFive = dialog.findViewById(R.id.imageViewQualificationAsisstanceStarFive);
        imageViewQualificationAsisstanceStarFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertDialogRating(5, reserveId);
                dialog.dismiss();
            }
        });

        // These display stars show an existing rating and are separate from the clickable picker
        // stars above. A new dialog starts with the layout's images, so unlike the row no reset is
        // needed before painting.
        ImageView imageViewAsisstanceStarOne = dialog.findViewById(R.id.imageViewAsisstanceStarOne);
        ImageView imageViewAsisstanceStarTwo = dialog.findViewById(R.id.imageViewAsisstanceStarTwo);
        ImageView imageViewAsisstanceStarThree = dialog.findViewById(R.id.imageViewAsisstanceStarThree);
        ImageView imageViewAsisstanceStarFour = dialog.findViewById(R.id.imageViewAsisstanceStarFour);
        ImageView imageViewAsisstanceStarFive = dialog.findViewById(R.id.imageViewAsisstanceStarFive);

        // The live-lesson button and the cancel-reservation button are hidden every time this
        // dialog opens.
        Button btn_liveReservation = dialog.findViewById(R.id.btnGoToLiveLesson);
        btn_liveReservation.setVisibility(View.GONE);

        TextView btnCancelReserve = dialog.findViewById(R.id.btnCancelReserve);
        btnCancelReserve.setVisibility(View.GONE);

        // The picker starts hidden, and only the default branch of the switch below shows it
        // again.
        LinearLayout linearLayoutStars = dialog.findViewById(R.id.linearStars);
        linearLayoutStars.setVisibility(View.GONE);

        String qualificationAssistance = pasadas.getRating();

        // "1" to "5" paint that many display stars gold and keep the rating row visible. Any other
        // value hides the rating row and its divider line and shows the picker instead. For
        // example, "" lets the user rate, while "2" shows two gold stars and no picker. A null
        // rating throws.
        switch (qualificationAssistance){
            case "5":
                imageViewAsisstanceStarOne.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.estrella_dorada));
                imageViewAsisstanceStarTwo.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.estrella_dorada));
                imageViewAsisstanceStarThree.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.estrella_dorada));
                imageViewAsisstanceStarFour.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.estrella_dorada));
                imageViewAsisstanceStarFive.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.estrella_dorada));
                break;
            case "4":
                imageViewAsisstanceStarOne.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.estrella_dorada));
                imageViewAsisstanceStarTwo.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.estrella_dorada));
                imageViewAsisstanceStarThree.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.estrella_dorada));
                imageViewAsisstanceStarFour.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.estrella_dorada));
                break;
            case "3":
                imageViewAsisstanceStarOne.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.estrella_dorada));
                imageViewAsisstanceStarTwo.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.estrella_dorada));
                imageViewAsisstanceStarThree.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.estrella_dorada));
                break;
            case "2":
                imageViewAsisstanceStarOne.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.estrella_dorada));
                imageViewAsisstanceStarTwo.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.estrella_dorada));
                break;
            case "1":
                imageViewAsisstanceStarOne.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.estrella_dorada));
                break;
            default:
                // No rating was matched, so the read-only rating row gives way to the clickable
                // picker.
                LinearLayout llCalification = dialog.findViewById(R.id.llCalification);
                llCalification.setVisibility(View.GONE);
                LinearLayout lLline = dialog.findViewById(R.id.lLline);
                lLline.setVisibility(View.GONE);
                linearLayoutStars.setVisibility(View.VISIBLE);
                break;
        }

        // This runs after the switch. A non-empty lesson name shows the name row. A null name
        // throws.
        if(!pasadas.getNameLesson().isEmpty()){
            LinearLayout llytNameLesson = dialog.findViewById(R.id.llytNameLesson);
            llytNameLesson.setVisibility(View.VISIBLE);
            LinearLayout llytLineNameLesson = dialog.findViewById(R.id.llytLineNameLesson);
            llytLineNameLesson.setVisibility(View.VISIBLE);
        }

        // Called last, so every field and visibility change is in place before the dialog appears.
        dialog.show();
    }


    /**
     * Asks the user to confirm the chosen score before sending it. For example, a score of 4 gives
     * the message "¿Está seguro que desea calificar la clase con 4 estrellas?". Accepting starts a
     * new PutAddReserveRating with this reserve id and score. Cancelling sends nothing and closes
     * the dialog.
     */
    private void showAlertDialogRating(int score, final String reserveId) {

        AlertDialog.Builder dialogoCalificar = new AlertDialog.Builder(activity);
        dialogoCalificar.setTitle("Calificar");
        dialogoCalificar.setMessage("¿Está seguro que desea calificar la clase con " + score + " estrellas?");
        // Not cancelable, so the back key and outside taps do not close it; the user has to press
        // Aceptar or Cancelar.
        dialogoCalificar.setCancelable(false);
        // A final copy of the score, so the anonymous positive-button listener can read it.
        final int finalRating = score;

        dialogoCalificar.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A new request object is built and executed on each acceptance, so accepting
                // twice for the same lesson sends the score twice.
                new PutAddReserveRating(activity, fm,
                        reserveId, finalRating).execute();
            }
        });
        // The listener is empty because an AlertDialog closes on its own when a button is pressed;
        // pressing Cancelar just drops the score.
        dialogoCalificar.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialogoCalificar.show();
    }
}
