/*
 * Turns a list of News into ListView rows. getView inflates row_single_default only when no
 * recycled row is offered, and caches its child views in a DefaultViewHolder kept as the view tag.
 * It then sets the title in a font loaded once in the constructor, and loads the thumbnail through
 * the shared Volley ImageLoader. The adapter reads the caller's list directly, so the row count
 * follows that list's current size.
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

/**
 * Display List view for Default News List
 */

public class DefaultNewsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private Context context;
    List<News> newsList;
    private Typeface customBanglaFont;

    public DefaultNewsAdapter(Context context, List<News> newsList) {
        this.context = context;
        this.newsList = newsList;
        // Loaded once here rather than per row, since every row uses the same font.
        customBanglaFont = Typeface.createFromAsset(context.getAssets(), "fonts/SolaimanLipi.ttf");
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids run from 0 to getCount()-1 and are unrelated to
        // News.getID.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        DefaultViewHolder holder;
        if (v == null) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.row_single_default, parent, false);
            holder = new DefaultViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (DefaultViewHolder) v.getTag();
        }

        News news = newsList.get(position);

        // A null entry skips filling, leaving a recycled row showing its previous story.
        if (news != null) {

            holder.newsTitleView.setTypeface(customBanglaFont);
            holder.newsTitleView.setText(news.getTitle());
            holder.thumbNail.setImageUrl(news.getFeaturedImgSrc(), imageLoader);
        }
        return v;
    }
}
