/*
 * Lists lesson charges in a RecyclerView, using the shared paid-and-unpaid row layout.
 * onBindViewHolder turns each item's stored date into a long Spanish date and shows the lesson
 * name. It also shows price, price minus amount, and amount, each prefixed with the currency from
 * preferences. The amount also sets the row state: zero gives the green circle and hides
 * linearLayoutRemaining, and any other value gives red and shows it. The inner holder finds the
 * views and sets the Open Sans faces once for each created row.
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

public class CellItemProfilePaidsLooseLessons extends RecyclerView.Adapter<CellItemProfilePaidsLooseLessons.ViewHolderUserUnpaidsLessons>{
    private LayoutInflater inflater;
    private List<ItemUserUnpaidLessons> lessonsList;
    Activity activity;
    FragmentManager fm;

    public CellItemProfilePaidsLooseLessons(Activity activity, FragmentManager fm, List<ItemUserUnpaidLessons> lessonsList) {
        this.activity = activity;
        this.lessonsList = lessonsList;
        this.fm = fm;
        inflater = LayoutInflater.from(activity);
    }

    @NonNull
    @Override
    public ViewHolderUserUnpaidsLessons onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cell_item_paid_and_unpaid, parent, false);
        ViewHolderUserUnpaidsLessons viewHolderUserUnpaidsLessons = new ViewHolderUserUnpaidsLessons(view);
        return viewHolderUserUnpaidsLessons;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderUserUnpaidsLessons holder, int position) {
        // The es-PE locale gives formatOut Spanish weekday and month names.
        Locale localeEs = new Locale("es", "PE");

        // Here formatIn reads the stored dd/MM/yyyy value and formatOut writes the long form.
        // formatIn uses the default locale, which does not affect an all-numeric pattern. Any
        // other stored text is shown as it came.
        SimpleDateFormat formatOut = new SimpleDateFormat("EEEE, d 'de' MMMM 'de' yyyy",localeEs);
        SimpleDateFormat formatIn = new SimpleDateFormat("dd/MM/yyyy");
        String date_out;
        // date_in stays null when getInsDate does not parse, so the next lines show the raw text
        // and skip the capitalisation.
        Date date_in = null;
        try {
            date_in = formatIn.parse(lessonsList.get(position).getInsDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        date_out = date_in != null ? formatOut.format(date_in) : lessonsList.get(position).getInsDate();
        // Only the first character is upper-cased, turning "martes, ..." into "Martes, ...".
        if (date_in != null) date_out = date_out.trim().substring(0,1).toUpperCase() + date_out.substring(1);
        holder.txtVwUnpaidsDate.setText(date_out);
        holder.txtVwUnpaidsLessonName.setText(lessonsList.get(position).getLessonName());

        PreferencesEstablishment preferencesEstablishment = new PreferencesEstablishment(activity.getApplicationContext());
        String currencyEstablishment = preferencesEstablishment.getCurrency();

        // Price and amount are parsed each time they are used. A non-numeric value throws
        // NumberFormatException and ends this row's bind.
        String price = currencyEstablishment + new DecimalFormat("###,###,##0.00").format(Float.parseFloat(lessonsList.get(position).getPrice()));
        holder.txtVwUnpaidsPrice.setText(price);

        // This value is price minus amount: a price of 50 and an amount of 20 give 30.00 after the
        // currency text. Any small float error from the subtraction is rounded away by the
        // two-decimal pattern.
        String pending = currencyEstablishment + new DecimalFormat("###,###,##0.00").format(Float.parseFloat(lessonsList.get(position).getPrice()) - Float.parseFloat(lessonsList.get(position).getAmount()));
        holder.txtVwUnpaidsPaid.setText(pending);

        DecimalFormat df = new DecimalFormat("###,###,##0.00");
        // Parsed once and reused, both for the displayed text and for the zero check below.
        Float amount = Float.parseFloat(lessonsList.get(position).getAmount());
        String amountCompl = currencyEstablishment + df.format(amount);
        holder.txtVwMyUnpaidsAmount.setText(amountCompl);

        // The Float is unboxed for the comparison, so "0", "0.0" and "0.00" all count as zero.
        // Both branches set the icon and the visibility because a recycled holder otherwise keeps
        // whatever the previous row set.
        if(amount == 0){
            holder.imgVwStatus.setImageDrawable(activity.getResources().getDrawable(R.drawable.circule_color_green));
            holder.linearLayoutRemaining.setVisibility(View.GONE);
        }else{
            holder.imgVwStatus.setImageDrawable(activity.getResources().getDrawable(R.drawable.circule_color_red));
            holder.linearLayoutRemaining.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return lessonsList.size();
    }

    /**
     * A non-static inner class, because its field initialisers need the adapter's activity to load
     * the three faces from assets. They run before the constructor body, so the faces are ready
     * when it styles the text views.
     */
    class ViewHolderUserUnpaidsLessons extends RecyclerView.ViewHolder{
        String fontOpenSans = "fonts/OpenSans/OpenSans-Regular.ttf";
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), fontOpenSans);
        String fontOpenSansBold = "fonts/OpenSans/OpenSans-Bold.ttf";
        Typeface tfb = Typeface.createFromAsset(activity.getAssets(), fontOpenSansBold);
        String fontOpenSansSemiBold = "fonts/OpenSans/OpenSans-SemiBold.ttf";
        Typeface tfsb = Typeface.createFromAsset(activity.getAssets(), fontOpenSansSemiBold);
        TextView txtVwUnpaidsLessonName;
        TextView txtVwUnpaidsDate;
        TextView txtVwUnpaidsPrice;
        TextView txtVwUnpaidsPaid;
        TextView txtVwMyUnpaidsAmount;
        LinearLayout linearLayoutRemaining;
        ImageView imgVwStatus;

        /**
         * linearLayoutRemaining and imgVwStatus get no typeface; onBindViewHolder only toggles the
         * layout's visibility and sets the image.
         */
        ViewHolderUserUnpaidsLessons(@NonNull View itemView) {
            super(itemView);
            txtVwUnpaidsLessonName = (TextView)itemView.findViewById(R.id.txtVwUnpaidsLessonName);
            txtVwUnpaidsLessonName.setTypeface(tfsb);
            txtVwUnpaidsDate = (TextView)itemView.findViewById(R.id.txtVwUnpaidsDate);
            txtVwUnpaidsDate.setTypeface(tf);

            txtVwUnpaidsPrice = (TextView)itemView.findViewById(R.id.txtVwUnpaidsPrice);
            txtVwUnpaidsPrice.setTypeface(tf);

            txtVwUnpaidsPaid = (TextView)itemView.findViewById(R.id.txtVwUnpaidsPaid);
            txtVwUnpaidsPaid.setTypeface(tf);


            txtVwMyUnpaidsAmount = (TextView)itemView.findViewById(R.id.txtVwMyUnpaidsAmount);
            txtVwMyUnpaidsAmount.setTypeface(tf);

            linearLayoutRemaining = (LinearLayout)itemView.findViewById(R.id.linearLayoutRemaining);
            imgVwStatus = (ImageView)itemView.findViewById(R.id.imgVwStatus);
        }
    }
}
