/*
 * Binds a list of news items to card rows in a RecyclerView, each showing a title, a description
 * that taps expand and collapse, and a remote image loaded with Picasso. onCreateViewHolder
 * inflates a row, and the inner holder looks up its views and applies two Open Sans fonts.
 * onBindViewHolder then fills the row from the item at that position and attaches two click
 * listeners. Tapping the description toggles its line limit, and tapping the image opens the
 * item's link in a browser, or shows a toast when the link is the text "null".
 */
package com.lanvaria.CellItems;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.Items.ItemNews;
import com.lanvaria.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CellItemsNews extends RecyclerView.Adapter<CellItemsNews.ViewHolderNews> {

    //declaramos variables globales
    private LayoutInflater inflater;
    /**
     * The list is kept by reference, so the row count and every bound value follow whatever the
     * caller holds in it.
     */
    private List<ItemNews> listNoticias;
    private Activity activity;
    /**
     * One flag for the whole adapter, shared by every row: 0 after the last tap expanded a
     * description, 1 after it collapsed one. A tap reads its own row's state, not this flag.
     */
    private Integer identificador = 1;
    FragmentManager fm;

    public CellItemsNews(Activity activity, FragmentManager fm, List<ItemNews> listNoticias) {
        super();
        // Getting all the noticias
        this.listNoticias = listNoticias;
        this.activity = activity;
        this.fm = fm;
        // Built once from the activity and reused for every row inflation.
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public ViewHolderNews onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false lets the RecyclerView attach the row itself, while parent still supplies
        // the layout params.
        View view = inflater.inflate(R.layout.cell_item_social_news, parent, false);
        ViewHolderNews holder = new ViewHolderNews(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolderNews viewHolderNews, final int position) {
        // Seteamos los datos del titulo y el descripcion
        viewHolderNews.textTitle.setText(listNoticias.get(position).getTitle());
        viewHolderNews.textDesc.setText(listNoticias.get(position).getDescription());

        // Every bind resets the description to the collapsed form of up to three lines ending in
        // an ellipsis, so a recycled holder never shows a row left expanded by an earlier item.
        viewHolderNews.textDesc.setEllipsize(TextUtils.TruncateAt.END);
        viewHolderNews.textDesc.setMaxEms(500);
        viewHolderNews.textDesc.setMaxLines(3);

        // A new listener replaces the old one on each bind, and the handler checks the view's
        // current ellipsize instead of keeping its own state.
        viewHolderNews.textDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A description without an ellipsis is expanded, so this tap collapses it. Each
                // row alternates between the two branches on its own.
                if (viewHolderNews.textDesc.getEllipsize() == null) {
                    viewHolderNews.textDesc.setEllipsize(TextUtils.TruncateAt.END);
                    viewHolderNews.textDesc.setMaxEms(500);
                    viewHolderNews.textDesc.setMaxLines(3);

                    identificador = 1;
                } else {
                    // Clearing the ellipsis and raising the limit to 100 lines shows the whole
                    // description in practice.
                    viewHolderNews.textDesc.setEllipsize(null);
                    viewHolderNews.textDesc.setMaxEms(1000000);
                    viewHolderNews.textDesc.setMaxLines(100);

                    identificador = 0;
                }
            }
        });

        // Picasso se encarga de cargar la imagen para el item
        Picasso.with(activity)
                .load(listNoticias.get(position).getUrlFile())
                .fit()
                .into(viewHolderNews.image);

        // Both click handlers read the list at the position captured when this row was bound.
        viewHolderNews.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link is compared with the literal string "null", not with a null reference,
                // and a matching item only shows a short toast.
                if (listNoticias.get(position).getLink().equals("null")) {
                    Toast.makeText(CellItemsNews.this.activity, "La noticia no cuenta con link de direccionamiento" , Toast.LENGTH_SHORT).show();
                } else {
                    String UrlFormateada = listNoticias.get(position).getLink();

                    if (!UrlFormateada.startsWith("http"))
                        UrlFormateada = "http://" + UrlFormateada;

                    Uri webpage = Uri.parse(UrlFormateada);
                    Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                    activity.startActivity(intent);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return listNoticias.size();
    }

    public class ViewHolderNews extends RecyclerView.ViewHolder {
        //declaramos variables globales
        String fontOpenSans = "fonts/OpenSans/OpenSans-Regular.ttf";
        /**
         * Field initializers run before the constructor body, so both typefaces are already loaded
         * from the adapter's activity assets when the constructor applies them. Each new holder
         * loads them again.
         */
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), fontOpenSans);

        String fontOpenSansSemiBold = "fonts/OpenSans/OpenSans-SemiBold.ttf";
        Typeface tfsb = Typeface.createFromAsset(activity.getAssets(), fontOpenSansSemiBold);

        TextView textTitle;
        TextView textDesc;
        ImageView image;
        ScrollView scrollCard;

        ViewHolderNews(View view) {
            super(view);
            textTitle = (TextView) view.findViewById(R.id.textTitle);
            textTitle.setTypeface(tfsb);
            textDesc = (TextView) view.findViewById(R.id.textDesc);
            textDesc.setTypeface(tf);
            image = (ImageView) view.findViewById(R.id.image);
            scrollCard = (ScrollView) view.findViewById(R.id.scrollCard);
        }
    }
}
