/*
 * Shows a list of services as rows with name and description, and tapping a row opens a
 * full-screen dialog with that service's schedule for one date. The adapter keeps the activity,
 * the fragment manager and the list it was given. onBindViewHolder sets each row's click to call
 * showGetSevicesDialog with that service's id. The dialog first loads today's date, then loads
 * again each time the horizontal date picker reports a selection. Each load passes the same
 * RecyclerView and dialog to GetServicesInfo, which fills that RecyclerView.
 */
package com.lanvaria.CellItems.Reservar;

import android.app.Activity;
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

import com.github.jhonnyx2012.horizontalpicker.DatePickerListener;
import com.github.jhonnyx2012.horizontalpicker.HorizontalPicker;
import com.lanvaria.Items.ItemServices;
import com.lanvaria.R;
import com.lanvaria.WebServices.Getters.GetServicesInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import org.joda.time.DateTime;

public class CellItemsServices extends RecyclerView.Adapter<CellItemsServices.ViewHolderReservas> {
    Activity activity;
    private LayoutInflater inflater;
    /**
     * The caller's list is stored by reference, and getItemCount reads its size on every call, so
     * the row count follows that list.
     */
    private ArrayList<ItemServices> listServices;
    FragmentManager fm;

    public CellItemsServices(Activity activity, FragmentManager fm,
                             ArrayList<ItemServices> listServices) {
        this.activity = activity;
        this.listServices = listServices;
        this.fm = fm;
        // Built once from the activity and reused for every row in onCreateViewHolder.
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public ViewHolderReservas onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent only supplies
        // the layout params.
        View view = inflater.inflate(R.layout.cell_reserves_types_services, parent, false);
        return new ViewHolderReservas(view);
    }

    @Override
    public void onBindViewHolder(ViewHolderReservas holder, int position) {
        holder.textViewServices.setText(listServices.get(position).getName());
        holder.textViewDescriptionServices.setText(listServices.get(position).getDescription());

        holder.cardVwCellItemClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the service id is passed on; the dialog fetches everything else for that
                // id.
                showGetSevicesDialog(listServices.get(position).getId());
            }
        });
    }


    @Override
    public int getItemCount() {
        return listServices.size();
    }

    private void showGetSevicesDialog(String idServices) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_services_info);
        // requireNonNull throws at once if the dialog has no window. A full-size window with a
        // transparent background leaves the dialog layout's own shape as the visible frame.
        Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        String fontOpenSansBold = "fonts/OpenSans/OpenSans-Bold.ttf";
        Typeface tfb = Typeface.createFromAsset(activity.getAssets(), fontOpenSansBold);

        TextView textViewServicesInfo = dialog.findViewById(R.id.textViewServicesInfo);
        textViewServicesInfo.setTypeface(tfb);
        RecyclerView RVServicesInfo = dialog.findViewById(R.id.RVServicesInfo);

        // ACCION AL SELECCIONAR UNA FECHA
        HorizontalPicker picker = dialog.findViewById(R.id.datePickerServices);
        picker.setListener(new DatePickerListener() {
            @Override
            public void onDateSelected(DateTime dateSelected) {
                // Joda's DateTime.toString gives an ISO 8601 string with date and time joined by
                // "T", so date[0] is the yyyy-MM-dd part, the same form used for the first load.
                String[] date = dateSelected.toString().split("T");

                // Each selected date starts a new request that refills the same RecyclerView
                // inside this dialog.
                new GetServicesInfo(activity, fm, idServices, RVServicesInfo,
                        date[0], dialog).execute();
            }
        })
                .setOffset(0)
                .setMonthAndYearTextColor(Color.DKGRAY)
                .setTodayDateBackgroundColor(Color.LTGRAY)
                .setUnselectedDayTextColor(Color.DKGRAY)
                .setDayOfWeekTextColor(Color.DKGRAY)
                .showTodayButton(false)
                .init();

        // Uses the device's default time zone, so "today" is the local date, in the same
        // yyyy-MM-dd form as date[0] above.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentTime = sdf.format(new Date());

        // First load, before the user picks any date, so the dialog opens already filled.
        new GetServicesInfo(activity, fm, idServices, RVServicesInfo,
                currentTime, dialog).execute();

        Button btnServiciosInfoDialog = dialog.findViewById(R.id.btnServiciosInfoDialog);
        btnServiciosInfoDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Shown only after every view and listener is wired.
        dialog.show();
    }

    /**
     * An inner, non-static class, because its field initializers read the outer adapter's activity
     * to load fonts from the assets, once for each holder created.
     */
    class ViewHolderReservas extends RecyclerView.ViewHolder {
        TextView textViewServices, textViewVerMas, textViewDescriptionServices;
        FrameLayout cardVwCellItemClases;

        String fontOpenSans = "fonts/OpenSans/OpenSans-Regular.ttf";
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), fontOpenSans);

        String fontOpenSansBold = "fonts/OpenSans/OpenSans-Bold.ttf";
        Typeface tfb = Typeface.createFromAsset(activity.getAssets(), fontOpenSansBold);

        String fontOpenSansSemiBold = "fonts/OpenSans/OpenSans-SemiBold.ttf";
        Typeface tfsb = Typeface.createFromAsset(activity.getAssets(), fontOpenSansSemiBold);

        ViewHolderReservas(View view) {
            super(view);

            textViewServices = view.findViewById(R.id.textViewServices);
            textViewServices.setTypeface(tfsb);
            // The view with id textViewReservar is kept in the field textViewVerMas.
            textViewVerMas = view.findViewById(R.id.textViewReservar);
            textViewVerMas.setTypeface(tfsb);
            textViewDescriptionServices = view.findViewById(R.id.textViewDescriptionServices);
            textViewDescriptionServices.setTypeface(tf);

            cardVwCellItemClases = view.findViewById(R.id.cardVwCellItemClases);
        }
    }

}
