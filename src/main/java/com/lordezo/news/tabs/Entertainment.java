package com.lordezo.news.tabs;

import android.app.Activity;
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

public class Entertainment extends Fragment {

	SwipeRefreshLayout mSwipeRefreshLayout;
	ProgressBar pb;
	ListView listView;
	private List<News> newsList;

	ImageLoader imageLoader = AppController.getInstance().getImageLoader();
	View headerRow;

	/**
	 * newsBoxJAURL is built from this value during field initialization; for example,
	 * "entertainment" gives .../apps/json/entertainment. Changing newsBoxID afterwards does not
	 * change the URL.
	 */
	String newsBoxID = "entertainment";
	String newsBoxJAURL = "http://www.newsportal.example/apps/json/"+newsBoxID;

	private Actions action;
	private View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before onActivityCreated, which uses action for the connection check.
		action = new Actions(getActivity().getBaseContext()); 
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_entertainment, container, false);
		getActivity().getActionBar();
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		pb = (ProgressBar) getView().findViewById(R.id.progressBar1);
		pb.setVisibility(View.INVISIBLE); // for initialy disable in ui

		// The refresh listener uses this final local, not the field with the same name.
		final SwipeRefreshLayout mSwipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.activity_main_swipe_refresh_layout);
		listView = (ListView) getView().findViewById(R.id.listView1);

		// Without a connection, no request is made at startup. A pull-to-refresh still calls
		// requestData without this check.
		if (action.connectionCheck()) {
			pb.setVisibility(View.VISIBLE);
			requestData(newsBoxJAURL); // request data via json url and load into List
		}else{
			pb.setVisibility(View.INVISIBLE);
			Toast.makeText(getActivity().getBaseContext(), "No Internet connection available", Toast.LENGTH_LONG).show();
		}

		//Setup refresh listener which triggers new data loading
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (newsList != null) {
					// Empties the list the current adapter is backed by. onResponse later replaces
					// newsList with a newly parsed list.
					newsList.clear(); // free old news 
				}
				// makeList adds the header again on every load, so it is removed here to keep
				// refreshes from stacking headers.
				listView.removeHeaderView(headerRow); // remove if any header exist
				requestData(newsBoxJAURL); // load data again

				// Dismiss the refresh indicator
				mSwipeRefreshLayout.setRefreshing(false);
			}
		});

	}

	//Make Top Header
	private void makeListHeader(){
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE );
		headerRow = inflater.inflate(R.layout.row_single_big_view, listView, false);

		// The field initializer normally sets this already; this only covers a null from
		// AppController.
		if (imageLoader == null)
			imageLoader = AppController.getInstance().getImageLoader();

		// Only reached when newsList is non-empty, because makeList checks this first.
		News news = newsList.get(0); // Top element of LIST

		//set custom font
		Typeface customBanglaFont = Typeface.createFromAsset(getActivity().getBaseContext().getAssets(), "fonts/SolaimanLipi.ttf");
		TextView newsTitleView = (TextView) headerRow.findViewById(R.id.news_title);
		NetworkImageView thumbNail = (NetworkImageView) headerRow.findViewById(R.id.news_image);

		newsTitleView.setTypeface(customBanglaFont);
		newsTitleView.setText(news.getTitle());
		thumbNail.setImageUrl(news.getFeaturedImgSrc(), imageLoader);

	}

	/**
	 * Creating ListView and set Adapter
	 */
	private void makeList(){
		NewsAdapter adapter = new NewsAdapter(getActivity().getBaseContext(), newsList);
		// A new adapter is set on every load, replacing the previous one.
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged(); // updating data in UI

		if (!newsList.isEmpty()) { // an empty feed has no story for the header
			// make Header Layout for the List
			makeListHeader();
			// Show it on top of the list for the first row data
			listView.addHeaderView(headerRow);
		}

		// open the news of a clicked item
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) { // when an List item has been clicked

				// ListView positions count the header as row 0, so a click on the header opens
				// newsList.get(0).
				String link = newsList.get(position).getLink(); // get clicked link
				makeNewsIntent(link);
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() { // Scroll down to hide action bar
			// Remembers the first visible row between idle states. The bar hides after scrolling
			// down and shows after scrolling up, only once scrolling stops.
			int mLastFirstVisibleItem = 0;

			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				if (absListView.getId() == listView.getId()) {
					final int currentFirstVisibleItem = listView.getFirstVisiblePosition();

					if (currentFirstVisibleItem > mLastFirstVisibleItem && scrollState == SCROLL_STATE_IDLE) {
						((AppCompatActivity)getActivity()).getSupportActionBar().hide();
					} else if (currentFirstVisibleItem < mLastFirstVisibleItem && scrollState == SCROLL_STATE_IDLE) {
						((AppCompatActivity)getActivity()).getSupportActionBar().show();
					}
					mLastFirstVisibleItem = currentFirstVisibleItem;
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		pb.setVisibility(View.INVISIBLE);  // hide progress bar when get data

	}

	/**
	 * Open the given news in SingleNewsActivity
	 * @param link
     */
	private void makeNewsIntent(String link){

		Intent singleNews = new Intent(getActivity(), SingleNewsActivity.class);
		// The link is passed both as the data URI and as the "Link" extra, matching the
		// notification intent.
		singleNews.setData(Uri.parse(link));

		// transfer link to SingleNewsActivity to show specific news
		singleNews.putExtra("Link", link);

		startActivity(singleNews);
	}

	/**
	 * Request data via url and load into this ListView
	 * @param uri
	 */
	@SuppressWarnings("deprecation")
	private void requestData(String uri) {

		pb.setVisibility(View.VISIBLE);  // starts progress bar
		// The constructor form without a method argument issues a GET.
		StringRequest request = new StringRequest(uri,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String json) {

						if (getActivity() == null) return; // the fragment has left its activity
						// The parsed list replaces newsList, and makeList rebuilds the adapter and
						// header from it.
						newsList = NewsJSONParser.parseFeed(json); // parse json via NewsJSONParser Class
						// create List view from NewsAdapter
						makeList();

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// On error only the progress bar is hidden; no message is shown and no
						// retry is made.
						pb.setVisibility(View.INVISIBLE); // hide process bar
					}
				});

		// Adding request to request queue
		RequestQueue queue = AppController.getInstance().getRequestQueue();
		queue.add(request);

	}


}
