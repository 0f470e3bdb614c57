/*
 * Checks device registration and cloud message handling against the Site rule's server, which
 * records each request and the devices it registered. The first test starts MainActivity twice and
 * expects one registration request and a stored id equal to the server's. The others store the
 * notify, GCM and sound preferences, broadcast a receive intent, and run the handler service by
 * hand through deliver. They then inspect the posted notifications, their sound and vibration, and
 * the back stack that a tap on the notification opens.
 */
package com.lordezo.news;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.lordezo.news.notification.GcmMessageHandler;
import com.lordezo.news.tools.Actions;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CloudMessagingTest {

    /**
     * Sent as the message's url extra; it must come back unchanged as the Link extra of the story
     * the notification opens.
     */
    private static final String LINK = "http://www.newsportal.example/news/107";

    @Rule
    public final Site site = new Site();

    private Application app;
    private Actions action;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        action = new Actions(app);
    }

    /**
     * Counts recorded requests ending in the registration path, so each registration from the
     * device adds one.
     */
    private int registrations() {
        int count = 0;
        for (String request : site.server.requests()) {
            if (request.endsWith("/apps/android/reg")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void firstStartRegistersTheDeviceOnce() throws Exception {
        Robolectric.setupActivity(MainActivity.class);
        // Registration runs on MainActivity's worker thread, so the test polls until the server
        // holds a device entry instead of checking right after start.
        Site.waitFor(() -> site.server.device("") != null);
        String regId = action.getStringData("regId");
        // The id is checked here by its fixed prefix only; its full value is then compared with
        // what the server recorded.
        assertTrue(regId.startsWith("YOUR_SENDER_ID:"));
        Map<String, String> device = site.server.device("");
        assertEquals(regId, device.get("regId"));
        assertEquals("1", device.get("active"));
        // This test never stores GCM itself, so the registration path must have set it.
        assertTrue(action.getBooleanData("GCM"));

        // A later start has an id stored and registers nothing.
        final MainActivity again = Robolectric.setupActivity(MainActivity.class);
        // Waiting for the first tab's list gives any stray second registration time to reach the
        // server before the count is taken.
        Site.waitFor(() -> MainActivityTest.tabList(again, 0).getAdapter() != null);
        // A count of 1 shows the second start found the stored id and skipped
        // registerInBackground.
        assertEquals(1, registrations());
        assertEquals(regId, action.getStringData("regId"));
    }

    private static Intent message() {
        // Base receive intent without a url; callers add one when the message should link to a
        // story.
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "Series won").putExtra("cat", "Sports");
    }

    /**
     * Sends a cloud message and runs the service that the receiver starts for it, which releases
     * the receiver's wake lock.
     */
    private List<Notification> deliver(Intent message) throws Exception {
        // The broadcast is expected to reach GcmReceiver, which starts GcmMessageHandler as a
        // wakeful service; Robolectric only records that start, so the service is run by hand
        // below.
        app.sendBroadcast(message);
        Site.waitFor(() -> true);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmMessageHandler.class.getName(), started.getComponent().getClassName());
        // handleIntent runs onHandleIntent on the test thread, so every notification is posted
        // before the checks that follow.
        Robolectric.buildIntentService(GcmMessageHandler.class, started).create().handleIntent();
        // The lock taken by startWakefulService must be released by the handler when it finishes.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aMessageIsNotifiedAndOpensTheStory() throws Exception {
        // notifySwitch and GCM allow the notification and soundSwitch adds the default sound; the
        // vibration switch is left unset.
        action.saveBooleanData("notifySwitch", true);
        action.saveBooleanData("GCM", true);
        action.saveBooleanData("soundSwitch", true);

        List<Notification> posted = deliver(message().putExtra("url", LINK));
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("Sports", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Series won", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, notification.sound);
        // vibrate stays null because no vibration preference was saved.
        assertNull(notification.vibrate);

        // The tap opens a two-intent stack with MainActivity below the story, so Back from the
        // story leads to the tabs.
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(2, stack.length);
        assertEquals(MainActivity.class.getName(), stack[0].getComponent().getClassName());
        Intent story = stack[1];
        assertEquals(SingleNewsActivity.class.getName(), story.getComponent().getClassName());
        assertEquals(LINK, story.getStringExtra("Link"));
    }

    @Test
    public void noNotificationWhenSwitchedOff() throws Exception {
        action.saveBooleanData("GCM", true);
        // Only GCM is on; notifySwitch reads as false when unset, and that alone keeps any
        // notification from being posted.
        assertTrue(deliver(message().putExtra("url", LINK)).isEmpty());
    }

    @Test
    public void deletedMessagesAndMessagesWithoutALinkPostNothing() throws Exception {
        action.saveBooleanData("notifySwitch", true);
        action.saveBooleanData("GCM", true);
        // A deleted-messages notice carries no story, and the second message has no url extra;
        // neither may post anything even with both switches on.
        assertTrue(deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message_type", "deleted_messages")).isEmpty());
        assertTrue(deliver(message()).isEmpty());
    }
}
