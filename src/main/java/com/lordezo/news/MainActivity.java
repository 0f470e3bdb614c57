/*
 * Builds the start screen: a toolbar as action bar and a ViewPager filled by TabPageAdapter. When
 * no registration id is stored, it gets one from the cloud messaging service on a worker thread,
 * then on the UI thread saves it under regId and sends it with the stored user email through
 * ServerUtilities. A stored id skips that step on later starts, and a failed registration only
 * logs, so the next start tries again. The menu hides share and favourite; search and settings
 * each start their own activity.
 */
package com.lordezo.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.lordezo.news.notification.CommonUtilities;
import com.lordezo.news.notification.ServerUtilities;
import com.lordezo.news.tabs.TabPageAdapter;
import com.lordezo.news.tools.Actions;

import java.io.IOException;

/**
 * Start screen: the toolbar and the 14 category tabs. On the first start it also registers the
 * device for cloud messages.
 */
public class MainActivity extends AppCompatActivity {

    Actions action;
    Toolbar actionBar;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        action = new Actions(getBaseContext());

        actionBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(actionBar);

        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new TabPageAdapter(getSupportFragmentManager()));

        // getStringData returns an empty string for a missing key, so this holds on a first start
        // and after any failed registration.
        if (action.getStringData("regId").isEmpty()) {
            registerInBackground();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        menu.findItem(R.id.action_social_share).setVisible(false);
        menu.findItem(R.id.action_favorite).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_search) {
            startActivity(new Intent(MainActivity.this, SearchActivity.class));
        } else if (id == R.id.action_settings) {
            startActivity(new Intent(MainActivity.this, SettingsActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Gets a registration id off the main thread, stores it and sends it to the site's server.
     */
    private void registerInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String regId = GoogleCloudMessaging.getInstance(MainActivity.this).register(CommonUtilities.SENDER_ID);
                    // register blocks on the network, so it runs on this thread; saving and the
                    // server call are posted back to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            action.saveStringData("regId", regId);
                            // userEmail reads as an empty string when none has been stored.
                            ServerUtilities.register(getApplicationContext(), action.getStringData("userEmail"), regId);
                        }
                    });
                } catch (IOException e) {
                    Log.i("GCM", "Registration failed > " + e.getMessage());
                }
            }
        }).start();
    }
}
