/*
 * Checks SettingsActivity's switches and labels against stored preferences and the Site rule's
 * server. Turning notifications on and off must change the device's active flag on the server and
 * save notifySwitch and GCM together, without a new request queue. The sound switch only saves its
 * key, the rate label opens a view intent, and the contact label opens AboutActivity and closes
 * settings. A second test stores switch values first and expects them shown on start without any
 * request.
 */
package com.lordezo.news;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;

import com.lordezo.news.tools.Actions;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Rule
    public final Site site = new Site();

    @Test
    public void switchesReachTheServerAndAreSaved() throws Exception {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        Actions action = new Actions(activity);
        SwitchCompat notify = (SwitchCompat) activity.findViewById(R.id.switch_notifi);
        // Nothing is stored yet, and a missing key reads as false.
        assertFalse(notify.isChecked());

        notify.performClick();
        // The server update is asynchronous, so the test polls until the device shows as active.
        Site.waitFor(() -> site.server.device("") != null && "1".equals(site.server.device("").get("active")));
        assertTrue(action.getBooleanData("notifySwitch"));
        assertTrue(action.getBooleanData("GCM"));
        // Taken after the first toggle so the second one can be compared with it.
        int threads = Site.volleyThreads();

        notify.performClick();
        Site.waitFor(() -> "0".equals(site.server.device("").get("active")));
        assertFalse(action.getBooleanData("notifySwitch"));
        assertFalse(action.getBooleanData("GCM"));
        assertEquals(threads, Site.volleyThreads());

        // The sound switch is only saved locally; nothing here waits on the server.
        activity.findViewById(R.id.switch_sound).performClick();
        assertTrue(action.getBooleanData("soundSwitch"));

        // The rate label must open this package's page in the app store by a view intent.
        activity.findViewById(R.id.lbl_rate).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.lordezo.news", rate.getDataString());

        activity.findViewById(R.id.lbl_contact).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Settings closes itself after starting the about screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedSwitchesAreShownOnStart() {
        Actions action = new Actions(RuntimeEnvironment.getApplication());
        action.saveBooleanData("notifySwitch", true);
        // viberSwitch is the key the vibration switch reads its state from.
        action.saveBooleanData("viberSwitch", true);

        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);

        assertTrue(((SwitchCompat) activity.findViewById(R.id.switch_notifi)).isChecked());
        // soundSwitch was never stored, so it reads false.
        assertFalse(((SwitchCompat) activity.findViewById(R.id.switch_sound)).isChecked());
        assertTrue(((SwitchCompat) activity.findViewById(R.id.switch_vibration)).isChecked());
        // Showing stored values at start must not send any request.
        assertTrue(site.server.requests().isEmpty());
    }
}
