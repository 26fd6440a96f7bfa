/*
 * Turns a list of establishment measures into spinner rows that show only each measure's label.
 * The closed spinner and its drop-down both call one private builder, so a change to that binding
 * changes both.
 */
package com.lanvaria.CellItems;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanvaria.Items.ItemEstablishmentMeasures;
import com.lanvaria.R;

import java.util.List;

/**
 * Spinner adapter that shows the label of each measure of the establishment. The closed view and
 * the drop-down rows share one layout.
 */
public class CellEstablishmentMeasures extends ArrayAdapter<ItemEstablishmentMeasures> {
    public CellEstablishmentMeasures(Activity activity, List<ItemEstablishmentMeasures> list){
        // Passes 0 as the layout resource because initView inflates every row itself and the base
        // adapter never does.
        super(activity, 0, list);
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
        // Reuses a recycled row when one is offered. Otherwise it inflates without attaching,
        // because the spinner adds the row itself.
        if(convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_item_establishment_measures, parent, false);
        }

        TextView txtVwNameLabel = convertView.findViewById(R.id.txtVwNameLabel);

        ItemEstablishmentMeasures currentItem = getItem(position);
        // A null item leaves a reused row showing its previous text.
        if(currentItem != null){
            txtVwNameLabel.setText(currentItem.getLabel());
        }
        return convertView;
    }
}
