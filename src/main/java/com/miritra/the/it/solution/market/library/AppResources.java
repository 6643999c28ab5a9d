/*
 * Re-exports the library's generated resource ids as static int fields in two nested holders:
 * LayoutIds for the four page layouts and MarketIds for the views inside them. Each value is
 * copied from R when the class is first loaded.
 */
package com.miritra.the.it.solution.market.library;

public class AppResources {

    public static class LayoutIds {
        public static final int hot_fragment = R.layout.hot_fragment;
        public static final int games_fragment = R.layout.games_fragment;
        public static final int new_fragment = R.layout.new_fragment;
        public static final int tool_fragment = R.layout.tool_fragment;
    }

    /**
     * Holds one web view per page, plus the offline layout, its two text links, the retry button
     * and the progress bar that the pages also use.
     */
    public static class MarketIds {
        public static final int rel_network = R.id.rel_network;
        public static final int webview_hot = R.id.webview_hot;
        public static final int webview_games = R.id.webview_games;
        public static final int webview_new = R.id.webview_new;
        public static final int webview_tool = R.id.webview_tool;
        public static final int textView3 = R.id.textView3;
        public static final int textView6 = R.id.textView6;
        public static final int retrybutton = R.id.retrybutton;
        public static final int pb_network = R.id.pb_network;
    }
}
