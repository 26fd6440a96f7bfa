/*
 * Fills RecyclerView rows of the shared paid-and-unpaid cell layout from a list of product
 * records. Each bind reads one record by position and rewrites its numeric dd/MM/yyyy date as long
 * Spanish text. It puts the establishment currency in front of the price, paid and remaining
 * amounts, and picks a status color. The Activity supplies the inflater, font assets, resources
 * and preferences context that binds and holders use.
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

import com.lanvaria.Items.ItemUserUnpaidProducts;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesEstablishment;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * CELL ITEM PARA LOS PRODUCTS PAGADOS DEL USUARIO - PERFIL USUARIO
 */
public class CellItemProfilePaidsProducts extends RecyclerView.Adapter<CellItemProfilePaidsProducts.ViewHolderUnpaidsProducts> {

    /**
     * Kept as passed, not copied; changes the caller makes reach the screen only after a
     * RecyclerView notify call.
     */
    private List<ItemUserUnpaidProducts> productsList;
    private LayoutInflater inflater;
    Activity activity;
    FragmentManager fm;

    public CellItemProfilePaidsProducts(Activity activity, FragmentManager fm, List<ItemUserUnpaidProducts> productsList) {
        this.activity = activity;
        this.productsList = productsList;
        this.fm = fm;
        this.inflater = LayoutInflater.from(activity);
    }

    @NonNull
    @Override
    public CellItemProfilePaidsProducts.ViewHolderUnpaidsProducts onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent lets the row's XML layout params apply; attachToRoot is false because
        // RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.cell_item_paid_and_unpaid, parent, false);
        return new CellItemProfilePaidsProducts.ViewHolderUnpaidsProducts(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CellItemProfilePaidsProducts.ViewHolderUnpaidsProducts holder, int position) {
        // Stays null when parsing fails, which selects the raw-text fallback below.
        Date date = null;

        // Input dates are numeric dd/MM/yyyy. Output is the long Spanish (Peru) form, with weekday
        // and month names spelled out. Any other input text is shown as it came.
        Locale locale = new Locale("es", "PE");
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, d 'de' MMMM 'de' yyyy", locale);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        try {
            date = sdf.parse(productsList.get(position).getInsDate());
        } catch (ParseException e) {
            // A failed parse is only logged, and the row still binds.
            e.printStackTrace();
        }
        String dateText = date != null ? dateFormat.format(date) : productsList.get(position).getInsDate();
        dateText = dateText.trim();
        // Upper-cases only the first character, e.g. "martes, ..." becomes "Martes, ...". Checking
        // date here also keeps an empty raw string away from substring(0, 1), which would throw on
        // it.
        if (date != null) dateText = dateText.substring(0, 1).toUpperCase() + dateText.substring(1);

        holder.txtVwUnpaidsDate.setText(dateText);
        holder.txtVwUnpaidsLessonName.setText(productsList.get(position).getProductName());

        // The currency is read from preferences on every bind and joined to each amount with no
        // separator.
        PreferencesEstablishment preferencesEstablishmentInfo = new PreferencesEstablishment(activity.getApplicationContext());
        String currency = preferencesEstablishmentInfo.getCurrency();

        // Groups thousands and always shows two decimals: 1234567.5 prints as 1,234,567.50 and 0.5
        // as 0.50, with the marks taken from the default locale. Price text that is not numeric
        // makes Float.parseFloat throw, and nothing here catches it.
        DecimalFormat price = new DecimalFormat("###,###,##0.00");
        String priceText = currency + price.format(Float.parseFloat(productsList.get(position).getPrice()));
        holder.txtVwUnpaidsPrice.setText(priceText);

        DecimalFormat paid = new DecimalFormat("###,###,##0.00");
        String paidText = currency + paid.format(Float.parseFloat(productsList.get(position).getPaid()));
        holder.txtVwUnpaidsPaid.setText(paidText);

        // A float difference, e.g. price "120" and paid "45" give 75.0, shown as 75.00; paid above
        // price gives a negative value.
        Float amount = Float.parseFloat(productsList.get(position).getPrice()) - Float.parseFloat(productsList.get(position).getPaid());
        DecimalFormat totalAmount = new DecimalFormat("###,###,##0.00");
        String amountText = currency + totalAmount.format(amount);
        holder.txtVwMyUnpaidsAmount.setText(amountText);

        // The remaining row shows unless the difference is exactly zero.
        if(amount == 0.00f){
            holder.linearLayoutRemaining.setVisibility(View.GONE);
        } else {
            holder.linearLayoutRemaining.setVisibility(View.VISIBLE);
        }
        // Compares the raw strings, not the numbers: green needs identical text, so "50.00"
        // against "50" picks red while the difference above is zero.
        if(productsList.get(position).getPaid().equals(productsList.get(position).getPrice())){
            holder.imgVwStatus.setImageDrawable(activity.getResources().getDrawable(R.drawable.circule_color_green));
        }else {
            holder.imgVwStatus.setImageDrawable(activity.getResources().getDrawable(R.drawable.circule_color_red));
        }
    }

    @Override
    public int getItemCount() {
        return productsList.size();
    }

    /**
     * Non-static so the field initializers can reach the adapter's activity for font assets.
     */
    class ViewHolderUnpaidsProducts extends RecyclerView.ViewHolder {

        /**
         * Field initializers run after super() and before the constructor body, so these typefaces
         * exist when the views below receive them.
         */
        String fontOpenSans = "fonts/OpenSans/OpenSans-Regular.ttf";
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), fontOpenSans);

        String fontOpenSansBold = "fonts/OpenSans/OpenSans-Bold.ttf";
        Typeface tfb = Typeface.createFromAsset(activity.getAssets(), fontOpenSansBold);

        String fontOpenSansSemiBold = "fonts/OpenSans/OpenSans-SemiBold.ttf";
        Typeface tfsb = Typeface.createFromAsset(activity.getAssets(), fontOpenSansSemiBold);

        TextView txtVwUnpaidsLessonName, txtVwUnpaidsDate, txtVwUnpaidsPrice,
                    txtVwUnpaidsPaid, txtVwMyUnpaidsAmount;
        LinearLayout linearLayoutRemaining;
        ImageView imgVwStatus;

        ViewHolderUnpaidsProducts(View itemView) {
            super(itemView);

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

            // Unlike the three unpaid adapters, this one toggles the remaining row and sets the
            // status icon.
            linearLayoutRemaining = itemView.findViewById(R.id.linearLayoutRemaining);
            imgVwStatus = itemView.findViewById(R.id.imgVwStatus);

        }
    }
}
