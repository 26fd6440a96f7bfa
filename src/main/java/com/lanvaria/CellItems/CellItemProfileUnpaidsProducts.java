/*
 * Fills RecyclerView rows of the shared paid-and-unpaid cell layout from a list of unpaid product
 * records. For each position, onBindViewHolder formats the dd/MM/yyyy date as long Spanish text
 * and shows price and paid as stored. It derives the remaining amount as price minus paid, and all
 * three amounts carry the establishment currency in front. It uses the same record type as the
 * paid-products adapter but hides the status row instead of coloring it.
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

/** CELL ITEM PARA LOS PRODUCTS IMPAGOS DEL USUARIO - PERFIL USUARIO */
public class CellItemProfileUnpaidsProducts extends RecyclerView.Adapter<CellItemProfileUnpaidsProducts.ViewHolderUnpaidsProducts> {

    /**
     * Not copied; changes made by the caller need a RecyclerView notify call to show.
     */
    private List<ItemUserUnpaidProducts> productsList;
    private LayoutInflater inflater;
    Activity activity;
    FragmentManager fm;

    public CellItemProfileUnpaidsProducts(Activity activity, FragmentManager fm, List<ItemUserUnpaidProducts> productsList) {
        this.activity = activity;
        this.productsList = productsList;
        this.fm = fm;
        this.inflater = LayoutInflater.from(activity);
    }

    @NonNull
    @Override
    public CellItemProfileUnpaidsProducts.ViewHolderUnpaidsProducts onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Parent supplies the layout params, and attachToRoot is false because RecyclerView
        // attaches the row itself.
        View view = inflater.inflate(R.layout.cell_item_paid_and_unpaid, parent, false);
        return new CellItemProfileUnpaidsProducts.ViewHolderUnpaidsProducts(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CellItemProfileUnpaidsProducts.ViewHolderUnpaidsProducts holder, int position) {
        // A null date after the try block means parsing failed.
        Date date = null;

        // Input dates are numeric dd/MM/yyyy. Output is the long Spanish (Peru) form, with weekday
        // and month names spelled out. Any other input text is shown as it came.
        Locale locale = new Locale("es", "PE");
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, d 'de' MMMM 'de' yyyy", locale);
        // A numeric pattern; with the default lenient parsing, out-of-range day or month values
        // roll over rather than failing.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        try {
            date = sdf.parse(productsList.get(position).getInsDate());
        } catch (ParseException e) {
            // Only logs the error; the record's own text is then displayed.
            e.printStackTrace();
        }
        String dateText = date != null ? dateFormat.format(date) : productsList.get(position).getInsDate();
        dateText = dateText.trim();
        // Upper-cases just the first letter of the formatted output; raw text, which may be empty,
        // is skipped.
        if (date != null) dateText = dateText.substring(0, 1).toUpperCase() + dateText.substring(1);

        holder.txtVwUnpaidsDate.setText(dateText);
        holder.txtVwUnpaidsLessonName.setText(productsList.get(position).getProductName());

        // Read on each bind, so a changed currency preference shows the next time a row binds.
        PreferencesEstablishment preferencesEstablishmentInfo = new PreferencesEstablishment(activity.getApplicationContext());
        String currency = preferencesEstablishmentInfo.getCurrency();

        // Two fixed decimals with grouping from the default locale, e.g. 999.9 prints as 999.90.
        DecimalFormat price = new DecimalFormat("###,###,##0.00");
        String priceText = currency + price.format(Float.parseFloat(productsList.get(position).getPrice()));
        holder.txtVwUnpaidsPrice.setText(priceText);

        DecimalFormat paid = new DecimalFormat("###,###,##0.00");
        String paidText = currency + paid.format(Float.parseFloat(productsList.get(position).getPaid()));
        holder.txtVwUnpaidsPaid.setText(paidText);

        DecimalFormat totalAmount = new DecimalFormat("###,###,##0.00");
        // Remaining is computed inline, e.g. price "60" and paid "15.5" give 44.5, shown as 44.50;
        // paid above price shows a negative figure.
        String amountText = currency + totalAmount.format(Float.parseFloat(productsList.get(position).getPrice()) - Float.parseFloat(productsList.get(position).getPaid()));
        holder.txtVwMyUnpaidsAmount.setText(amountText);

        // Hidden on every bind, so these rows show no status color.
        holder.linearLayoutStatus.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return productsList.size();
    }

    /**
     * An inner class, because its initializers need the adapter's activity for assets.
     */
    class ViewHolderUnpaidsProducts extends RecyclerView.ViewHolder {

        /**
         * Loaded for each holder as it is created, before the constructor body runs.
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

        ViewHolderUnpaidsProducts(View itemView) {
            super(itemView);

            // The name view holds the product name here, set in semi-bold.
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

            // Looked up so onBindViewHolder can hide it.
            linearLayoutStatus = itemView.findViewById(R.id.linearLayoutStatus);
            imgVwStatus = itemView.findViewById(R.id.imgVwStatus);
        }
    }
}
