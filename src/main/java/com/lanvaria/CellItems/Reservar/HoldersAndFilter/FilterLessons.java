package com.lanvaria.CellItems.Reservar.HoldersAndFilter;

import android.widget.Filter;

import com.lanvaria.CellItems.Reservar.CellItemsLessons;
import com.lanvaria.Items.ItemLessons;

import java.util.ArrayList;

/**
 * Works directly on the adapter's listLessons and listFilteredLessons fields instead of building a
 * new list.
 */
public class FilterLessons extends Filter {
    private CellItemsLessons cellItemsLessons;

    public FilterLessons(CellItemsLessons cellItemsLessons){
        this.cellItemsLessons = cellItemsLessons;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        ArrayList<ItemLessons> listLessons = cellItemsLessons.listLessons;
        ArrayList<ItemLessons> listFilteredLessons = cellItemsLessons.listFilteredLessons;
        // Clears the filtered list in place so the adapter keeps the same instance. An empty
        // constraint leaves it empty.
        listFilteredLessons.clear();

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
        // The results object is ignored; the adapter redraws from the list filled above.
        cellItemsLessons.notifyDataSetChanged();
    }
}
