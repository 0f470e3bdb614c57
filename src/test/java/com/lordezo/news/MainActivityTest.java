/*
 * Drives MainActivity through Robolectric while the Site rule's server records each request. The
 * main test checks the pager's fourteen tabs, the feeds of the first two tabs, a tap opening a
 * story, a swipe reload and the menu. Two tests swap in a local HTTP server that answers every
 * path with an empty array: once to check an empty lead feed, once to destroy the screen before
 * late answers arrive. The last test removes the network and expects a toast and no feed requests.
 * tabList is also used by the other test classes.
 */
package com.lordezo.news;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final Site site = new Site();

    /**
     * FragmentPagerAdapter tags each page's fragment as android:switcher:<pager id>:<position>; a
     * page the pager has not created yet has no such fragment, so this only works for created tabs
     * such as 0 and 1 after start.
     */
    static ListView tabList(MainActivity activity, int position) {
        return (ListView) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position)
                .getView().findViewById(R.id.listView1);
    }

    /**
     * Builds a fresh row for the position instead of reading a laid-out child, so rows outside the
     * visible area can be checked too.
     */
    private static String title(ListAdapter adapter, int position, ListView list) {
        return ((TextView) adapter.getView(position, null, list).findViewById(R.id.news_title)).getText().toString();
    }

    @Test
    public void tabsShowTheirFeedsAndATapOpensTheStory() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(14, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());

        // Latest: every story of the "home" feed as a row, no header.
        final ListView latest = tabList(activity, 0);
        // Lead tab: the first story as the header row, the others as rows below it.
        final ListView lead = tabList(activity, 1);
        // Both feeds load asynchronously, and a tab's list has no adapter until its answer has
        // been handled.
        Site.waitFor(() -> latest.getAdapter() != null && lead.getAdapter() != null);
        // Requests are recorded as host plus path without a scheme, so these checks compare
        // against that form.
        assertTrue(site.server.requests().contains("www.newsportal.example/apps/json/home"));
        assertTrue(site.server.requests().contains("www.newsportal.example/apps/json"));

        List<JSONObject> home = site.server.box("home");
        assertEquals(0, latest.getHeaderViewsCount());
        assertEquals(home.size(), latest.getAdapter().getCount());
        assertEquals(home.get(0).getString("title"), title(latest.getAdapter(), 0, latest));

        List<JSONObject> leads = site.server.box("lead");
        // The lead list shows the first story as one header row, yet its adapter still holds every
        // story, so each title is checked at the story's own index.
        assertEquals(1, lead.getHeaderViewsCount());
        assertEquals(leads.size(), lead.getAdapter().getCount());
        for (int i = 0; i < leads.size(); i++) {
            assertEquals(leads.get(i).getString("title"), title(lead.getAdapter(), i, lead));
        }

        // The position counts the header as row 0, and the story opened must be the feed entry at
        // that same index, here the third story.
        lead.performItemClick(null, 2, 2);
        Intent story = shadowOf(activity).getNextStartedActivity();
        assertEquals(SingleNewsActivity.class.getName(), story.getComponent().getClassName());
        assertEquals(leads.get(2).getString("link"), story.getStringExtra("Link"));

        // A swipe loads the feed again, still under one header, on the app's one request queue.
        final ListAdapter before = lead.getAdapter();
        int threads = Site.volleyThreads();
        SwipeRefreshLayout swipe = refresh(lead);
        // A new adapter object marks the end of the reload; the header count staying at 1 shows
        // the old header was not kept beside a new one.
        Site.waitFor(() -> lead.getAdapter() != before);
        assertEquals(1, lead.getHeaderViewsCount());
        assertEquals(leads.size(), lead.getAdapter().getCount());
        // The spinner must be stopped once the reloaded feed is shown.
        assertFalse(swipe.isRefreshing());
        assertEquals(threads, Site.volleyThreads());

        // While the refreshed feed is on its way, the next layout pass leaves no stale row to tap.
        refresh(latest);
        // Measuring at the list's own size and laying it out at its current bounds forces the
        // layout pass a frame would run, without changing its size.
        latest.measure(View.MeasureSpec.makeMeasureSpec(latest.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(latest.getHeight(), View.MeasureSpec.EXACTLY));
        latest.layout(latest.getLeft(), latest.getTop(), latest.getRight(), latest.getBottom());
        assertEquals(0, latest.getChildCount());

        // clickMenuItem goes through onOptionsItemSelected, so each entry must start its activity
        // from there.
        shadowOf(activity).clickMenuItem(R.id.action_search);
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Swipes the list's refresh layout, as a user's pull does. */
    private static SwipeRefreshLayout refresh(ListView list) throws Exception {
        // The layout is searched from the list's parent downward, so it must be that parent or sit
        // inside it.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) ((View) list.getParent()).findViewById(R.id.activity_main_swipe_refresh_layout);
        // The private listener is read and called directly, as a pull gesture would trigger it;
        // getDeclaredField throws NoSuchFieldException if the library has no field of that name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        return swipe;
    }

    /**
     * Points the app at a site that answers every request with an empty list once the gate opens,
     * and counts its answers.
     */
    private static HttpServer emptySite(CountDownLatch gate, AtomicInteger answered) throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back below through
        // getAddress.
        HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A cached pool gives each request its own thread, so requests blocked on the gate don't
        // hold each other up.
        empty.setExecutor(Executors.newCachedThreadPool());
        empty.createContext("/", exchange -> {
            try {
                // With a count of zero the gate is already open and await returns at once.
                gate.await();
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the empty answer still goes out.
                Thread.currentThread().interrupt();
            }
            // Length 2 is the byte length of the two-character body written next.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("[]".getBytes(StandardCharsets.UTF_8));
            exchange.close();
            // Counted only after the exchange is closed, so the count tracks answers that were
            // fully sent.
            answered.incrementAndGet();
        });
        empty.start();
        System.setProperty("http.proxyPort", String.valueOf(empty.getAddress().getPort()));
        return empty;
    }

    @Test
    public void anEmptyFeedShowsNoStories() throws Exception {
        HttpServer empty = emptySite(new CountDownLatch(0), new AtomicInteger());
        try {
            MainActivity activity = Robolectric.setupActivity(MainActivity.class);
            final ListView lead = tabList(activity, 1);
            Site.waitFor(() -> lead.getAdapter() != null);
            // With no stories there is nothing to put in a header, so none is added and the
            // adapter is empty.
            assertEquals(0, lead.getHeaderViewsCount());
            assertEquals(0, lead.getAdapter().getCount());
        } finally {
            empty.stop(0);
        }
    }

    @Test
    public void feedsArrivingAfterTheScreenIsGoneAreDropped() throws Exception {
        // The gate holds back every answer until the activity has been destroyed.
        CountDownLatch gate = new CountDownLatch(1);
        AtomicInteger answered = new AtomicInteger();
        HttpServer slow = emptySite(gate, answered);
        try {
            // setup runs the activity through resume, so the tabs' feed requests are already out
            // before pause, stop and destroy.
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
            gate.countDown();
            // Waits until at least two held-back answers have gone out after the destroy.
            Site.waitFor(() -> answered.get() >= 2);
            // The pause gives those late answers time to reach the app; the test has no assertion
            // and passes when handling them after destroy throws nothing.
            Thread.sleep(300);
            Site.waitFor(() -> true);
        } finally {
            slow.stop(0);
        }
    }

    @Test
    public void withoutConnectionTabsRequestNothing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A null active network makes Actions.connectionCheck report offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Site.waitFor(() -> true);

        assertEquals("No Internet connection available", ShadowToast.getTextOfLatestToast());
        // Neither created tab sets an adapter while offline.
        assertNull(tabList(activity, 0).getAdapter());
        assertNull(tabList(activity, 1).getAdapter());
        // Only feed paths are ruled out; other requests may still appear in the record.
        for (String request : site.server.requests()) {
            assertFalse(request, request.contains("/apps/json"));
        }
    }
}
