/*
 * Holds a list row's title TextView and NetworkImageView, found once by id when the holder is
 * created from that row.
 */
package com.lordezo.news.tabs;

import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.lordezo.news.R;

class ViewHolder {

	 TextView newsTitleView;
	 NetworkImageView thumbNail;

	
	public ViewHolder(View v) {

		newsTitleView = (TextView) v.findViewById(R.id.news_title);
		// thumbnail image
		thumbNail = (NetworkImageView) v.findViewById(R.id.news_image);
	}

}
