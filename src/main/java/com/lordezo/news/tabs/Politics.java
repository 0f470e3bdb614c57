/*
 * Shows the politics news feed as a list in one pager tab. onActivityCreated checks connectivity
 * and calls requestData, which queues a GET for the feed URL on the app's shared Volley queue. On
 * success the JSON reply is parsed into newsList, and makeList builds a new adapter, adds a large
 * header row for item 0 through makeListHeader, and wires clicks and scrolling. A row click passes
 * the story link to makeNewsIntent, which opens SingleNewsActivity. Pull-to-refresh clears
 * newsList, drops the header and fetches again, with pb shown while a request is pending.
 */
package com.lordezo.news.tabs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.lordezo.news.AppController;
import com.lordezo.news.R;
import com.lordezo.news.SingleNewsActivity;
import com.lordezo.news.models.News;
import com.lordezo.news.tools.Actions;
import com.lordezo.news.web.NewsJSONParser;

import java.util.List;

public class Politics extends Fragment {

	ImageLoader imageLoader  = AppController.getInstance().getImageLoader();
	private View rootView;
	private Actions action;
	ListView listView;
	String newsBoxID = "politics";
	/**
	 * Built from newsBoxID when the fragment is constructed, so the id alone selects the endpoint.
	 */
	String newsBoxJAURL = "http://news.example/apps/json/" + newsBoxID;
	/**
	 * Null until the first successful response; each later response replaces it with a newly
	 * parsed list.
	 */
	private List<News> newsList;
	SwipeRefreshLayout mSwipeRefreshLayout;
	View headerRow;
	ProgressBar pb;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// onCreate runs after the fragment is attached, so getActivity is non-null here; action is
		// used for the connectivity check in onActivityCreated.
		action = new Actions(getActivity().getBaseContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		rootView = inflater.inflate(R.layout.fragment_politics, container, false);
		getActivity().getActionBar();
		return rootView;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// pb has to be found before requestData runs, because requestData sets its visibility
		// straight away.
		pb=(ProgressBar)getView().findViewById(R.id.progressBar1);
		pb.setVisibility(View.INVISIBLE);
		// Final so the refresh listener below can capture it; the field of the same name is not
		// assigned.
		final SwipeRefreshLayout mSwipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.activity_main_swipe_refresh_layout);
		listView = (ListView) getView().findViewById(R.id.listView1);

		if(action.connectionCheck()){
			pb.setVisibility(View.VISIBLE);
				requestData(newsBoxJAURL);

		}
		else{
			pb.setVisibility(View.INVISIBLE);
			Toast.makeText(getActivity().getBaseContext(), "No Internet connection available", Toast.LENGTH_LONG).show();
		}

		mSwipeRefreshLayout.setOnRefreshListener(
				new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// newsList is still null if no response has arrived, for example when the
						// app started offline.
						if (newsList != null)
							newsList.clear();
						listView.removeHeaderView(headerRow);
						requestData(newsBoxJAURL);
						// The spinner stops as soon as the request is queued rather than when the
						// reply arrives; pb shows progress from here on.
						mSwipeRefreshLayout.setRefreshing(false);
					}
				}
		);


	}
	private void makeListHeader(){

		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// listView is passed only so the row gets list layout parameters; with attachToRoot false,
		// makeList adds it as a header.
		headerRow = inflater.inflate(R.layout.row_single_big_view,listView,false);
		if (imageLoader == null)
			imageLoader = AppController.getInstance().getImageLoader();

		// Assumes the feed has at least one item; makeList checks that before calling this.
		News news = newsList.get(0);
		Typeface customBanglaFont = Typeface.createFromAsset(getActivity().getBaseContext().getAssets(), "fonts/SolaimanLipi.ttf");
		TextView newsTitleView = (TextView) headerRow.findViewById(R.id.news_title);
		NetworkImageView thumbNail = (NetworkImageView) headerRow.findViewById(R.id.news_image);
		newsTitleView.setTypeface(customBanglaFont);
		newsTitleView.setText(news.getTitle());

		// thumbnail image
		thumbNail.setImageUrl(news.getFeaturedImgSrc(), imageLoader);


	}
	private void makeList(){
		// A fresh adapter is built for every response, so a refresh replaces the rows instead of
		// appending to them.
		NewsAdapter adapter = new NewsAdapter(getActivity().getBaseContext(), newsList);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		if (!newsList.isEmpty()) { // an empty feed has no story for the header
			makeListHeader();
			// Added after setAdapter; from here on the list counts the header as position 0.
			listView.addHeaderView(headerRow);
		}

		listView.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position counts the header row, so position 0 is the header and position n maps
				// to newsList item n; the header story is item 0 and is not listed again.
				final String link = newsList.get(position).getLink();
				makeNewsIntent(link);
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			// Keeps track of the first item that's displayed
			int mLastFirstVisibleItem = 0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Each makeList call installs a new listener, so mLastFirstVisibleItem restarts at
				// 0 after every load.
				if (view.getId() == listView.getId()) {
					// Example: with 0 stored, settling (IDLE) at first visible 5 hides the bar;
					// settling later at 2, which is below 5, shows it; an unchanged position
					// leaves it as it is.
					final int currentFirstVisibleItem = listView.getFirstVisiblePosition();

					// Hide the ActionBar when the user scrolls down the list.
					if (currentFirstVisibleItem > mLastFirstVisibleItem && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
						((AppCompatActivity) getActivity()).getSupportActionBar().hide();
					}
					// Show the ActionBar when the user scrolls back up the list.
					else if (currentFirstVisibleItem < mLastFirstVisibleItem && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
						((AppCompatActivity) getActivity()).getSupportActionBar().show();
					}

					// Stored on every state change, not only IDLE, so the next comparison is
					// against the position at the previous state change.
					mLastFirstVisibleItem = currentFirstVisibleItem;

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		pb.setVisibility(View.INVISIBLE);

	}

	private void makeNewsIntent(String url) {

		// The story link is sent twice, as the intent's data URI and as the "Link" extra.
		Intent i = new Intent(getActivity(), SingleNewsActivity.class);
		i.setData(Uri.parse(url));
		i.putExtra("Link", url);
		startActivity(i);
	}
	/**
	 * Each call goes to the app's one Volley queue; the progress bar is hidden again by makeList on success
	 * or by the error listener on failure.
	 */
	private void requestData(String uri) {
		pb.setVisibility(View.VISIBLE);
		// This two-listener StringRequest constructor sends a GET, and Volley runs either listener
		// on the main thread, so both may change views.
		StringRequest request = new StringRequest(uri, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (getActivity() == null) return; // the fragment has left its activity
				// makeList reads the new list for the adapter, the header and click lookups.
				newsList = NewsJSONParser.parseFeed(response);
				makeList();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				pb.setVisibility(View.INVISIBLE);
			}
		});
		RequestQueue queue = AppController.getInstance().getRequestQueue();
		queue.add(request);
	}

}
