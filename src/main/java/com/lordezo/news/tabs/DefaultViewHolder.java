package com.lordezo.news.tabs;

import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.lordezo.news.R;

/**
 * Caches the row's views so recycled rows skip findViewById. The layout must contain news_title
 * and news_image.
 */
class DefaultViewHolder {
	TextView newsTitleView;
	NetworkImageView thumbNail;
	

	/**
	 * ViewHolder for Default News Item, it looks up the views required for Default News Item.
	 * @param v
	 */
    public DefaultViewHolder(View v) {
    	newsTitleView = (TextView) v.findViewById(R.id.news_title);
    	thumbNail = (NetworkImageView) v.findViewById(R.id.news_image);
    }	
}
