/*
 * Lists membership charges in a RecyclerView, using the same paid-and-unpaid row layout as the
 * lesson adapter. For each item, onBindViewHolder shows a long Spanish date built from the stored
 * text and the name. It also shows price, paid and amount, each prefixed with the currency from
 * preferences. Two separate checks set the row state: a zero amount hides linearLayoutRemaining,
 * and the status circle is green only when the paid text equals the price text. The inner holder
 * looks up these views and sets the Open Sans faces when each row is created.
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

import com.lanvaria.Items.ItemUnpaidsMemberships;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesEstablishment;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CellItemProfilePaidsMemberships extends RecyclerView.Adapter<CellItemProfilePaidsMemberships.ViewHolderUnpaidsMemberships>{
    private LayoutInflater inflater;
    private List<ItemUnpaidsMemberships> membershipsList;
    Activity activity;
    FragmentManager fm;

    public CellItemProfilePaidsMemberships(Activity activity, FragmentManager fm, List<ItemUnpaidsMemberships> membershipsList) {
        this.activity = activity;
        this.membershipsList = membershipsList;
        this.fm = fm;
        inflater = LayoutInflater.from(activity);
    }

    @NonNull
    @Override
    public ViewHolderUnpaidsMemberships onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cell_item_paid_and_unpaid, parent, false);
        ViewHolderUnpaidsMemberships viewHolderUserMemberships = new ViewHolderUnpaidsMemberships(view);
        return viewHolderUserMemberships;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderUnpaidsMemberships holder, int position) {
        // The es-PE locale gives formatOut Spanish weekday and month names.
        Locale localeEs = new Locale("es", "PE");
        SimpleDateFormat formatOut = new SimpleDateFormat("EEEE, d 'de' MMMM 'de' yyyy",localeEs);
        // formatIn reads the stored dd/MM/yyyy value, and formatOut writes the long form. Any
        // other stored text is shown as it came.
        SimpleDateFormat formatIn = new SimpleDateFormat("dd/MM/yyyy");

        String date_out;
        // Stays null when getInsDate does not parse, which selects the raw-text fallback and skips
        // the capitalisation.
        Date date_in = null;

        try {
            date_in = formatIn.parse(membershipsList.get(position).getInsDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        date_out = date_in != null ? formatOut.format(date_in) : membershipsList.get(position).getInsDate();
        // Upper-cases only the first character, so "miércoles, ..." becomes "Miércoles, ...".
        if (date_in != null) date_out = date_out.trim().substring(0,1).toUpperCase() + date_out.substring(1);
        holder.txtVwUnpaidsDate.setText(date_out);
        holder.txtVwUnpaidsLessonName.setText(membershipsList.get(position).getLessonName());

        PreferencesEstablishment preferencesEstablishment = new PreferencesEstablishment(activity.getApplicationContext());
        String currencyEstablishment = preferencesEstablishment.getCurrency();

        // A non-numeric price throws NumberFormatException and ends this row's bind. The pattern
        // prints 1234.5 as 1,234.50 when the default locale groups with commas.
        String price = currencyEstablishment + new DecimalFormat("###,###,##0.00").format(Float.parseFloat(membershipsList.get(position).getPrice()));
        holder.txtVwUnpaidsPrice.setText(price);

        // Unlike the lesson adapter, this field shows getPaid directly rather than price minus
        // amount.
        String pending = currencyEstablishment + new DecimalFormat("###,###,##0.00").format(Float.parseFloat(membershipsList.get(position).getPaid()));
        holder.txtVwUnpaidsPaid.setText(pending);

        DecimalFormat df = new DecimalFormat("###,###,##0.00");
        // Parsed once and reused for both the displayed text and the zero check. "0" and "0.00"
        // both unbox to zero.
        Float amount = Float.parseFloat(membershipsList.get(position).getAmount());
        String amountCompl = currencyEstablishment + df.format(amount);
        holder.txtVwMyUnpaidsAmount.setText(amountCompl);

        // Visibility is set in both branches because holders are recycled and would otherwise keep
        // the previous row's state.
        if(amount == 0){
            holder.linearLayoutRemaining.setVisibility(View.GONE);
        }else{
            holder.linearLayoutRemaining.setVisibility(View.VISIBLE);
        }

        // The values are compared as text, not as numbers: a paid value of "50" against a price of
        // "50.00" counts as different and shows red. This check does not look at amount, so the
        // circle can be green while linearLayoutRemaining is shown.
        if(membershipsList.get(position).getPaid().equals(membershipsList.get(position).getPrice())){
            holder.imgVwStatus.setImageDrawable(activity.getResources().getDrawable(R.drawable.circule_color_green));
        }else{
            holder.imgVwStatus.setImageDrawable(activity.getResources().getDrawable(R.drawable.circule_color_red));
        }
    }

    @Override
    public int getItemCount() {
        return membershipsList.size();
    }


    /**
     * A non-static inner class, because its field initialisers read the adapter's activity to load
     * the three faces from assets. They run after super() and before the constructor body, so the
     * faces exist when the views are styled.
     */
    class ViewHolderUnpaidsMemberships extends RecyclerView.ViewHolder{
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
         * Only the text views get a typeface; the layout and image view are looked up here so that
         * onBindViewHolder can toggle and recolour them.
         */
        ViewHolderUnpaidsMemberships(@NonNull View itemView) {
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
