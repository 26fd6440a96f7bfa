/*
 * Holds the views of a product cell that CellProducts fills, finding each by id once. The name and
 * both category texts get OpenSans SemiBold; the description text and the buy button get OpenSans
 * Regular.
 */
package com.lanvaria.CellItems.Store.Holders;

import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.R;

public class HolderProducts extends RecyclerView.ViewHolder {
    String fontOpenSans = "fonts/OpenSans/OpenSans-Regular.ttf";
    /**
     * Loaded in field initializers after super(itemView) has set itemView, so each holder loads
     * its own copies.
     */
    Typeface tf = Typeface.createFromAsset(itemView.getContext().getAssets(), fontOpenSans);
    String fontOpenSansSemiBold = "fonts/OpenSans/OpenSans-SemiBold.ttf";
    Typeface tfsb = Typeface.createFromAsset(itemView.getContext().getAssets(), fontOpenSansSemiBold);

    public TextView textViewProducto;
    public TextView textViewCategory;
    public TextView textViewCategoryD;
    /**
     * CellProducts writes the product description into this view.
     */
    public TextView textViewColor;
    public Button btnComprarProductos;

    public HolderProducts(@NonNull View itemView) {
        super(itemView);

        textViewProducto = itemView.findViewById(R.id.textViewProducto);
        textViewProducto.setTypeface(tfsb);

        textViewCategory = itemView.findViewById(R.id.textViewCategory);
        textViewCategory.setTypeface(tfsb);

        textViewCategoryD = itemView.findViewById(R.id.textViewCategoryD);
        textViewCategoryD.setTypeface(tfsb);

        textViewColor = itemView.findViewById(R.id.textViewColor);
        textViewColor.setTypeface(tf);

        btnComprarProductos = itemView.findViewById(R.id.btnComprarProductos);
        btnComprarProductos.setTypeface(tf);
    }
}
