/*
 * Fills RecyclerView rows of the shared paid-and-unpaid cell layout from a list of unpaid
 * loose-lesson records. Each bind reads one record by position and rewrites its dd/MM/yyyy date as
 * long Spanish text. It shows the price, a paid figure derived from price and amount, and the
 * stored amount, each with the establishment currency in front. The status row is hidden on every
 * bind, so no status icon is set.
 */
package com.lanvaria.CellItems;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.Items.ItemUserUnpaidLessons;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesEstablishment;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** CELL ITEM PARA LOS LOOSELESSONS IMPAGAS DEL USUARIO - PERFIL USUARIO */
public class CellItemProfileUnpaidsLooseLessons extends RecyclerView.Adapter<CellItemProfileUnpaidsLooseLessons.ViewHolderUserUnpaidsLessons> {

    /**
     * Held by reference; its size drives getItemCount.
     */
    private List<ItemUserUnpaidLessons> lessonsList;
    private LayoutInflater inflater;
    Activity activity;
    FragmentManager fm;

    public CellItemProfileUnpaidsLooseLessons(Activity activity, FragmentManager fm, List<ItemUserUnpaidLessons> lessonsList) {
        this.activity = activity;
        this.lessonsList = lessonsList;
        this.fm = fm;
        this.inflater = LayoutInflater.from(activity);
    }

    @NonNull
    @Override
    public CellItemProfileUnpaidsLooseLessons.ViewHolderUserUnpaidsLessons onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Same cell layout as the other profile adapters; attachToRoot is false because
        // RecyclerView adds the row.
        View view = inflater.inflate(R.layout.cell_item_paid_and_unpaid, parent, false);
        return new CellItemProfileUnpaidsLooseLessons.ViewHolderUserUnpaidsLessons(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CellItemProfileUnpaidsLooseLessons.ViewHolderUserUnpaidsLessons holder, int position) {
        // Null after a failed parse, which makes the row show the stored text unchanged.
        Date date = null;

        // Input dates are numeric dd/MM/yyyy. Output is the long Spanish (Peru) form, with weekday
        // and month names spelled out. Any other input text is shown as it came.
        Locale locale = new Locale("es", "PE");
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, d 'de' MMMM 'de' yyyy", locale);
        // The pattern is digits only, so the default locale does not change how the text is
        // parsed.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        try {
            date = sdf.parse(lessonsList.get(position).getInsDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String dateText = date != null ? dateFormat.format(date) : lessonsList.get(position).getInsDate();
        dateText = dateText.trim();
        // Capitalizes the first character only for parsed dates; raw text, which may be empty,
        // keeps its case and never reaches substring(0, 1).
        if (date != null) dateText = dateText.substring(0, 1).toUpperCase() + dateText.substring(1);

        holder.txtVwUnpaidsDate.setText(dateText);
        holder.txtVwUnpaidsLessonName.setText(lessonsList.get(position).getLessonName());

        // A new preferences reader is built on each bind, and its currency text is prepended with
        // no space.
        PreferencesEstablishment preferencesEstablishmentInfo = new PreferencesEstablishment(activity.getApplicationContext());
        String currency = preferencesEstablishmentInfo.getCurrency();

        // Two fixed decimals with thousands grouping, e.g. 2500 gives 2,500.00 in a locale that
        // uses those marks.
        DecimalFormat price = new DecimalFormat("###,###,##0.00");
        String priceText = currency + price.format(Float.parseFloat(lessonsList.get(position).getPrice()));
        holder.txtVwUnpaidsPrice.setText(priceText);

        DecimalFormat paid = new DecimalFormat("###,###,##0.00");
        // Paid is not read from the record but derived as price minus amount, e.g. price "80" and
        // amount "30" show 50.00 paid.
        String paidText = currency + paid.format(Float.parseFloat(lessonsList.get(position).getPrice()) - Float.parseFloat(lessonsList.get(position).getAmount()));
        holder.txtVwUnpaidsPaid.setText(paidText);

        DecimalFormat totalAmount = new DecimalFormat("###,###,##0.00");
        // The stored amount is shown directly; unparsable text in it or in price throws
        // NumberFormatException, which is not caught here.
        String amountText = currency + totalAmount.format(Float.parseFloat(lessonsList.get(position).getAmount()));
        holder.txtVwMyUnpaidsAmount.setText(amountText);

        // Every row hides the status row, so imgVwStatus is never set in this adapter.
        holder.linearLayoutStatus.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return lessonsList.size();
    }

    /**
     * An inner class, so its field initializers can read the adapter's activity.
     */
    class ViewHolderUserUnpaidsLessons extends RecyclerView.ViewHolder {

        /**
         * These initializers run before the constructor body, so tf and tfsb are ready when they
         * are applied below; each holder creates its own typefaces.
         */
        String fontOpenSans = "fonts/OpenSans/OpenSans-Regular.ttf";
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), fontOpenSans);

        String fontOpenSansBold = "fonts/OpenSans/OpenSans-Bold.ttf";
        Typeface tfb = Typeface.createFromAsset(activity.getAssets(), fontOpenSansBold);

        String fontOpenSansSemiBold = "fonts/OpenSans/OpenSans-SemiBold.ttf";
        Typeface tfsb = Typeface.createFromAsset(activity.getAssets(), fontOpenSansSemiBold);

        TextView txtVwUnpaidsLessonName, txtVwUnpaidsDate, txtVwUnpaidsPrice,
                    txtVwUnpaidsPaid, txtVwMyUnpaidsAmount;
        LinearLayout linearLayoutStatus;
        ImageView imgVwStatus;

        ViewHolderUserUnpaidsLessons(View itemView) {
            super(itemView);

            // The title uses semi-bold; the date and the amounts use regular.
            txtVwUnpaidsLessonName = itemView.findViewById(R.id.txtVwUnpaidsLessonName);
            txtVwUnpaidsLessonName.setTypeface(tfsb);

            txtVwUnpaidsDate = itemView.findViewById(R.id.txtVwUnpaidsDate);
            txtVwUnpaidsDate.setTypeface(tf);

            txtVwUnpaidsPrice = itemView.findViewById(R.id.txtVwUnpaidsPrice);
            txtVwUnpaidsPrice.setTypeface(tf);

            txtVwUnpaidsPaid = itemView.findViewById(R.id.txtVwUnpaidsPaid);
            txtVwUnpaidsPaid.setTypeface(tf);

            txtVwMyUnpaidsAmount = itemView.findViewById(R.id.txtVwMyUnpaidsAmount);
            txtVwMyUnpaidsAmount.setTypeface(tf);

            // Looked up here and hidden in onBindViewHolder.
            linearLayoutStatus = itemView.findViewById(R.id.linearLayoutStatus);
            imgVwStatus = itemView.findViewById(R.id.imgVwStatus);

        }
    }
}
