/*
 * Lets the user type a query, fetches matching news from a search endpoint and lists the results.
 * onCreate sets up the toolbar first and then wires the input views and listeners. actionSearch
 * picks the query (the word captured on the keyboard's Done action, else the field text),
 * URL-encodes it onto searchUrl and hands it to makeSearchCommand. makeSearchCommand checks
 * connectivity before requestData queues a Volley request. The response replaces searchList, and
 * makeNewsList binds it so a tapped item opens SingleNewsActivity with that item's link.
 */
package com.lordezo.news;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lordezo.news.models.News;
import com.lordezo.news.tabs.DefaultNewsAdapter;
import com.lordezo.news.tools.Actions;
import com.lordezo.news.web.NewsJSONParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppCompatActivity {

    ActionBar ab;
    Actions action;
    Toolbar actionBar;
    /**
     * Base query URL; actionSearch appends the encoded search text directly after it, so it ends
     * with the query key and '='.
     */
    private String searchUrl = "http://www.news-portal.example/ja/?sq=";
    String finalUrl = null;
    /**
     * Set only by the keyboard's Done action and cleared after each search; when null,
     * actionSearch reads the edit field instead.
     */
    String searchWord = null;
    private EditText editField;
    private ListView listView;
    private ImageButton searchButton;
    private ProgressBar pb;
    /**
     * Replaced by each parsed response in requestData; makeNewsList binds it, and item clicks look
     * up links in it by position.
     */
    List<News> searchList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search); 
        // Created before init runs, because init calls connectionCheck on it.
        action = new Actions(getBaseContext());

        setUI();
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // The search screen hides the search, share and favorite actions of the shared main menu,
        // so settings is the action handled in onOptionsItemSelected.
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_social_share).setVisible(false);
        menu.findItem(R.id.action_favorite).setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
           Intent i = new Intent(SearchActivity.this, SettingsActivity.class);
           startActivity(i);
           // finish() removes this screen from the back stack, so leaving settings does not return
           // to it.
           finish();
        }

        return super.onOptionsItemSelected(item);
    }

    public void setUI(){
        actionBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(actionBar);
        ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(true);
        ab.setTitle("Search News");
        ab.setDisplayHomeAsUpEnabled(true);
    }

    public void init(){
        action.connectionCheck();

        editField = (EditText)findViewById(R.id.editTextField);
        searchButton = (ImageButton)findViewById(R.id.buttonSearch);
        listView = (ListView)findViewById(R.id.listView_search);
        pb = (ProgressBar)findViewById(R.id.progressBar_search);

        searchList = new ArrayList<News>();

        // Starts disabled until text is entered; the text watcher enables it on the first edit,
        // and actionSearch disables it again after each search.
        searchButton.setEnabled(false);

        editField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchButton.setEnabled(true);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only IME_ACTION_DONE is acted on, and handled stays false, so the framework
                // still applies its default handling of the action.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if(!searchButton.isEnabled()){
                        searchButton.setEnabled(true);
                    }
                    // remember the typed word for the next search
                    searchWord = editField.getText().toString();
                }
                return handled;
            }
        });
    }

    /**
     * Example: with no Done word captured and the field holding "top news", origin is "top news",
     * URLEncoder gives "top+news", and finalUrl becomes searchUrl + "top+news".
     */
    public void actionSearch(View v){
        pb.setVisibility(View.VISIBLE);
        String origin = null;
        try {
            // A word captured on Done takes precedence over the current field text.
            if(searchWord == null){
                if(editField.getText() != null){
                    origin = editField.getText().toString();
                }
            }else{
                origin = searchWord;
            }
            String data = URLEncoder.encode(origin, "utf-8");
            finalUrl = searchUrl+data;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        makeSearchCommand(finalUrl);
        // Disabling the button and clearing searchWord mean the next search needs a new edit and
        // reads the field unless Done is pressed again.
        searchButton.setEnabled(false);
        searchWord = null;
    }

    /**
     * The parameter is the full request URL, not the raw word. Both branches show a toast, but
     * only the connected branch sends the request.
     */
    public void makeSearchCommand(String word){
        if(action.connectionCheck()){
            Toast.makeText(SearchActivity.this, "\u0985\u09a8\u09c1\u09b8\u09a8\u09cd\u09a7\u09be\u09a8 \u099a\u09b2\u099b\u09c7 ... \u0985\u09aa\u09c7\u0995\u09cd\u09b7\u09be \u0995\u09b0\u09c1\u09a8...", Toast.LENGTH_LONG)
                    .show();
            requestData(word);
        }else{
            Toast.makeText(SearchActivity.this, "\u0995\u09cb\u09a8 \u09b8\u099a\u09b2 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u0995\u09be\u09a8\u09c7\u0995\u09b6\u09a8 \u0996\u09c1\u0981\u099c\u09c7 \u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df\u09a8\u09bf", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    public void makeNewsList() {
        // A new DefaultNewsAdapter is built over the current searchList on each call, so earlier
        // results are replaced rather than appended.
        listView.setAdapter(new DefaultNewsAdapter(SearchActivity.this, searchList));
        // Select item
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                makeNewsIntent(searchList.get(position).getLink());
            }
        });
    }

    public void makeNewsIntent(String url){
        Intent i = new Intent(SearchActivity.this, SingleNewsActivity.class);
        // The link is sent twice, as the intent's data URI and as the "Link" extra, so
        // SingleNewsActivity can read either one.
        i.setData(Uri.parse(url));
        i.putExtra("Link", url);
        startActivity(i);
    }

    /**
     * Each call goes to the app's one Volley queue; the listeners run on the main thread, so they
     * may touch views directly.
     */
    private void requestData(String uri) {
        StringRequest request = new StringRequest(uri,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    searchList = NewsJSONParser.parseFeed(response);
                    // An empty result leaves the previously bound adapter on screen and only shows
                    // a toast; the progress bar is hidden in both branches.
                    if(searchList.isEmpty()){
                        Toast.makeText(getApplicationContext(),
                                "\u098f\u0987 \u09ac\u09bf\u09b7\u09df\u09c7 \u0995\u09cb\u09a8 \u09b8\u0982\u09ac\u09be\u09a6 \u0996\u09c1\u0981\u099c\u09c7 \u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df\u09a8\u09bf ", Toast.LENGTH_LONG).show();
                    }else{
                        makeNewsList();
                    }

                    pb.setVisibility(View.GONE);
                }
            }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors only hide the progress bar; no message is shown and searchList is left
                // unchanged.
                pb.setVisibility(View.GONE);
            }
        });

        // Add the request to the RequestQueue.
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        queue.add(request);
    }
}
