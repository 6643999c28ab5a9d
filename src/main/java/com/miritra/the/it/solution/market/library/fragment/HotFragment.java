/*
 * Hosts a WebView showing a remote "hot" listing page and intercepts every link tapped in it to
 * hand off to other apps. onCreateView binds the views, calls updateViewState to show either the
 * WebView or an offline panel, configures and loads the page, and installs a WebViewClient. The
 * client pulls a package name out of each tapped URL into packageName and logs it. It launches the
 * app when it is installed, else opens its store listing. After every hand-off it reloads the
 * listing page.
 */
package com.miritra.the.it.solution.market.library.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miritra.the.it.solution.market.library.AppResources;
import com.miritra.the.it.solution.market.library.activity.PromotionalApps;

public class HotFragment extends Fragment {
    WebView hotWebView;
    boolean loadPending = false;
    /**
     * Per-click state: currentUrl and packageName are replaced on each intercepted link and read
     * only within that same callback.
     */
    String currentUrl;
    String packageName;
    RelativeLayout networkLayout;
    TextView wifiSettingsText, dataUsageText;
    Button retryButton;
    ProgressBar progressBar;
    private static String marketUrlPrefix = "market://details?id=";
    /**
     * Web fallback for the same package, used when no app accepts the market: link.
     */
    private static String webUrlPrefix = "https://play.google.com/store/apps/details?id=";

    /**
     * True only if an application context exists and the package lookup succeeds. A lookup of an
     * absent package throws NameNotFoundException, which is printed and turns into false; a null
     * context also returns false.
     */
    private boolean isPackageInstalled(String packagename) {
        if (PromotionalApps.appContext != null) {
            try {
                PromotionalApps.appContext.getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Single network check at call time: online shows the WebView, offline shows the panel and
     * wires its three click handlers.
     */
    public void updateViewState() {
        if (NetworkChecker.isNetworkAvailable(getActivity())) {
            hotWebView.setVisibility(View.VISIBLE);
            networkLayout.setVisibility(View.GONE);

        } else {

            hotWebView.setVisibility(View.GONE);
            networkLayout.setVisibility(View.VISIBLE);

            wifiSettingsText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Sends the user to the system Wi-Fi settings screen.
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
            });

            retryButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Retry takes effect only if the network is now available; otherwise the panel
                    // simply stays.
                    if (NetworkChecker.isNetworkAvailable(getActivity())) {
                        // Loads the page again because the load in onCreateView may have run while
                        // offline, then swaps the panel for the WebView.
                        hotWebView.loadUrl("http://apps.example/market/hotpage.html");
                        hotWebView.setVisibility(View.VISIBLE);
                        networkLayout.setVisibility(View.GONE);
                    }
                }
            });
            dataUsageText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final Intent intent = new Intent();
                    // Opens the data usage screen by naming the settings package and activity
                    // class explicitly.
                    intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        // Not every device has this settings screen.
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(AppResources.LayoutIds.hot_fragment, container, false);
        networkLayout = (RelativeLayout) rootView.findViewById(AppResources.MarketIds.rel_network);
        hotWebView = (WebView) rootView.findViewById(AppResources.MarketIds.webview_hot);
        wifiSettingsText = (TextView) rootView.findViewById(AppResources.MarketIds.textView3);
        dataUsageText = (TextView) rootView.findViewById(AppResources.MarketIds.textView6);
        retryButton = (Button) rootView.findViewById(AppResources.MarketIds.retrybutton);
        progressBar = (ProgressBar) rootView.findViewById(AppResources.MarketIds.pb_network);
        // Visibility is settled before the WebView settings are applied; the page load further
        // down happens whether or not a network was found.
        updateViewState();
        hotWebView.getSettings().setJavaScriptEnabled(true);
        // With wide viewport and overview mode the page is laid out at its own width and scaled
        // down to fit.
        hotWebView.getSettings().setUseWideViewPort(true);
        hotWebView.getSettings().setLoadWithOverviewMode(true);
        hotWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // A fixed mobile browser user-agent string replaces the WebView default on every request.
        hotWebView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.2; en-gb; Nexus One Build/FRF50) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
        hotWebView.setFocusableInTouchMode(true);
        hotWebView.requestFocus();
        hotWebView.loadUrl("http://apps.example/market/hotpage.html");
        hotWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                System.out.println("on finish");
                // Hides the spinner when any page load completes.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Take the package name after "=" up to any "&", else from the last "com." on
                try {
                    currentUrl = url;
                    String splitted[] = currentUrl.split("=");
                    packageName = splitted[1].split("&")[0];
                } catch (Exception exe1) {
                    try {
                        packageName = currentUrl.substring(currentUrl.lastIndexOf("com."));
                    } catch (Exception ex) {
                        // Last resort when no package name can be found: show this developer page
                        // externally, reload the listing and report the link as handled.
                        Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Example%20Developer&hl=en");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        hotWebView.loadUrl("http://apps.example/market/hotpage.html");
                        return true;
                    }
                }

                // Writes the tapped URL and the extracted package name to the info log for each
                // intercepted link.
                Log.i("iaminh", " shouldOverrideUrlLoading called = check_url = " + currentUrl);
                Log.i("iaminh", " splitted= " + packageName + " splitted2= " + packageName);


                // Installed packages are launched; anything else, including a name that is not a
                // real package, is sent to the store.
                if (isPackageInstalled(packageName)) {
                    Intent intent = null;
                    if (PromotionalApps.appContext != null) {
                        try {
                            // Exceptions from getting or starting the launch intent are swallowed,
                            // so the page is not reloaded in that case; a null context skips the
                            // launch entirely.
                            intent = PromotionalApps.appContext.getPackageManager().getLaunchIntentForPackage(packageName);
                            startActivity(intent);
                            hotWebView.loadUrl("http://apps.example/market/hotpage.html");
                        } catch (Exception ex3) {
                        }
                    }
                } else {
                    // Tries the store app first; ActivityNotFoundException means no handler
                    // exists, so the same package is opened through the web URL.
                    try {
                        //Open in Google Play(Market)
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrlPrefix + packageName)));
                        hotWebView.loadUrl("http://apps.example/market/hotpage.html");

                    } catch (ActivityNotFoundException anfe) {
                        //Open in Web Browser(browser)
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrlPrefix + packageName)));
                        hotWebView.loadUrl("http://apps.example/market/hotpage.html");
                    }
                }
                // Returning true keeps the WebView from loading the tapped link itself.
                return true;
            }

        });
        return rootView;
    }
}
