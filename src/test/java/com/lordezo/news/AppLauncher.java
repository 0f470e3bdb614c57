package com.lordezo.news;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start here: runs MainActivity in Robolectric against the news site stand-in, prints
 * what the screen shows and saves a screenshot to target/screenshot.png.
 * Not a test (surefire does not pick it up): mvn -B test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Rule
    public final Site site = new Site();

    @Test
    public void start() throws Exception {
        // setupActivity runs create, start and resume, so the tabs' first feed requests are under
        // way when it returns.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        PagerAdapter tabs = ((ViewPager) activity.findViewById(R.id.pager)).getAdapter();
        StringBuilder titles = new StringBuilder("Tabs:");
        for (int i = 0; i < tabs.getCount(); i++) {
            // Gives one line, e.g. "Tabs: A | B" for two tabs.
            titles.append(i == 0 ? " " : " | ").append(tabs.getPageTitle(i));
        }
        System.out.println(titles);

        final ListView latest = MainActivityTest.tabList(activity, 0);
        // The feed arrives on Volley threads. This blocks until the tab has an adapter.
        Site.waitFor(() -> latest.getAdapter() != null);
        System.out.println(tabs.getPageTitle(0) + ":");
        for (int i = 0; i < latest.getAdapter().getCount(); i++) {
            // A null convertView builds a fresh row, so every story is printed, not only those on
            // screen.
            View row = latest.getAdapter().getView(i, null, latest);
            System.out.println("  " + ((TextView) row.findViewById(R.id.news_title)).getText());
        }

        // The first row's picture is fetched from the stand-in too.
        Site.waitFor(() -> ((ImageView) latest.getChildAt(0).findViewById(R.id.news_image)).getDrawable() != null);
        View screen = activity.getWindow().getDecorView();
        // The decor view has been laid out by now, and its size sets the image size.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory.
        OutputStream out = new FileOutputStream("target/screenshot.png");
        // PNG is lossless, so the quality value of 100 has no effect.
        shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: target/screenshot.png");
    }
}
