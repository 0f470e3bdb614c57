/*
 * Shows the "home" news feed as a list inside a tab. After the view exists, onActivityCreated
 * checks connectivity and calls requestData, which sends a Volley string request through the
 * app-wide queue. When the response arrives, it is parsed into newsList and makeList builds the
 * adapter, the tap handler and the scroll handler. Swipe-to-refresh empties the current list and
 * repeats the same request. Tapping a row opens SingleNewsActivity with that story's link.
 */
package com.lordezo.news.tabs;

import android.content.Intent;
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
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.lordezo.news.AppController;
import com.lordezo.news.R;
import com.lordezo.news.SingleNewsActivity;
import com.lordezo.news.models.News;
import com.lordezo.news.tools.Actions;
import com.lordezo.news.web.NewsJSONParser;

import java.util.List;

public class Latest extends Fragment {

    // declare object variables
    ProgressBar pb;
    ListView listView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private List<News> newsList;
    private Actions action;
    private View rootView;

    /**
     * Both strings are set once, when the fragment is constructed. Changing newsBoxID later does
     * not change newsBoxJAURL.
     */
    String newsBoxID = "home";
    String newsBoxJAURL = "http://www.newsportal.example/apps/json/" + newsBoxID;

    // Empty constructor required for fragment subclasses
    public Latest() {

    }

    /**
     * Fragment lifecycle runs onCreate before onActivityCreated, so action exists before
     * connectionCheck is called on it.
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
                R.layout.fragment_home_lead, container, false);

        getActivity().getActionBar();

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        pb = (ProgressBar) getView().findViewById(R.id.progressBar1);
        pb.setVisibility(View.INVISIBLE); // initially progress bar is invisible
        // Declared final so the anonymous refresh listener below can reach it.
        final SwipeRefreshLayout mSwipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.activity_main_swipe_refresh_layout);

        // News listView and listItem
        // Get reference of widgets from fragment_home_lead
        listView = (ListView) getView().findViewById(R.id.listView1);

        // When offline, no request is sent and the list stays empty. A later swipe can still start
        // a request.
        if (action.connectionCheck() == true) {
            // Get JSON data from URL
            pb.setVisibility(View.VISIBLE); // show progress bar
            requestData(newsBoxJAURL);
        } else {
            pb.setVisibility(View.INVISIBLE);
            Toast.makeText(getActivity().getBaseContext(), "No Internet connection available", Toast.LENGTH_LONG).show();
        }

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // newsList is only assigned in onResponse, just before makeList installs an
                // adapter. A non-null list therefore means the BaseAdapter cast below has an
                // adapter to act on.
                if (newsList != null) {
                    newsList.clear(); // clear the newsList for new entry
                    ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                }
                // Get JSON data from URL
                requestData(newsBoxJAURL);
                // The swipe spinner stops at once rather than when the data arrives. The progress
                // bar shown by requestData covers the wait.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    // Displays listView and items by creating objects
    private void makeList() {
        // Each response gets a fresh adapter over the newly parsed list.
        DefaultNewsAdapter adapter = new DefaultNewsAdapter(getActivity().getBaseContext(), newsList);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Selecting single ListView item
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // No header view is added in this fragment, so position is not shifted by a header
                // row.
                String url = newsList.get(position).getLink();
                makeNewsIntent(url);
            }
        });

        // set a onScrollListener on listView to add some functionality
        // when scrolling up or down
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Held per listener instance. Each makeList call installs a new listener, so this
            // restarts at 0.
            int mLastFirstVisibleItem = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Reacts only to state changes of this fragment's own list.
                if (listView.getId() == view.getId()) {
                    final int currentFirstVisibleItem = listView.getFirstVisiblePosition();

                    // The value is recorded at every state change, not only at idle. For example,
                    // a scroll starting with first row 2 records 2; stopping at 5 gives 5 > 2 and
                    // hides the bar. Moving back from 5 to 3 shows it again, and an unchanged
                    // position does nothing.
                    if (currentFirstVisibleItem > mLastFirstVisibleItem && scrollState == SCROLL_STATE_IDLE) {
                        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
                    } else if (currentFirstVisibleItem < mLastFirstVisibleItem && scrollState == SCROLL_STATE_IDLE) {
                        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                    }

                    mLastFirstVisibleItem = currentFirstVisibleItem;
                }

            }

            // Left empty, but the interface requires it.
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
        // The link is passed twice, as the intent's data URI and as the "Link" extra.
        i.setData(Uri.parse(url));
        i.putExtra("Link", url);
        startActivity(i);
    }

    // Data request using JSON formatted API
    private void requestData(String uri) {
        // Runs for the first load and for every refresh.
        pb.setVisibility(View.VISIBLE); // show progress bar
        StringRequest request = new StringRequest(uri, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return; // the fragment has left its activity
                // Parse the returned JSON feed
                newsList = NewsJSONParser.parseFeed(response);
                // Volley delivers this on the main thread.
                makeList();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError ex) {
                // On failure, only the progress bar is hidden. After a refresh, the list stays as
                // it was cleared.
                pb.setVisibility(View.INVISIBLE); // hide progress bar
            }
        });
        // the app's one volley request queue takes the request
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // The queue runs the request asynchronously. One of the two listeners above is called
        // later.
        queue.add(request);
    }


}
