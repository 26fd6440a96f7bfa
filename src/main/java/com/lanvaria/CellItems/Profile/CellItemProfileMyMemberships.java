package com.lanvaria.CellItems.Profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.lanvaria.CellItems.Profile.Holders.HolderMemberships;
import com.lanvaria.Functionality.ExpandAndCollapseViewUtil;
import com.lanvaria.Items.ItemMyMemberships;
import com.lanvaria.R;
import com.lanvaria.SharedPreferences.PreferencesEstablishment;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Adapter for the profile's membership cards. Each card shows dates, price, disciplines and
 * services, session counters and a detail section that expands and collapses.
 */
public class CellItemProfileMyMemberships extends RecyclerView.Adapter<HolderMemberships> {

    Activity activity;

    private List<ItemMyMemberships> listMyMemberships;

    private final int DURATION_ANIMATION = 250;

    private int DP_5, DP_12, DP_15;
    private final int WRAP_CONTENT = LinearLayout.LayoutParams.WRAP_CONTENT;
    private final int MATCH_PARENT = LinearLayout.LayoutParams.MATCH_PARENT;


    /**
     * The list is kept as given, and pixel sizes are computed once from the screen density.
     */
    public CellItemProfileMyMemberships(Activity activity, List<ItemMyMemberships> myMemberships) {
        this.activity = activity;
        listMyMemberships = myMemberships;

        // Get value in px
        DP_5 = dpToPx(5);
        DP_12 = dpToPx(12);
        DP_15 = dpToPx(15);
    }

