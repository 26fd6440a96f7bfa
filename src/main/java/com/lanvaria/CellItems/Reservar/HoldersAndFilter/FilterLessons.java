package com.lanvaria.CellItems.Reservar.HoldersAndFilter;

import android.widget.Filter;

import com.lanvaria.CellItems.Reservar.CellItemsLessons;
import com.lanvaria.Items.ItemLessons;

import java.util.ArrayList;

/**
 * Reads the adapter's listLessons on the filter thread into a new list, which replaces the contents
 * of the adapter's listFilteredLessons on the UI thread.
 */
public class FilterLessons extends Filter {
    private CellItemsLessons cellItemsLessons;

    public FilterLessons(CellItemsLessons cellItemsLessons){
        this.cellItemsLessons = cellItemsLessons;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        ArrayList<ItemLessons> listLessons = cellItemsLessons.listLessons;
        // An empty constraint leaves the new list empty.
        ArrayList<ItemLessons> listFilteredLessons = new ArrayList<>();

        if(constraint.length() > 0){
            // The constraint must be an integer string: -1 keeps every lesson, and any other value
            // matches getTypeLesson(). Non-numeric text throws NumberFormatException.
            int type = Integer.parseInt(constraint.toString());
            if(type == -1)
                listFilteredLessons.addAll(listLessons);
            else{
                for(ItemLessons item : listLessons){
                    if(item.getTypeLesson() == type)
                        listFilteredLessons.add(item);
                }
            }
        }


        FilterResults filterResults = new FilterResults();
        filterResults.values = listFilteredLessons;
        filterResults.count = listFilteredLessons.size();

        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        // The adapter keeps the same list instance; only its contents are replaced.
        cellItemsLessons.listFilteredLessons.clear();
        cellItemsLessons.listFilteredLessons.addAll((ArrayList<ItemLessons>) filterResults.values);
        cellItemsLessons.notifyDataSetChanged();
    }
}
