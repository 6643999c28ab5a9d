/*
 * Shows four pages in a ViewPager. onCreate stores the application context in a static field,
 * inflates the pager layout and gives the pager an adapter. The pager calls getItem for any
 * position that has no fragment yet, and the 4 from getCount limits positions to 0 through 3.
 * Position 1 makes the games page, 2 the new page and 3 the tool page, while 0 reaches the hot
 * page through the default branch.
 */
package com.miritra.the.it.solution.market.library.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.miritra.the.it.solution.market.library.R;
import com.miritra.the.it.solution.market.library.fragment.GamesFragment;
import com.miritra.the.it.solution.market.library.fragment.HotFragment;
import com.miritra.the.it.solution.market.library.fragment.NewFragment;
import com.miritra.the.it.solution.market.library.fragment.ToolFragment;

public class PromotionalApps extends FragmentActivity {
    /**
     * Null until the first onCreate, then kept after the activity ends, because a static field is
     * not cleared with it.
     */
    public static Context appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        setContentView(R.layout.promotional_apps);
        ViewPager viewPager = (ViewPager) findViewById(R.id.market_pager);
        viewPager.setAdapter(new MarketPagerAdapter(getSupportFragmentManager()));
    }

    static class MarketPagerAdapter extends FragmentPagerAdapter {

        MarketPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 1:
                    return new GamesFragment();
                case 2:
                    return new NewFragment();
                case 3:
                    return new ToolFragment();
                default:
                    return new HotFragment();
            }
        }

        @Override
        public int getCount() {
            return 4;
        }
    }
}