    @Override
    public HolderMemberships onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.cell_profile_memberships, parent, false);
        return new HolderMemberships(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final HolderMemberships holder, int position) {
        final ItemMyMemberships item = listMyMemberships.get(position);

        /* Set name membership */
        holder.txtVwNameMemberships.setText(item.getPlanName());

        /* Set date's membership*/
        SimpleDateFormat sdfOriginal = new SimpleDateFormat("dd-MM-yyyy");
        // Input is day-month-year with a four-digit year. Output keeps day and month and cuts the
        // year to two digits.
        SimpleDateFormat sdfTarget = new SimpleDateFormat("dd/MM/yy");
        // A parse failure skips the rest of this block. The end date and gift days then keep
        // whatever a recycled holder last showed.
        try {
            String starDate = item.getDateStarMembership();
            String endDate = item.getDateEndMembership();
            String textStarDate = "";
            String daysGiftApproved = "";

            // "00-00-0000" marks a membership not yet activated. It is checked before parsing
            // because SimpleDateFormat is lenient by default and would turn it into a real date
            // instead of throwing.
            if (starDate.equals("00-00-0000")) {
                textStarDate = "Por Activar";
            } else {
                Date sDate = sdfOriginal.parse(starDate);
                textStarDate = sdfTarget.format(sDate);
            }

            holder.textViewDateStarMembership.setText(textStarDate);

            // With a pending start there is no end date to join, so the separator is blanked.
            holder.textViewSeparatorDate.setText(textStarDate.equals("Por Activar") ? "" : " - ");

            if (!endDate.equals("00-00-0000"))
                holder.textViewDateEndMembership.setText(sdfTarget.format(sdfOriginal.parse(endDate)));
            else
                holder.textViewDateEndMembership.setText("");

            // Both branches set the text so a recycled holder never keeps the previous card's gift
            // days.
            if (item.getGiftApprovedDays() > 0) {
                daysGiftApproved = String.format("(incluye %1$s días de regalo)", item.getGiftApprovedDays());
                holder.textViewDaysGift.setText(daysGiftApproved);
            } else {
                holder.textViewDaysGift.setText(daysGiftApproved);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        /* Set price membership */
        PreferencesEstablishment preferencesEstablishment = new PreferencesEstablishment(activity.getApplicationContext());
        String symbolCurrency = preferencesEstablishment.getCurrency();
        // For example 1234567.5 becomes "1,234,567.50". Grouping and decimal symbols follow the
        // default locale. A price that is not numeric throws NumberFormatException, which is not
        // caught here.
        DecimalFormat formatter = new DecimalFormat("###,###,##0.00");
        String priceFinal = symbolCurrency + formatter.format(Float.parseFloat(item.getPriceMembership()));

        holder.textViewPriceMembership.setText(priceFinal);

        /* Set disciplines and services membership */
        listActivitiesFromMembership(holder.llytDisciplines, item.getDisciplinesPlan(), "Disciplinas");

        listActivitiesFromMembership(holder.llytServices, item.getServicesPlan(), "Servicios");

        /* View the gift sessions for all types of classes */
        int giftSessions = item.getGiftApprovedSessions();

        // Visibility is set in both branches because holders are recycled.
        if (giftSessions > 0) {
            holder.txvSessionsGift.setText(String.format("(%1$s sesiones de regalo entre todas las clases)", giftSessions));
            holder.txvSessionsGift.setVisibility(View.VISIBLE);
        } else {
            holder.txvSessionsGift.setVisibility(View.GONE);
        }

        /* view sessions of classes in the plan */
        String typePlan = item.getTypePlan(); // Gets the plan type, if it's 2, the plan is unlimited.
        String totalSessions = item.getTotalSessions(); // If this attribute is different from null, it means that it has sessions for everyone.

        // An unlimited plan or a shared total shows one counter. Otherwise each class type gets
        // its own counter.
        if (typePlan.equals("2") || totalSessions != null) {
            // The sessions of all types of classes in the lesson are visualized
            holder.llytGeneralSessions.setVisibility(View.VISIBLE);
            holder.llytCustomSessions.setVisibility(View.GONE);

            // Get the sessions
            String usedSessions = item.getTotalUsedSessions();

            // Configurate the TextView with the total of sessions
            String situation = String.format("%1$s/%2$s", usedSessions, totalSessions);

            // Unlimited overrides the shared total, so 3 used sessions shows as "3/∞".
            if (typePlan.equals("2")) situation = String.format("%1$s/\u221e", usedSessions);

            holder.txvTotalSessions.setText(situation);
        }
        else {
            holder.llytGeneralSessions.setVisibility(View.GONE);
            holder.llytCustomSessions.setVisibility(View.VISIBLE);

            // A total that is not a number stops the remaining categories. Those not yet reached
            // stay hidden, as they are hidden before any total is read.
            holder.llytLiveSessions.setVisibility(View.GONE);
            holder.llytOnDemandSessions.setVisibility(View.GONE);
            try {
                String usedSessions, situation;

                /* Physical sessions */

                holder.llytPhysicalSessions.setVisibility(View.GONE);

                boolean UnlimitedPhysicalSessions = item.isUnlimitedPhysicalSessions();

                int totalPhysicalSessions = Integer.parseInt(item.getTotalPhysicalSessions());

                if (UnlimitedPhysicalSessions || totalPhysicalSessions > 0) {
                    holder.llytPhysicalSessions.setVisibility(View.VISIBLE);

                    usedSessions = item.getUsedPhysicalSessions();

                    // For example 4 used of 10 shows as "4/10". Unlimited replaces the total with
                    // "∞".
                    situation = String.format("%1$s/%2$s", usedSessions, totalPhysicalSessions);

                    if (UnlimitedPhysicalSessions) situation = String.format("%1$s/\u221e", usedSessions);

                    holder.txvPhysicalSessions.setText(situation);
                }

                /* Live sessions */

                holder.llytLiveSessions.setVisibility(View.GONE);

                boolean UnlimitedLiveSessions = item.isUnlimitedLiveSessions();

                int totalLiveSessions = Integer.parseInt(item.getTotalLiveSessions());

                if (UnlimitedLiveSessions || totalLiveSessions > 0) {
                    holder.llytLiveSessions.setVisibility(View.VISIBLE);

                    usedSessions = item.getUsedLiveSessions();

                    situation = String.format("%1$s/%2$s", usedSessions, totalLiveSessions);

                    if (UnlimitedLiveSessions) situation = String.format("%1$s/\u221e", usedSessions);

                    holder.txvLiveSessions.setText(situation);
                }

                /* On-demand sessions */

                holder.llytOnDemandSessions.setVisibility(View.GONE);

                boolean unlimitedOnDemandSessions = item.isUnlimitedOnDemandSessions();

                int totalOnDemandSessions = Integer.parseInt(item.getTotalOnDemandSessions());

                if (unlimitedOnDemandSessions || totalOnDemandSessions > 0) {
                    holder.llytOnDemandSessions.setVisibility(View.VISIBLE);

                    usedSessions = item.getUsedOnDemandSessions();

                    situation = String.format("%1$s/%2$s", usedSessions, totalOnDemandSessions);

                    if (unlimitedOnDemandSessions) situation = String.format("%1$s/\u221e", usedSessions);

                    holder.txvOnDemandSessions.setText(situation);
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // The label and icon follow the current detail visibility, because a recycled holder may
        // already be expanded.
        if (holder.llytMoreDetail.getVisibility() == View.GONE) {
            holder.txvMoreDetail.setText(R.string.more_detail);
            holder.imgMoreDetail.setImageResource(R.mipmap.flecha_abajo);
        } else {
            holder.txvMoreDetail.setText(R.string.less_detail);
            holder.imgMoreDetail.setImageResource(R.mipmap.flecha_arriba);
        }

        /* Click event when the cardView is touched */
        holder.cvMemberships.setOnClickListener(view -> {
            /* Clicking the cardView expands or collapses the detail layout */
            if (holder.llytMoreDetail.getVisibility() == View.GONE) {
                /* The layout is expanded */
                ExpandAndCollapseViewUtil.expand(holder.llytMoreDetail, DURATION_ANIMATION);

                /* Set text and icon */
                holder.txvMoreDetail.setText(R.string.less_detail);
                holder.imgMoreDetail.setImageResource(R.mipmap.flecha_abajo);

                /* Rotate de image 180°*/
                rotate(-180.0f, holder.imgMoreDetail);

            } else {
                /* The layout is collapsed */
                ExpandAndCollapseViewUtil.collapse(holder.llytMoreDetail, DURATION_ANIMATION);

                /* Set text and icon */
                holder.txvMoreDetail.setText(R.string.more_detail);
                holder.imgMoreDetail.setImageResource(R.mipmap.flecha_arriba);
                rotate(180.0f, holder.imgMoreDetail);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listMyMemberships.size();
    }

    /**
     * Convert the value from Dp to pixels
     *
     * @param dp The dp number you want to convert to pixels
     *
     * @return px The converted value
     */
    public int dpToPx(int dp) {
        // For example, density 2.0 turns 5dp into 10px, and density 2.625 turns 12dp into 31.5,
        // rounded to 32px.
        float density = activity.getResources().getDisplayMetrics().density;
        return Math.round((float)dp * density);
    }

    /** Rotate an imageView
     * @param degree
     * Define the degrees
     * @param imageView
     * ImageView that will be rotated
     * */
    private void rotate(float degree, ImageView imageView) {
        // The rotation pivots on the image centre and always starts from 0°. FillAfter keeps the
        // image at the end angle after the animation.
        final RotateAnimation rotateAnim = new RotateAnimation(0.0f, degree,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        // Keep the final rotation
        rotateAnim.setFillAfter(true);

        // Animation duration in milliseconds
        rotateAnim.setDuration(DURATION_ANIMATION);

        imageView.startAnimation(rotateAnim);
    }

    /** Lists the disciplines or services of a membership
     * @param linearLayout
     * Defines the linearLayout where the list will be built
     * @param activityList
     * This list contains the indicated property to create the list that will be displayed
     * @param activityType
     * Define if the list will be for disciplines or services
     * */
    public void listActivitiesFromMembership(LinearLayout linearLayout, List<String> activityList, String activityType) {

        // Cleared first so rows from a previous bind never pile up in a recycled holder.
        linearLayout.removeAllViews();

        // A null list hides the section. An empty list still shows the heading, with no entries
        // under it.
        if (activityList != null) {

            LinearLayout.LayoutParams linearParams;

            // Show linear layout in XML file
            linearLayout.setVisibility(View.VISIBLE);

            // Create text view (DISCIPLINES:/SERVICES:)
            TextView textViewHead = new TextView(this.activity);

            linearParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);

            textViewHead.setText(activityType + ": ");
            // Set bold typeface
            textViewHead.setTypeface(null, Typeface.BOLD);
            textViewHead.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            textViewHead.setLayoutParams(linearParams);

            linearLayout.addView(textViewHead);

            // Create flex box layout
            FlexboxLayout flexboxLayout = new FlexboxLayout(this.activity);

            linearParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
            // The entry block is inset 15dp on the sides and 5dp below the heading.
            linearParams.setMargins(DP_15, DP_5, DP_15, 0);
            flexboxLayout.setLayoutParams(linearParams);
            flexboxLayout.setFlexDirection(FlexDirection.ROW);
            // Entries wrap onto new lines when the row is full.
            flexboxLayout.setFlexWrap(FlexWrap.WRAP);

            for (int i = 0; i < activityList.size(); i++) {

                LinearLayout linearLayoutItem = new LinearLayout(this.activity);

                FlexboxLayout.LayoutParams flexParams = new FlexboxLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
                flexParams.setMarginEnd(DP_5);

                linearLayoutItem.setLayoutParams(flexParams);

                TextView textViewIcon = new TextView(this.activity);
                // The bullet gets a fixed 12dp width so every name starts at the same offset from
                // it.
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(DP_12, WRAP_CONTENT);

                textViewIcon.setText("■");
                textViewIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                textViewIcon.setLayoutParams(iconParams);

                TextView textViewActivity = new TextView(this.activity);
                linearParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);

                textViewActivity.setText(activityList.get(i));
                textViewActivity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                textViewActivity.setLayoutParams(linearParams);

                // Add views to linear layout
                linearLayoutItem.addView(textViewIcon, iconParams);
                linearLayoutItem.addView(textViewActivity, linearParams);

                // Add disciplines or services to flex box layout
                flexboxLayout.addView(linearLayoutItem);
            }

            // Show all disciplines or services selected in the detail
            linearLayout.addView(flexboxLayout);
        } else
            linearLayout.setVisibility(View.GONE);
    }
}
