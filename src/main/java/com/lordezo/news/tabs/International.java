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
 * Fragment for the "international" news box: loads a JSON feed with Volley, shows the first item
 * as a large header row and lists the items below it. Swipe-to-refresh reloads the feed.
 */
public class International extends Fragment {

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
     * The box id is appended to the base path to build the feed URL, so here newsBoxJAURL ends in
     * "/json/international".
     */
    String newsBoxID = "international";
    String newsBoxJAURL = "http://www.newsportal.example/apps/json/" + newsBoxID;

    // Empty constructor required for fragment subclasses
    public International() {

    }

    /**
     * The Actions helper is built here rather than in the constructor because getActivity()
     * returns null until the fragment is attached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // create a common object
        action = new Actions(getActivity().getBaseContext());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment_international, container, false);

        // The return value is discarded, and this asks for the framework action bar, not the
        // support one used by the scroll listener.
        getActivity().getActionBar();

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        pb = (ProgressBar) getView().findViewById(R.id.progressBar1);
        pb.setVisibility(View.INVISIBLE); // initially progress bar is invisible
        // This local shadows the field of the same name, so the field stays null. The refresh
        // listener captures this local.
        final SwipeRefreshLayout mSwipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.activity_main_swipe_refresh_layout);

        // News listView and listItem
        // Get reference of widgets from fragment_international
        listView = (ListView) getView().findViewById(R.id.listView1);

        // The connection is checked only on first load. A later swipe refresh requests without
        // checking again.
        if (action.connectionCheck() == true) {
            // Get JSON data from URL
            pb.setVisibility(View.VISIBLE); // show progress bar
            requestData(newsBoxJAURL);
        } else {
            pb.setVisibility(View.INVISIBLE);
            Toast.makeText(getActivity().getBaseContext(), "No Internet connection available", Toast.LENGTH_LONG).show();
        }

        // On refresh the old header is removed before the new request runs, because makeList adds
        // a fresh header every time. Skipping the removal would stack one header per refresh.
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
                // The spinner is stopped at once rather than when the response arrives. The
                // progress bar then stands in for the pending request.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    // Make the header of ListView using included layout
    private void makeListHeader() {
        // Inflating with listView as parent but attachToRoot false gives the row ListView layout
        // params without adding it yet. addHeaderView does the adding.
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflate header view
        headerRow = inflater.inflate(R.layout.row_single_big_view,
                listView, false);

        // imageLoader initialization to retrieve image
        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        // This requires a non-empty feed, which makeList checks, and only item 0 becomes the
        // header.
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
        // Each response builds a new adapter over the freshly parsed list, replacing the previous
        // one.
        NewsAdapter adapter = new NewsAdapter(getActivity().getBaseContext(), newsList);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        if (!newsList.isEmpty()) { // an empty feed has no story for the header
            // Add header into listView for big_row_view
            makeListHeader();
            // The header is added after setAdapter. On older platforms addHeaderView after setAdapter
            // is not allowed, so the order here relies on a newer ListView.
            listView.addHeaderView(headerRow);
        }

        // Selecting single ListView item
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // With a header present, position counts the header as 0, and NewsAdapter shows
                // newsList item n at position n, so position is the tapped story's index.
                String url = newsList.get(position).getLink();
                makeNewsIntent(url);
            }
        });

        // set a onScrollListener on listView to add some functionality
        // when scrolling up or down
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // This is the first visible position from the last time scrolling went idle. It is
            // compared against the next idle position to tell the scroll direction.
            int mLastFirstVisibleItem = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if (listView.getId() == view.getId()) {
                    final int currentFirstVisibleItem = listView.getFirstVisiblePosition();

                    // The direction is acted on only when the scroll settles. Scrolling down hides
                    // the support action bar and scrolling up shows it. An equal position leaves
                    // it as it is.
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

    /**
     * The link is passed both as intent data and as the "Link" extra, so the receiving activity
     * can read it either way.
     */
    private void makeNewsIntent(String url) {
        Intent i = new Intent(getActivity(),
                SingleNewsActivity.class);
        i.setData(Uri.parse(url));
        i.putExtra("Link", url);
        startActivity(i);
    }

    // Data request using JSON formatted API
    private void requestData(String uri) {
        // This repeats the visibility set by the caller, so a refresh also shows the bar.
        pb.setVisibility(View.VISIBLE); // show progress bar
        StringRequest request = new StringRequest(uri, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return; // the fragment has left its activity
                // Parse the returned JSON feed
                newsList = NewsJSONParser.parseFeed(response);
                // Runs on the main thread via Volley, so the views can be touched directly.
                makeList();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError ex) {
                // On failure only the progress bar is hidden. The cleared list and removed header
                // leave an empty view until the next refresh.
                pb.setVisibility(View.INVISIBLE); // hide progress bar
            }
        });
        // One request queue, shared through AppController, takes every request.
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        queue.add(request);
    }


}
