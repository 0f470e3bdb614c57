/*
 * Shows one story in a WebView, loading the URL passed as the Link extra, under a toolbar with the
 * up arrow. The link is kept in a field so the share item can send it as plain text through a
 * chooser. Search and settings start their own activities, and favourite is hidden.
 */
package com.lordezo.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows one story: the page at the "Link" extra in a WebView.
 */
public class SingleNewsActivity extends AppCompatActivity {

    Toolbar actionBar;
    WebView webView;
    String link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_news);

        actionBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(actionBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // getStringExtra gives null when the starting intent has no Link extra; the same value is
        // what share sends later.
        link = getIntent().getStringExtra("Link");
        webView = (WebView) findViewById(R.id.webView);
        // Links inside the story open in this WebView, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(link);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Share stays visible on this screen, while the start screen hides it.
        menu.findItem(R.id.action_favorite).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_social_share) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, link);
            // The chooser takes the tapped item's title as its heading.
            startActivity(Intent.createChooser(share, item.getTitle()));
        } else if (id == R.id.action_search) {
            startActivity(new Intent(SingleNewsActivity.this, SearchActivity.class));
        } else if (id == R.id.action_settings) {
            startActivity(new Intent(SingleNewsActivity.this, SettingsActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }
}
