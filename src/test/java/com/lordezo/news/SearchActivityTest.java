/*
 * Runs SearchActivity while the Site rule's server answers searches. Each search types a word,
 * taps the button and waits until the progress bar is hidden, which is taken as the end of that
 * search. One test checks that every result has the word in its title or excerpt and that a tap
 * opens that story. The other checks that a search with no match keeps the earlier results and
 * reuses the request queue, and that nothing is sent without a network.
 */
package com.lordezo.news;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.view.View;

import com.lordezo.news.models.News;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /** SearchActivity's own "nothing found" and "no connection" toasts, as the class writes them. */
    private static final String NOTHING_FOUND = "\u098f\u0987 \u09ac\u09bf\u09b7\u09df\u09c7 \u0995\u09cb\u09a8 \u09b8\u0982\u09ac\u09be\u09a6 \u0996\u09c1\u0981\u099c\u09c7 \u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df\u09a8\u09bf ";
    private static final String NO_CONNECTION = "\u0995\u09cb\u09a8 \u09b8\u099a\u09b2 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u0995\u09be\u09a8\u09c7\u0995\u09b6\u09a8 \u0996\u09c1\u0981\u099c\u09c7 \u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df\u09a8\u09bf";

    @Rule
    public final Site site = new Site();

    private SearchActivity activity;
    private ListView results;
    private ProgressBar progress;

    @Before
    public void start() throws Exception {
        // Each test starts a fresh activity, and the views it needs are looked up once here.
        activity = Robolectric.setupActivity(SearchActivity.class);
        results = (ListView) activity.findViewById(R.id.listView_search);
        progress = (ProgressBar) activity.findViewById(R.id.progressBar_search);
    }

    private void search(String word) throws Exception {
        ((EditText) activity.findViewById(R.id.editTextField)).setText(word);
        activity.findViewById(R.id.buttonSearch).performClick();
        // A hidden progress bar is the only completion signal used here, so both a hit and a miss
        // must end with it hidden.
        Site.waitFor(() -> progress.getVisibility() == View.GONE);
    }

    @Test
    public void aWordFindsItsStoriesAndATapOpensOne() throws Exception {
        search("ঢাকা");
        ListAdapter found = results.getAdapter();
        // The server's data must hold exactly three stories with this word.
        assertEquals(3, found.getCount());
        for (int i = 0; i < found.getCount(); i++) {
            News news = (News) found.getItem(i);
            assertTrue(news.getTitle(), (news.getTitle() + news.getExcerpt()).contains("ঢাকা"));
        }

        // This list has no header, so position 1 is the adapter's second item.
        results.performItemClick(null, 1, 1);
        Intent story = shadowOf(activity).getNextStartedActivity();
        assertEquals(SingleNewsActivity.class.getName(), story.getComponent().getClassName());
        assertEquals(((News) found.getItem(1)).getLink(), story.getStringExtra("Link"));
    }

    @Test
    public void noMatchKeepsTheListAndNoConnectionSendsNothing() throws Exception {
        search("ঢাকা");
        ListAdapter earlier = results.getAdapter();
        int threads = Site.volleyThreads();

        search("zzzz");
        // The comparison is exact, so the toast must match NOTHING_FOUND including its trailing
        // space.
        assertEquals(NOTHING_FOUND, ShadowToast.getTextOfLatestToast());
        // assertSame proves the old adapter object was kept, not replaced by a new one with the
        // same stories.
        assertSame(earlier, results.getAdapter());
        // An unchanged thread count shows the search reused the existing request queue.
        assertEquals(threads, Site.volleyThreads());

        // Counting requests before the offline attempt lets the check below see that none was
        // added.
        int sent = site.server.requests().size();
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((EditText) activity.findViewById(R.id.editTextField)).setText("খেলা");
        // Clicked directly instead of through search, which would wait on the progress bar.
        activity.findViewById(R.id.buttonSearch).performClick();
        assertEquals(NO_CONNECTION, ShadowToast.getTextOfLatestToast());
        assertEquals(sent, site.server.requests().size());
    }
}
