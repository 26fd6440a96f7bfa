/*
 * Feeds a RecyclerView with one row per unpaid lesson in the list given to the constructor.
 * onCreateViewHolder inflates the row layout, and the inner holder finds the six text views and
 * applies the Open Sans faces. onBindViewHolder then fills those views from the item at that
 * position. Only the date is reworked: a day/month/year text is parsed and rewritten as a long
 * Spanish date with a capital first letter. The adapter keeps the caller's list by reference, so
 * getItemCount follows that list's current size.
 */
package com.lanvaria.CellItems;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.Items.ItemUserUnpaidLesson;
import com.lanvaria.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CellItemProfileMyLooseLessons extends RecyclerView.Adapter<CellItemProfileMyLooseLessons.ViewHolderProfileMyLeasson> {
    private LayoutInflater inflater;
    private List<ItemUserUnpaidLesson> listMyUserUnpaidLessons;
    /**
     * Provides the inflater in the constructor and, through the inner holder, the assets that the
     * font files are loaded from.
     */
    Activity activity;
    FragmentManager fm;

    public CellItemProfileMyLooseLessons(Activity activity, FragmentManager fm, List<ItemUserUnpaidLesson> listMyUserUnpaidLessons) {
        this.activity = activity;
        this.listMyUserUnpaidLessons = listMyUserUnpaidLessons;
        this.fm = fm;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public ViewHolderProfileMyLeasson onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cell_item_profile_my_unpaid_lessons, parent, false);
        ViewHolderProfileMyLeasson viewHolderProfileMyLeasson = new ViewHolderProfileMyLeasson(view);

        return viewHolderProfileMyLeasson;
    }

    @Override
    public void onBindViewHolder(ViewHolderProfileMyLeasson holder, final int position) {
        holder.txtVwMyUnpaidLessonsName.setText(listMyUserUnpaidLessons.get(position).getLessonName());
        holder.txtVwMyUnpaidLessonsStartTime.setText(listMyUserUnpaidLessons.get(position).getStartTime());
        holder.txtVwMyUnpaidLessonsEndTime.setText(listMyUserUnpaidLessons.get(position).getEndTime());

        Locale localeEs = new Locale("es", "ES");
        // getDateLesson must be day/month/year with slashes for this parse to match. Any other
        // text is shown as it came.
        SimpleDateFormat formatIn = new SimpleDateFormat("dd/MM/yyyy",localeEs);
        SimpleDateFormat formatOut = new SimpleDateFormat("EEEE, d 'de' MMMM 'de' yyyy",localeEs);

        // date_in stays null when parsing fails, and that null is what selects the raw-text
        // fallback below.
        Date date_in = null;
        String date_out;

        try {
            // SimpleDateFormat is lenient by default, so an out-of-range day or month rolls over
            // into a later date instead of throwing.
            date_in = formatIn.parse(listMyUserUnpaidLessons.get(position).getDateLesson());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        date_out = date_in != null ? formatOut.format(date_in) : listMyUserUnpaidLessons.get(position).getDateLesson();
        // formatOut writes the weekday in lowercase, so only the first character is upper-cased,
        // turning "lunes, ..." into "Lunes, ...". Unparsed fallback text is left untouched because
        // this runs only when date_in is set.
        if (date_in != null) date_out = date_out.trim().substring(0,1).toUpperCase() + date_out.substring(1);

        holder.txtVwMyUnpaidLessonsDate.setText(date_out);
        holder.txtVwMyUnpaidLessonsInstructor.setText(listMyUserUnpaidLessons.get(position).getInstructor());
        holder.txtVwMyUnpaidLessonsNameSale.setText(listMyUserUnpaidLessons.get(position).getName());

    }

    @Override
    public int getItemCount() {
        // Counts the live list passed to the constructor; after the caller changes that list, it
        // must notify the adapter for the rows to refresh.
        return listMyUserUnpaidLessons.size();
    }

    /**
     * A non-static inner class, because its field initialisers read the adapter's activity to load
     * fonts from assets. Those initialisers run after super() and before the constructor body, so
     * tf, tfb and tfsb already exist when the views are styled.
     */
    class ViewHolderProfileMyLeasson extends RecyclerView.ViewHolder {
        String fontOpenSans = "fonts/OpenSans/OpenSans-Regular.ttf";
        /**
         * Each holder creates its own Typeface objects, so the font files are read again for every
         * row the RecyclerView creates.
         */
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), fontOpenSans);
        String fontOpenSansBold = "fonts/OpenSans/OpenSans-Bold.ttf";
        Typeface tfb = Typeface.createFromAsset(activity.getAssets(), fontOpenSansBold);
        String fontOpenSansSemiBold = "fonts/OpenSans/OpenSans-SemiBold.ttf";
        Typeface tfsb = Typeface.createFromAsset(activity.getAssets(), fontOpenSansSemiBold);

        TextView txtVwMyUnpaidLessonsName;
        TextView txtVwMyUnpaidLessonsStartTime;
        TextView txtVwMyUnpaidLessonsEndTime;
        TextView txtVwMyUnpaidLessonsDate;
        TextView txtVwMyUnpaidLessonsInstructor;
        TextView txtVwMyUnpaidLessonsNameSale;
        ViewHolderProfileMyLeasson(View itemView) {
            super(itemView);

            // The name gets the semi-bold face and the other five text views get the regular one.
            // If an id is absent from the inflated layout, findViewById returns null and the
            // setTypeface call throws.
            txtVwMyUnpaidLessonsName = (TextView)itemView.findViewById(R.id.txtVwMyUnpaidLessonsName);
            txtVwMyUnpaidLessonsName.setTypeface(tfsb);

            txtVwMyUnpaidLessonsStartTime = (TextView)itemView.findViewById(R.id.txtVwMyUnpaidLessonsStartTime);
            txtVwMyUnpaidLessonsStartTime.setTypeface(tf);

            txtVwMyUnpaidLessonsEndTime = (TextView)itemView.findViewById(R.id.txtVwMyUnpaidLessonsEndTime);
            txtVwMyUnpaidLessonsEndTime.setTypeface(tf);

            txtVwMyUnpaidLessonsDate = (TextView)itemView.findViewById(R.id.txtVwMyUnpaidLessonsDate);
            txtVwMyUnpaidLessonsDate.setTypeface(tf);

            txtVwMyUnpaidLessonsInstructor = (TextView)itemView.findViewById(R.id.txtVwMyUnpaidLessonsInstructor);
            txtVwMyUnpaidLessonsInstructor.setTypeface(tf);

            txtVwMyUnpaidLessonsNameSale = (TextView)itemView.findViewById(R.id.txtVwMyUnpaidLessonsNameSale);
            txtVwMyUnpaidLessonsNameSale.setTypeface(tf);

        }
    }
}
