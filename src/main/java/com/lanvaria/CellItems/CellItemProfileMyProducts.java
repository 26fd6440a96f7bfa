/*
 * Shows the user's purchased products in a RecyclerView, one row per item in the list passed in.
 * onCreateViewHolder inflates the row, and the holder looks up and styles its text views.
 * onBindViewHolder fills in the title, purchase date, quantity and a currency-prefixed total. The
 * date text becomes day/month/year, either through a full parse or, when that fails, by
 * rearranging its date part by hand.
 */
package com.lanvaria.CellItems;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.Items.ItemProductsUser;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesEstablishment;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CellItemProfileMyProducts extends RecyclerView.Adapter<CellItemProfileMyProducts.ViewHolderProfileUserMyProducts> {
    private LayoutInflater inflater;
    private List<ItemProductsUser> listProductos;
    Activity activity;
    FragmentManager fm;

    public CellItemProfileMyProducts(Activity activity, FragmentManager fm, List<ItemProductsUser> listProductos) {
        this.activity = activity;
        this.listProductos = listProductos;
        this.fm = fm;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public ViewHolderProfileUserMyProducts onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cell_item_profile_user_my_products, parent, false);
        ViewHolderProfileUserMyProducts viewHolderProfileUserMyProducts = new ViewHolderProfileUserMyProducts(view);

        return viewHolderProfileUserMyProducts;
    }

    @Override
    public void onBindViewHolder(ViewHolderProfileUserMyProducts holder, final int position) {

        String date = "";
        try{
            // The pattern matches year-month-day, a literal T, hours, minutes and a literal Z. The
            // Z is matched only as text, not as a zone, and parsing and formatting both use the
            // default time zone, so the printed day is the day written in the text. Input that
            // carries seconds fails this parse.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
            Date inputDate = format.parse(listProductos.get(position).getDate());
            date = new SimpleDateFormat("dd/MM/yyyy").format(inputDate);
        }catch(ParseException e){
            // Fall back to reversing the yyyy-MM-dd part into dd/MM/yyyy
            String[] parts = listProductos.get(position).getDate().split("T");
            // Example: a date part Y-M-D splits into [Y, M, D], which is reversed and joined as
            // D/M/Y. Text with no T is used whole as parts[0].
            ArrayList<String> dateParts = new ArrayList<>(Arrays.asList(parts[0].split("-")));
            Collections.reverse(dateParts);
            date = TextUtils.join("/", dateParts);

        }
        holder.textViewNameProduct.setText(listProductos.get(position).getTitle());
        holder.textViewDateBuyD.setText(date);
        holder.textViewQuantityD.setText(listProductos.get(position).getQuantity());
        // The currency text is read from preferences on every bind and placed directly in front of
        // the number, with no separator.
        PreferencesEstablishment preferencesEstablishment = new PreferencesEstablishment(activity.getApplicationContext());
        String currencyEstablishment = preferencesEstablishment.getCurrency();
        // The pattern always keeps two decimals and groups thousands, so a total of 1234.5 shows
        // as 1,234.50 when the default locale groups with commas. A non-numeric total throws
        // NumberFormatException out of this bind.
        String total = currencyEstablishment + new DecimalFormat("###,###,##0.00").format(Float.parseFloat(listProductos.get(position).getTotal()));
        holder.textViewTotalD.setText(total);

    }

    @Override
    public int getItemCount() {
        // The row count is the size of the caller's list, which is held by reference and not
        // copied.
        return listProductos.size();
    }

    /**
     * Field initialisers load the three faces from the outer activity's assets before the
     * constructor body uses them. The views without the D suffix get semi-bold. They are never
     * written in onBindViewHolder, so they keep the text from the layout.
     */
    class ViewHolderProfileUserMyProducts extends RecyclerView.ViewHolder {
        String fontOpenSans = "fonts/OpenSans/OpenSans-Regular.ttf";
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), fontOpenSans);
        String fontOpenSansBold = "fonts/OpenSans/OpenSans-Bold.ttf";
        Typeface tfb = Typeface.createFromAsset(activity.getAssets(), fontOpenSansBold);
        String fontOpenSansSemiBold = "fonts/OpenSans/OpenSans-SemiBold.ttf";
        Typeface tfsb = Typeface.createFromAsset(activity.getAssets(), fontOpenSansSemiBold);
        TextView textViewNameProduct;
        TextView textViewDateBuy;
        TextView textViewDateBuyD;
        TextView textViewQuantity;
        TextView textViewQuantityD;
        TextView textViewTotal;
        TextView textViewTotalD;
        ViewHolderProfileUserMyProducts(View itemView) {
            super(itemView);

            textViewNameProduct = (TextView)itemView.findViewById(R.id.textViewNameProduct);
            textViewNameProduct.setTypeface(tfsb);
            textViewDateBuy = (TextView)itemView.findViewById(R.id.textViewDateBuy);
            textViewDateBuy.setTypeface(tfsb);
            textViewDateBuyD = (TextView)itemView.findViewById(R.id.textViewDateBuyD);
            textViewDateBuyD.setTypeface(tf);
            textViewQuantity = (TextView)itemView.findViewById(R.id.textViewQuantity);
            textViewQuantity.setTypeface(tfsb);
            textViewQuantityD = (TextView)itemView.findViewById(R.id.textViewQuantityD);
            textViewQuantityD.setTypeface(tf);
            textViewTotal = (TextView)itemView.findViewById(R.id.textViewTotal);
            textViewTotal.setTypeface(tfsb);
            textViewTotalD = (TextView)itemView.findViewById(R.id.textViewTotalD);
            textViewTotalD.setTypeface(tf);
        }
    }
}
