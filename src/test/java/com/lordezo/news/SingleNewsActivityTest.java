/*
 * Checks that the single-news screen loads the link from its starting intent into its WebView, and
 * that its share menu item starts an intent that carries, under EXTRA_INTENT, a send intent with
 * the same link as text.
 */
package com.lordezo.news;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SingleNewsActivityTest {

    @Test
    public void showsTheLinkAndSharesIt() {
        String link = "http://www.newsportal.example/news/101";
        // The link goes in both the data URI and the "Link" extra, so the test holds whichever one
        // the activity reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleNewsActivity.class)
                .setData(Uri.parse(link)).putExtra("Link", link);
        // setup() drives the activity through creation to a resumed, visible state, so its views
        // exist before the checks.
        SingleNewsActivity activity = Robolectric.buildActivity(SingleNewsActivity.class, intent).setup().get();

        assertEquals(link, shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());

        shadowOf(activity).clickMenuItem(R.id.action_social_share);
        // The started intent is only a wrapper; the send intent itself is nested under
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(link, share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
