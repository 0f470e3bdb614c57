/*
 * Shows the "finance_and_trade" news feed as a list, with the first story repeated as a large
 * header row and pull-to-refresh. In onActivityCreated, Actions checks connectivity before
 * requestData queues a request on the shared Volley queue. The response is parsed into newsList,
 * which makeList turns into an adapter, a header and click and scroll listeners. Refreshing clears
 * newsList, removes the current header and requests again. A row tap starts SingleNewsActivity
 * with the story link, and each scroll stop hides or shows the action bar by direction.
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

public class Finance extends Fragment {

    View headerRow;
    ProgressBar pb;
    ListView listView;
    private View rootView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Obtained from AppController at construction, and fetched again in makeListHeader if it is
     * still null.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private List<News> newsList;
    String newsBoxID = "finance_and_trade";
    /**
     * newsBoxID is appended to the JSON path, so the request goes to ".../json/finance_and_trade".
     */
    String newsBoxJAURL = "http://www.newsportal.example/apps/json/" + newsBoxID;
    /**
     * Built in onCreate, which the fragment lifecycle runs before onActivityCreated reads it.
     */
    private Actions action;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        action = new Actions(getActivity().getBaseContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Not attached here, because the fragment manager adds the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_finance, container, false);
        getActivity().getActionBar();

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView() only returns a view once onCreateView has run, which is why the lookups happen
        // here.
        pb = (ProgressBar) getView().findViewById(R.id.progressBar1);
        pb.setVisibility(View.INVISIBLE);
        final SwipeRefreshLayout mSwipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.activity_main_swipe_refresh_layout);

        listView = (ListView) getView().findViewById(R.id.listView1);
        // An offline start sends nothing and shows only the toast; a later refresh retries.
        if (action.connectionCheck()) {
            pb.setVisibility(View.VISIBLE);
            requestData(newsBoxJAURL);
        } else {
            pb.setVisibility(View.INVISIBLE);
            Toast.makeText(getActivity().getBaseContext(), "No Internet connection available", Toast.LENGTH_LONG).show();
        }

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Before the first response, newsList is null, so the clear is skipped.
                        if (newsList != null) {
                            newsList.clear();
                        }
                        // makeList adds a fresh header on every response, so the previous one is
                        // removed before requesting again.
                        listView.removeHeaderView(headerRow);
                        requestData(newsBoxJAURL);
                        // The swipe indicator is stopped immediately, while the progress bar shown
                        // by requestData stays up until makeList or the error listener hides it.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
    }

    /**
     * Builds the header from newsList.get(0), so the list must be non-empty; makeList calls it
     * only then.
     */
    private void makeListHeader(){
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // listView supplies layout params only; the row is attached later by addHeaderView.
        headerRow = inflater.inflate(
                R.layout.row_single_big_view, listView, false
        );
        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();
        News news = newsList.get(0);

        Typeface customBanglaFont = Typeface.createFromAsset(getActivity().getBaseContext().getAssets(), "fonts/SolaimanLipi.ttf");
        TextView newsTitleView = (TextView) headerRow.findViewById(R.id.news_title);
        NetworkImageView thumbNail = (NetworkImageView) headerRow.findViewById(R.id.news_image);

        newsTitleView.setTypeface(customBanglaFont);
        newsTitleView.setText(news.getTitle());
        thumbNail.setImageUrl(news.getFeaturedImgSrc(), imageLoader);
    }

    private void makeList() {
        NewsAdapter adapter = new NewsAdapter(getActivity().getBaseContext(), newsList);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        if (!newsList.isEmpty()) { // an empty feed has no story for the header
            // Make the List header for first News
            makeListHeader();
            // As a header, the row sits at list position 0 and pushes each adapter row down one
            // place.
            listView.addHeaderView(headerRow);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header counts as position 0, so tapping it opens newsList.get(0), the story
                // shown in it.
                String link = newsList.get(position).getLink();
                makeNewsIntent(link);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // The first visible position at the last scroll-state change, starting at 0.
            int mLastFirstVisibleItem = 0;

            @Override
            public void onScroll(
                    AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount
            ) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if (view.getId() == listView.getId()) {
                    final int currentFirstVisibleItem = listView.getFirstVisiblePosition();

                    // Nothing happens until the list stops, and the host must be an
                    // AppCompatActivity with a support action bar. For example, a drag that begins
                    // at 3 records 3, and coming to rest at 1 gives 1 < 3, which shows the bar.
                    if (currentFirstVisibleItem > mLastFirstVisibleItem && scrollState == SCROLL_STATE_IDLE) {
                        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
                    } else if (currentFirstVisibleItem < mLastFirstVisibleItem && scrollState == SCROLL_STATE_IDLE) {
                        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                    }

                    // Recorded on every state change, not only at stops.
                    mLastFirstVisibleItem = currentFirstVisibleItem;
                }
            }
        });
        pb.setVisibility(View.INVISIBLE);
    }

    private void makeNewsIntent(String url) {
        Intent i = new Intent(getActivity(), SingleNewsActivity.class);
        // The URL goes both into the intent data and into the "Link" extra.
        i.setData(Uri.parse(url));
        i.putExtra("Link", url);
        startActivity(i);
    }

    private void requestData(String uri) {
        pb.setVisibility(View.VISIBLE);
        // A StringRequest built from a URL alone is a GET, and Volley calls its listeners on the
        // main thread.
        StringRequest request = new StringRequest(uri, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return; // the fragment has left its activity
                newsList = NewsJSONParser.parseFeed(response);
                makeList();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError ex) {
                // On failure only the progress bar is hidden; after a refresh, the cleared list is
                // not rebuilt.
                pb.setVisibility(View.INVISIBLE);
            }
        });
        // The app's one RequestQueue takes every call, including every refresh.
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        queue.add(request);
    }
}
