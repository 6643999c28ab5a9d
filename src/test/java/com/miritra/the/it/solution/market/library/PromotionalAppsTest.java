/*
 * Runs the promotional screen under Robolectric and checks each page's fragment view: the page its
 * web view loads, the progress bar, the offline layout with its two settings links and retry
 * button, and what a link tapped in a web view starts. Shadows play the device's part: the
 * connectivity manager's active network, the package manager's installed apps and resolvable
 * intents, and the application's queue of started activities.
 */
package com.miritra.the.it.solution.market.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.miritra.the.it.solution.market.library.activity.PromotionalApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class PromotionalAppsTest {
    private static final String PAGES = "http://apps.example/market/";
    /**
     * Indexed by pager position in the adapter's order: hot, games, new, tool.
     */
    private static final int[] WEB_VIEWS = {R.id.webview_hot, R.id.webview_games, R.id.webview_new, R.id.webview_tool};
    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * Builds a fresh activity on each call, so no state carries over between pages or between
     * calls.
     */
    private View page(int position) {
        PromotionalApps activity = Robolectric.buildActivity(PromotionalApps.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.market_pager)).setCurrentItem(position, false);
        // FragmentPagerAdapter tags each fragment with android:switcher, the pager id and the
        // position, and that tag is how the page's fragment is found.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.market_pager + ":" + position).getView();
    }

    /**
     * Hands the URL to the page's web view client the way a tapped link would, then returns the
     * next started activity, or null if none was started.
     */
    private Intent tapLink(int position, String url) {
        WebView webView = (WebView) page(position).findViewById(WEB_VIEWS[position]);
        // Handled here: the web view stays on its reloaded page.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
        return shadowOf(application).getNextStartedActivity();
    }

    /**
     * Reports a Wi-Fi network in the given state as the active one; the page reads it the next
     * time it checks.
     */
    private void setNetwork(DetailedState detailedState, NetworkInfo.State state) {
        ConnectivityManager connectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(detailedState, ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    @Test
    public void eachPageLoadsItsOwnPageWithJavaScriptAndHidesProgressWhenFinished() {
        String[] urls = {"hotpage.html", "gamespage.html", "newpage.html", "toolpage.html"};
        for (int position = 0; position < 4; position++) {
            View root = page(position);
            WebView webView = (WebView) root.findViewById(WEB_VIEWS[position]);
            View progressBar = root.findViewById(R.id.pb_network);
            assertEquals(PAGES + urls[position], shadowOf(webView).getLastLoadedUrl());
            assertTrue(webView.getSettings().getJavaScriptEnabled());
            assertEquals(View.VISIBLE, webView.getVisibility());
            assertEquals(View.VISIBLE, progressBar.getVisibility());
            shadowOf(webView).getWebViewClient().onPageFinished(webView, PAGES + urls[position]);
            assertEquals(View.GONE, progressBar.getVisibility());
        }
    }

    @Test
    public void offlineShowsNetworkLayoutWhoseLinksOpenSettingsAndRetryReloadsOnceOnline() {
        // Set before the activity is built, so the page is offline from its first check.
        setNetwork(DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
        View root = page(0);
        WebView webView = (WebView) root.findViewById(R.id.webview_hot);
        View networkLayout = root.findViewById(R.id.rel_network);
        assertEquals(View.VISIBLE, networkLayout.getVisibility());
        assertEquals(View.GONE, webView.getVisibility());

        // One link starts the Wi-Fi settings action, while the other names a settings activity
        // class directly.
        root.findViewById(R.id.textView3).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(application).getNextStartedActivity().getAction());
        root.findViewById(R.id.textView6).performClick();
        assertEquals("com.android.settings.Settings$DataUsageSummaryActivity",
                shadowOf(application).getNextStartedActivity().getComponent().getClassName());

        webView.loadUrl("about:blank"); // so that a reload shows
        root.findViewById(R.id.retrybutton).performClick();
        // While still offline, retry leaves the offline layout up and loads nothing, so the last
        // URL stays blank.
        assertEquals(View.VISIBLE, networkLayout.getVisibility());
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());

        setNetwork(DetailedState.CONNECTED, NetworkInfo.State.CONNECTED);
        // Once online, the same button hides the offline layout, shows the web view and loads the
        // hot page again.
        root.findViewById(R.id.retrybutton).performClick();
        assertEquals(View.GONE, networkLayout.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(PAGES + "hotpage.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void dataUsageTapWithoutItsSettingsScreenStartsNothing() {
        setNetwork(DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
        // With activity checking on, Robolectric refuses to start an intent that no registered
        // activity resolves. The absent data-usage screen must therefore lead to nothing on every
        // page.
        shadowOf(application).checkActivities(true);
        for (int position = 0; position < 4; position++) {
            page(position).findViewById(R.id.textView6).performClick();
            assertEquals(null, shadowOf(application).getNextStartedActivity());
        }
    }

    // The link branches, each tried on another page; the store, on all four.
    @Test
    public void linkToInstalledAppLaunchesIt() {
        // Registers an installed package with a launcher activity, so a link naming that package
        // can resolve to launching the app.
        ComponentName launcher = new ComponentName("com.example.app", "com.example.app.Main");
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = launcher.getPackageName();
        shadowOf(application.getPackageManager()).installPackage(packageInfo);
        shadowOf(application.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(application.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        assertEquals(launcher, tapLink(0, "http://apps.example/app?id=com.example.app").getComponent());
    }

    @Test
    public void linkToMissingAppOpensStore() {
        // With the package absent, every page turns the link into a store details URI for the same
        // id.
        for (int position = 0; position < 4; position++) {
            assertEquals(Uri.parse("market://details?id=com.example.app"),
                    tapLink(position, "http://apps.example/app?id=com.example.app").getData());
        }
    }

    @Test
    public void linkToMissingAppOpensStoreWebPageWithoutStoreApp() {
        String web = "https://play.google.com/store/apps/details?id=com.example.app";
        // Only the web details page resolves here, so with checking on the store URI has no
        // handler and the tap falls back to the web page.
        shadowOf(application).checkActivities(true);
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
        assertEquals(Uri.parse(web), tapLink(2, "http://apps.example/app?id=com.example.app").getData());
    }

    @Test
    public void linkWithoutPackageOpensDeveloperPage() {
        // A link with no id parameter leads to the developer page, with the name URL-encoded.
        assertEquals("https://play.google.com/store/apps/developer?id=Example%20Developer&hl=en",
                tapLink(3, "http://apps.example/about").getDataString());
    }
}
