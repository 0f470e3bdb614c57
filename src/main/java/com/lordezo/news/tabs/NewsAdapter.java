/*
 * Supplies the rows below a category list's header. It shows every news entry except the first,
 * which the fragments draw as the large header row, by shifting each row position up by one. Each
 * row gets the custom font on its title and loads its thumbnail through the shared image loader,
 * and row views are reused through a holder kept in their tag.
 */
package com.lordezo.news.tabs;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.lordezo.news.AppController;
import com.lordezo.news.R;
import com.lordezo.news.models.News;

import java.util.List;

public class NewsAdapter extends BaseAdapter {

    List<News> newsList;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Loaded from assets once per adapter and applied to every row title.
     */
    private Typeface customBanglaFont;

    ImageLoader imageLoader = AppController.getInstance().getImageLoader();


    public NewsAdapter(Context context, List<News> newsList) {

        this.context = context;
        this.newsList = newsList;
        customBanglaFont = Typeface.createFromAsset(context.getAssets(),"fonts/SolaimanLipi.ttf");

    }

    // The first item is shown as the list header
    @Override
    public int getCount() {
        // For example, 10 items give 9 rows, and an empty list none.
        return Math.max(newsList.size()-1, 0);
    }

    @Override
    public Object getItem(int position) {
        // Returns the entry at the index as given, without the header shift that getView applies.
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View row = convertView;

        ViewHolder holder = null;

        // A row is inflated only when no recycled view is passed in; the holder stored in its tag
        // spares the view lookups when the row is reused.
        if (row == null){
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.row_single_default, viewGroup, false);
            holder = new ViewHolder(row);
            row.setTag(holder);
        }else{
            holder = (ViewHolder) row.getTag();
        }

        //Increment this position for header view
        position+=1;

        // After the shift, row 0 reads newsList entry 1; a null entry leaves the row showing
        // whatever it held when inflated or recycled.
        if (newsList.get(position) != null){
            News news = newsList.get(position);

            holder.newsTitleView.setTypeface(customBanglaFont);
            holder.newsTitleView.setText(news.getTitle());
            // Thumbnail image
            holder.thumbNail.setImageUrl(news.getFeaturedImgSrc(), imageLoader);

        }
        return row;
    }
}
