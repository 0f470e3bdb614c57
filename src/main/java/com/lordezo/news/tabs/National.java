/*
 * Shows the national news category as a scrolling list. After a connection check it fetches a JSON
 * feed through the shared Volley queue, parses it into newsList and builds the list, with the
 * first story as a large header row and the rest rendered by NewsAdapter. Swipe-to-refresh clears
 * the list and header and repeats the fetch. A tapped row opens SingleNewsActivity with that
 * story's link, and stopping a scroll hides or shows the support action bar. The progress bar is
 * visible while a request is pending and hidden once the list is built or the request fails.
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

public class National extends Fragment {
    private View rootView;
    private Actions action;
    ProgressBar pb;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ListView listView;
    /**
     * Replaced on each successful response and shared by the header, the adapter and the click
     * listener; it is null until the first response arrives.
     */
    private List<News> newsList;
    /**
     * Rebuilt by makeListHeader for each new list, and detached from the list before a refresh.
     */
    View headerRow;
    /**
     * Taken from the app-wide controller at construction; makeListHeader fetches it again if it is
     * null.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    String newsBoxID = "national";
    /**
     * Feed address, built once from the fixed base and newsBoxID when the fragment is constructed.
     */
    String newsBoxJAURL = "http://www.newsportal.example/apps/json/" + newsBoxID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs an attached fragment, because getActivity() is dereferenced; the Actions object is
        // used for the connection check in onActivityCreated.
        action = new Actions(getActivity().getBaseContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_national, container, false);
        getActivity().getActionBar();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here instead of in onCreateView, so getView() already holds the
        // inflated layout.
        pb = (ProgressBar) getView().findViewById(R.id.progressBar1);
        pb.setVisibility(View.INVISIBLE);
        SwipeRefreshLayout mSwipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.activity_main_swipe_refresh_layout);
        listView = (ListView) getView().findViewById(R.id.listView1);
        // The first load happens only when connected; otherwise the progress bar stays hidden, a
        // toast is shown and the list stays empty until a refresh.
        if (action.connectionCheck()) {
            pb.setVisibility(View.VISIBLE);
            requestData(newsBoxJAURL);
        } else {
            pb.setVisibility(View.INVISIBLE);
            Toast.makeText(getActivity().getBaseContext(),"No Internet connection available", Toast.LENGTH_LONG).show();
        }

        //Implement swipe to refresh things
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // newsList can still be null if no response has come yet; clearing empties the
                // same object the current adapter reads from.
                if (newsList != null) {
                    newsList.clear();
                }
                // The old header must go before the next makeList adds a new one, or two headers
                // would show.
                listView.removeHeaderView(headerRow);
                // No connection check is made for refreshes; a failure here only hides the
                // progress bar in the error listener.
                requestData(newsBoxJAURL);
                // The swipe spinner stops immediately, while the progress bar shown by requestData
                // covers the pending load.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    /**
     * Builds the large header row for newsList.get(0), so it must only be called with a non-empty
     * newsList, as makeList ensures.
     */
    private void makeListHeader(){

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with the list as parent but not attaching gives the row layout parameters for
        // a ListView; addHeaderView attaches it later.
        headerRow = inflater.inflate(R.layout.row_single_big_view, listView, false);

        if (imageLoader == null){
            imageLoader = AppController.getInstance().getImageLoader();
        }

        News news = newsList.get(0);

        // The font is read from assets again on each header build.
        Typeface customBanglaFont = Typeface.createFromAsset(getActivity().getBaseContext().getAssets(), "fonts/SolaimanLipi.ttf");

        TextView newsTitleView = (TextView) headerRow.findViewById(R.id.news_title);
        NetworkImageView thumbNail = (NetworkImageView) headerRow.findViewById(R.id.news_image);

        newsTitleView.setTypeface(customBanglaFont);
        newsTitleView.setText(news.getTitle());

        // Thumbnail image
        thumbNail.setImageUrl(news.getFeaturedImgSrc(), imageLoader);
    }

    /**
     * Invoked on the main thread from the response listener once newsList is replaced; it sets a
     * new adapter and new listeners every time.
     */
    private void makeList() {

        // Make adapter
        NewsAdapter adapter = new NewsAdapter(getActivity().getBaseContext(), newsList);

        // Attach the adapter to listView
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        if (!newsList.isEmpty()) { // an empty feed has no story for the header
            //Make a header view
            makeListHeader();

            //Add header
            listView.addHeaderView(headerRow);
        }

        //Set list item click listener
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The header takes list position 0, so the position indexes newsList directly: 0
                // is entry 0 in the header, and 1, adapter row 0, is entry 1, which NewsAdapter
                // shows in that row.
                String link = newsList.get(position).getLink();
                makeNewsIntent(link);
            }
        });

        //Scroll listener
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // First visible position from the previous scroll state change; each new list gets a
            // new listener, so it starts again at 0.
            int mLastFirstVisibleItem = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only events from this fragment's list are handled.
                if (view.getId() == listView.getId()) {
                    final int currentFirstVisibleItem = listView.getFirstVisiblePosition();

                    // The bar is hidden or shown only when scrolling stops: hidden if the list
                    // moved down since the last stop, shown if it moved up.
                    if (currentFirstVisibleItem > mLastFirstVisibleItem && scrollState == SCROLL_STATE_IDLE) {
                        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
                    } else if (currentFirstVisibleItem < mLastFirstVisibleItem && scrollState == SCROLL_STATE_IDLE) {
                        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                    }

                    // Recorded at every state change, not only at idle. For example, scrolling
                    // starts with 4 stored, the list settles at 10, and since 10 > 4 the bar
                    // hides.
                    mLastFirstVisibleItem = currentFirstVisibleItem;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // The progress bar goes away only once the list is fully set up.
        pb.setVisibility(View.INVISIBLE);


    }

    /**
     * The link is attached both as the intent's data URI and as the "Link" extra.
     */
    private void makeNewsIntent(String url) {
        Intent i = new Intent(getActivity(), SingleNewsActivity.class);
        //Set Uri data
        i.setData(Uri.parse(url));
        //Set Link
        i.putExtra("Link", url);
        // Start activity
        startActivity(i);

    }

    /**
     * Shows the progress bar, then adds a GET for the feed to the shared Volley queue; the result
     * is delivered later to one of the two listeners below.
     */
    private void requestData(String uri) {

        pb.setVisibility(View.VISIBLE);

        StringRequest strReq = new StringRequest(uri,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(final String response) {
                        if (getActivity() == null) return; // the fragment has left its activity
                        //Parsing json
                        newsList = NewsJSONParser.parseFeed(response);
                        // Reached only while attached, because makeList takes the adapter's
                        // context from getActivity().
                        makeList();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError ex) {
                // On error the list already shown stays as it was; only the progress bar is
                // hidden.
                pb.setVisibility(View.INVISIBLE);
            }
        });

        // Adding request to request queue
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        queue.add(strReq);
    }

}
