/*
 * Binds notifications to RecyclerView rows that show a formatted date, a title, a description
 * hidden until tapped, and a status marker. onBindViewHolder reformats the item's API timestamp,
 * shows the marker only for status "0", and puts one click listener on the row's frame. The first
 * tap on a row with status "0" starts PutUpdateNotification for that item and marks it "1"
 * locally. Each tap toggles the description between zero lines and up to 200.
 */
package com.lanvaria.CellItems;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.Items.ItemNotifications;
import com.lanvaria.R;
import com.lanvaria.WebServices.Putts.PutUpdateNotification;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CellItemsNotifications extends RecyclerView.Adapter<CellItemsNotifications.ViewHolderNotificaciones> {

    /**
     * Each adapter reads only the list it was constructed with.
     */
    private ArrayList<ItemNotifications> listNotificaciones;

    Activity activity;
    FragmentManager fm;

    private LayoutInflater inflater;

    public CellItemsNotifications(Activity activity, FragmentManager fm, ArrayList<ItemNotifications> listNotificaciones) {
        super();


        this.activity = activity;
        this.listNotificaciones = listNotificaciones;
        this.fm = fm;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public ViewHolderNotificaciones onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cell_item_social_notificaciones, parent, false);
        ViewHolderNotificaciones holder = new ViewHolderNotificaciones(view);
        return holder;

    }

    @Override
    public void onBindViewHolder(final ViewHolderNotificaciones viewHolderNotificaciones, final int position) {
        try {
            // The input must be year-month-day, a literal T, then hours, minutes, seconds and
            // milliseconds. The output keeps only day/month and hour:minute, with no year. Both
            // formatters use the default locale and time zone, so parsing and formatting do not
            // shift the time between them.
            SimpleDateFormat sdfApi = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
            Date d = sdfApi.parse(listNotificaciones.get(position).getDate());

            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM HH:mm");
            String dateView = sdf.format(d);

            viewHolderNotificaciones.textViewFecha.setText(dateView);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        viewHolderNotificaciones.textViewTitulo.setText(listNotificaciones.get(position).getTitle());
        viewHolderNotificaciones.textViewDescripcion.setText(listNotificaciones.get(position).getText());

        viewHolderNotificaciones.textViewDescripcion.setEllipsize(TextUtils.TruncateAt.END);
        viewHolderNotificaciones.textViewDescripcion.setMaxEms(500);
        // A limit of zero lines keeps the description collapsed to nothing until the row is
        // tapped, and the click handler treats this zero as its collapsed marker.
        viewHolderNotificaciones.textViewDescripcion.setMaxLines(0);

        int visibilityImgStatus = View.VISIBLE;

        // Only status "0" shows imgStatus, and any other value, including the "1" set after a tap,
        // hides it. Setting the visibility in both cases keeps a recycled holder from showing a
        // stale marker.
        if(!listNotificaciones.get(position).getStatus().equals("0"))
            visibilityImgStatus = View.GONE;

        viewHolderNotificaciones.imgStatus.setVisibility(visibilityImgStatus);

        viewHolderNotificaciones.itemNotificacioines.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listNotificaciones.get(position).getStatus().equals("0")) {
                    // The request starts with the item's notification-user id. The status becomes
                    // "1" here without waiting for the request, so later taps on this row and
                    // later binds do not send it again.
                    new PutUpdateNotification(activity, fm, listNotificaciones.get(position).getNotificationUserId()).execute();
                    listNotificaciones.get(position).setStatus("1");
                    viewHolderNotificaciones.imgStatus.setVisibility(View.GONE);

                }

                // True means the description is collapsed, since only the bind and the collapse
                // branch set zero lines.
                boolean estado = viewHolderNotificaciones.textViewDescripcion.getMaxLines() == 0;

                if (estado) {
                    viewHolderNotificaciones.textViewDescripcion.setEllipsize(null);
                    viewHolderNotificaciones.textViewDescripcion.setMaxEms(1000000);
                    viewHolderNotificaciones.textViewDescripcion.setMaxLines(200);
                }

                else {
                    viewHolderNotificaciones.textViewDescripcion.setEllipsize(TextUtils.TruncateAt.END);
                    viewHolderNotificaciones.textViewDescripcion.setMaxEms(500);
                    viewHolderNotificaciones.textViewDescripcion.setMaxLines(0);
                }

            }

        });

    }

    @Override
    public int getItemCount() {
        return listNotificaciones.size();
    }

    public class ViewHolderNotificaciones extends RecyclerView.ViewHolder {
        /**--------------------------------------------------------------------------
         * *                   DECLARACION DE VARIABLES QUE SE UTILIZAN
         * --------------------------------------------------------------------------**/
        String fontOpenSans = "fonts/OpenSans/OpenSans-Regular.ttf";
        /**
         * Field initializers run before the constructor body, so the regular and semibold
         * typefaces from the adapter's activity assets are ready for the setTypeface calls. Each
         * holder loads them again.
         */
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), fontOpenSans);

        String fontOpenSansSemiBold = "fonts/OpenSans/OpenSans-SemiBold.ttf";
        Typeface tfsb = Typeface.createFromAsset(activity.getAssets(), fontOpenSansSemiBold);

        public RelativeLayout viewforeGround;
        FrameLayout itemNotificacioines;

        private TextView textViewFecha;
        private ImageView imgStatus;
        private TextView textViewTitulo;
        private TextView textViewDescripcion;

        LinearLayout linearMedida;

        ViewHolderNotificaciones(View view) {
            super(view);

            textViewFecha = (TextView) view.findViewById(R.id.textViewFecha);
            textViewFecha.setTypeface(tf);

            textViewTitulo = (TextView) view.findViewById(R.id.textViewTitulo);
            textViewTitulo.setTypeface(tfsb);

            textViewDescripcion = (TextView) view.findViewById(R.id.textViewDescripcion);
            textViewDescripcion.setTypeface(tf);

            imgStatus = (ImageView) view.findViewById(R.id.imgStatus);
            viewforeGround = view.findViewById(R.id.viewforeGround);

            // The row's click listener is set on this frame, so a tap anywhere in it both updates
            // the status and toggles the description.
            itemNotificacioines = (FrameLayout) view.findViewById(R.id.itemNotificacioines);
            linearMedida = (LinearLayout)view.findViewById(R.id.linearMedida);
        }
    }



}
