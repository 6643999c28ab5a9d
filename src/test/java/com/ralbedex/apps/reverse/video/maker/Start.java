/*
 * A single JUnit test used as a command-line runner: system properties choose what to open, and
 * results are printed rather than asserted. With screen set to PromotionalApps it walks the pager
 * and prints the URL each page loaded. Otherwise Device opens the editor on the video, answers the
 * optional second-video and image pickers, prints the title and range times, runs the tool, and
 * lists the files written and the intents started.
 */
package com.ralbedex.apps.reverse.video.maker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.miritra.the.it.solution.market.library.activity.PromotionalApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The start: Android starts an activity by its intent, here Robolectric does, and Device does the
 * device's part. Run from the README:
 * mvn -q test -Dtest=Start -Dtool="Reverse Video" -Dvideo=in.mp4 [-Dsecond=b.mp4] [-Dimage=mark.png]
 * mvn -q test -Dtest=Start -Dscreen=PromotionalApps
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        if ("PromotionalApps".equals(System.getProperty("screen"))) {
            PromotionalApps screen = Robolectric.buildActivity(PromotionalApps.class).setup().get();
            ViewPager pager = screen.findViewById(com.miritra.the.it.solution.market.library.R.id.market_pager);
            // The adapter's count bounds the walk, and idling after each switch lets queued
            // main-thread work run before the page's views are read.
            for (int page = 0; page < pager.getAdapter().getCount(); page++) {
                pager.setCurrentItem(page, false);
                Device.idle();
                printPages(screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + page).getView());
            }
            return;
        }
        // Made absolute so the extra does not depend on the working directory.
        Device device = new Device(System.getProperty("tool"), new File(System.getProperty("video")).getAbsolutePath());
        if (System.getProperty("second") != null) {
            device.pick(R.id.btnSelectVideo, new File(System.getProperty("second")));
        }
        if (System.getProperty("image") != null) {
            device.pick(R.id.WaterMarkBtn, new File(System.getProperty("image")));
        }
        System.out.println("title: " + ((Toolbar) device.activity.findViewById(R.id.toolbar)).getTitle());
        System.out.println("times: " + ((TextView) device.activity.findViewById(R.id.tvLeftSeek)).getText()
                + " " + ((TextView) device.activity.findViewById(R.id.tvRightSeek)).getText());
        device.tapRun();
        for (File file : Device.outputs()) {
            System.out.println("wrote: " + file + " (" + file.length() + " bytes)");
        }
        // getNextStartedActivity removes each intent it returns, so the loop drains the queue and
        // stops at null.
        for (Intent intent; (intent = shadowOf(device.activity).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + intent);
        }
    }

    private static void printPages(View view) {
        // Walks the view tree depth-first, printing the last URL of each WebView it finds.
        if (view instanceof WebView) {
            System.out.println("page: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printPages(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
