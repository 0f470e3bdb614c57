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

/**
 * Fragment for the "law_court" news box, built the same way as International: the first feed item
 * becomes a large header and the full list follows below it.
 */
public class Law extends Fragment {

    // declare object variables
    ProgressBar pb;
    ListView listView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private List<News> newsList;
    private Actions action;
    private View rootView;
    View headerRow;

    /**
     * The feed URL ends in "/json/law_court".
     */
    String newsBoxID = "law_court";
    String newsBoxJAURL = "http://www.newsportal.example/apps/json/" + newsBoxID;

    // Empty constructor required for fragment subclasses
    public Law() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created here because getActivity() is null before attach.
        super.onCreate(savedInstanceState);

        // create a common object
        action = new Actions(getActivity().getBaseContext());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment_law, container, false);

        // The return value is discarded.
        getActivity().getActionBar();

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        pb = (ProgressBar) getView().findViewById(R.id.progressBar1);
        pb.setVisibility(View.INVISIBLE); // initially progress bar is invisible
        // This local shadows the field of the same name, and the field is never assigned.
        final SwipeRefreshLayout mSwipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.activity_main_swipe_refresh_layout);

        // News listView and listItem
        // Get reference of widgets from fragment_law
        listView = (ListView) getView().findViewById(R.id.listView1);

        // Only the first load checks connectivity.
        if (action.connectionCheck() == true) {
            // Get JSON data from URL
            pb.setVisibility(View.VISIBLE); // show progress bar
            requestData(newsBoxJAURL);
        } else {
            pb.setVisibility(View.INVISIBLE);
            Toast.makeText(getActivity().getBaseContext(), "No Internet connection available", Toast.LENGTH_LONG).show();
        }

        // The header must be removed before requesting, since makeList adds a new one on every
        // response. Otherwise headers would pile up.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (newsList != null) {
                    newsList.clear(); // clear the newsList for new entry
                }
                // remove header first
                listView.removeHeaderView(headerRow);
                // Get JSON data from URL
                requestData(newsBoxJAURL);
                // The spinner is stopped without waiting for the response.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    // Make the header of ListView using included layout
    private void makeListHeader() {
        // Inflating with the list as parent, not attached, gives the row proper layout params
        // until addHeaderView adds it.
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflate header view
        headerRow = inflater.inflate(R.layout.row_single_big_view,
                listView, false);

        // imageLoader initialization to retrieve image
        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        // makeList calls this only for a non-empty feed. Item 0 fills the header, and the list
        // below starts at item 1.
        News news = newsList.get(0);

        // Bangla font
        final Typeface customBanglaFont = Typeface.createFromAsset(getActivity().getBaseContext().getAssets(), "fonts/SolaimanLipi.ttf");

        TextView newsTitleView = (TextView) headerRow
                .findViewById(R.id.news_title);
        NetworkImageView thumbNail = (NetworkImageView) headerRow
                .findViewById(R.id.news_image);


        // Applying bangla font
        newsTitleView.setTypeface(customBanglaFont);
        // Setting contents to view widgets from listItems json data
        newsTitleView.setText(news.getTitle());
        thumbNail.setImageUrl(news.getFeaturedImgSrc(), imageLoader);
    }

    // Displays listView and items by creating objects
    private void makeList() {
        // A fresh adapter is made for each response.
        NewsAdapter adapter = new NewsAdapter(getActivity().getBaseContext(), newsList);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        if (!newsList.isEmpty()) { // an empty feed has no story for the header
            // Add header into listView for big_row_view
            makeListHeader();
            // Adding the header after setAdapter is relied upon here, and older ListView versions
            // reject that order.
            listView.addHeaderView(headerRow);
        }

        // Selecting single ListView item
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Header row counts as position 0 and shows item 0; row n shows item n, so this
                // index is the tapped item's.
                String url = newsList.get(position).getLink();
                makeNewsIntent(url);
            }
        });

        // set a onScrollListener on listView to add some functionality
        // when scrolling up or down
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // This is the first visible position at the last idle state.
            int mLastFirstVisibleItem = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if (listView.getId() == view.getId()) {
                    final int currentFirstVisibleItem = listView.getFirstVisiblePosition();

                    // The action bar is toggled only when scrolling goes idle: it hides when the
                    // list moved down and shows when it moved up.
                    if (currentFirstVisibleItem > mLastFirstVisibleItem && scrollState == SCROLL_STATE_IDLE) {
                        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
                    } else if (currentFirstVisibleItem < mLastFirstVisibleItem && scrollState == SCROLL_STATE_IDLE) {
                        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                    }

                    mLastFirstVisibleItem = currentFirstVisibleItem;
                }

            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem,
                                 final int visibleItemCount, final int totalItemCount) {

            }
        });

        pb.setVisibility(View.INVISIBLE); // hide progress bar
    }

    private void makeNewsIntent(String url) {
        Intent i = new Intent(getActivity(),
                SingleNewsActivity.class);
        i.setData(Uri.parse(url));
        // The URL is sent both as intent data and as the "Link" extra.
        i.putExtra("Link", url);
        startActivity(i);
    }

    // Data request using JSON formatted API
    private void requestData(String uri) {
        pb.setVisibility(View.VISIBLE); // show progress bar
        StringRequest request = new StringRequest(uri, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return; // the fragment has left its activity
                // Parse the returned JSON feed
                newsList = NewsJSONParser.parseFeed(response);
                // This runs on the main thread.
                makeList();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError ex) {
                // A failure leaves the list empty after a refresh, with the header already
                // removed.
                pb.setVisibility(View.INVISIBLE); // hide progress bar
            }
        });
        // the app's one volley request queue takes the request
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        queue.add(request);
    }


}
