/*
 * Adapts a list of products into store cells for a RecyclerView. Each cell shows the name,
 * description, category name and a buy button labelled with the formatted price. Tapping the
 * button calls getPlatform at that moment. It then either sends the product id to the Stripe
 * checkout callback or opens DialogPayment for the product with that platform.
 */
package com.lanvaria.CellItems.Store;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.CellItems.Store.Holders.HolderProducts;
import com.lanvaria.Functionality.DialogPayment;
import com.lanvaria.Interfaces.IStripeCheckoutOnTap;
import com.lanvaria.Items.ItemProducts;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesEstablishment;

import java.text.DecimalFormat;
import java.util.List;

public class CellProducts extends RecyclerView.Adapter<HolderProducts> {

    Activity activity;
    private List<ItemProducts> listProducts;
    private IStripeCheckoutOnTap _onTap;

    public CellProducts(Activity activity, List<ItemProducts> listProducts, IStripeCheckoutOnTap _onTap) {
        this.activity = activity;
        this.listProducts = listProducts;
        this._onTap = _onTap;
    }

    @NonNull
    @Override
    public HolderProducts onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.cell_item_tienda_productos, parent, false);
        return new HolderProducts(v);
    }

    @Override
    public void onBindViewHolder(@NonNull HolderProducts holder, int position) {
        // The click lambda captures this same preferences object, so getPlatform is called at tap
        // time, not at bind time.
        PreferencesEstablishment prefLickmi = new PreferencesEstablishment(activity.getApplicationContext());
        ItemProducts product = listProducts.get(position);

        holder.textViewProducto.setText(product.getName());
        holder.textViewColor.setText(product.getDescription());
        holder.textViewCategoryD.setText(product.getCategoryName());

        String currency = prefLickmi.getCurrency();
        DecimalFormat format1 = new DecimalFormat("###,###,##0.00");
        // parseFloat throws if the price text is not numeric. The format gives grouping and two
        // decimals, so 1234.5 becomes 1,234.50 after the currency string in an English locale.
        Float price = Float.parseFloat(product.getPrice());

        String priceBtn = currency + format1.format(price);
        // The price and the COMPRAR caption share the button, on two lines.
        holder.btnComprarProductos.setText(priceBtn + "\nCOMPRAR");

        holder.btnComprarProductos.setOnClickListener(view -> {
            String platformEstablishment = prefLickmi.getPlatform();

            if (platformEstablishment.equals("6")) { // Stripe
                // Products pass their id as the third argument with the final flag false, while
                // plan cells pass theirs first with true.
                _onTap.onStripeCheckoutOnTap(null, null, product.getId(), false);
            } else {
                DialogPayment dialogPayment = new DialogPayment(activity, product, platformEstablishment);
                dialogPayment.showDialogPayment(null);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listProducts.size();
    }
}
