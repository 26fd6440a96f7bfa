/*
 * Adapts ItemFilters entries to a list widget that shows each entry's name. The closed view and
 * the drop-down view share one cell layout through initView.
 */
package com.lanvaria.CellItems.Reservar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanvaria.Items.ItemFilters;
import com.lanvaria.R;

import java.util.ArrayList;

public class CellItemsFilters extends ArrayAdapter<ItemFilters> {
    public CellItemsFilters(Context context, ArrayList<ItemFilters> arrayList){
        // The resource id is 0 because initView inflates cell_reserves_filters itself.
        super(context, 0, arrayList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    private View initView(int position, View convertView, ViewGroup parent){
        // Reuses the recycled view when one is given and inflates a new one only when none is.
        if(convertView == null){
            convertView =  LayoutInflater.from(getContext()).inflate(R.layout.cell_reserves_filters,parent,false);
        }

        TextView textViewFilters = convertView.findViewById(R.id.txvName);

        ItemFilters currentItem = getItem(position);

        // A null item leaves whatever text the reused view already showed.
        if(currentItem != null){
            textViewFilters.setText(currentItem.getName());
        }
        return convertView;
    }
}
