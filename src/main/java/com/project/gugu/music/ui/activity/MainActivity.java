/*
 * Sets up the home screen: a toolbar with two menu items added in code, a ViewPager of four
 * fragments, and tab views that switch pages. TABS fixes both the number of pages and the order of
 * the tab views. onTabShown dims the unselected tabs and logs a per-tab analytics event, both when
 * a page is selected and once for the initial page. The activity is registered with EventBus from
 * onCreate to onDestroy and recreates itself on ChangeLanguageEvent; attachBaseContext then
 * applies the chosen language to the new instance.
 */
package com.project.gugu.music.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.project.gugu.music.R;
import com.project.gugu.music.service.eventbus.events.ChangeLanguageEvent;
import com.project.gugu.music.service.firebase.AnalyticsHelper;
import com.project.gugu.music.ui.fragment.DiscoveryFragment;
import com.project.gugu.music.ui.fragment.FmFragment;
import com.project.gugu.music.ui.fragment.MineFragment;
import com.project.gugu.music.ui.fragment.MyMusicFragment;
import com.project.gugu.music.utils.AdHelper;
import com.project.gugu.music.utils.LanguageUtil;
import com.project.gugu.music.utils.NavigationHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/** Home screen: a toolbar with search and "no ads", the tabs FM, Discovery, My music and Mine, and their pages; recreated on a language change. */
public class MainActivity extends AppCompatActivity {
    /**
     * Order matters: index i is both page i and the view clicked to show it, and getItem and
     * onTabShown switch on the same indexes.
     */
    private static final int[] TABS = {R.id.tab_fm, R.id.tab_discovery, R.id.tab_my_music, R.id.tab_mine};
    private ViewPager mViewPager;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageUtil.attachBaseContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.getMenu().add(R.string.action_search).setIcon(android.R.drawable.ic_menu_search)
                .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Kept in a local so the click handler can tell it apart from the search item by identity;
        // any other item opens search.
        MenuItem noAds = toolbar.getMenu().add(R.string.action_no_ads).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        toolbar.setOnMenuItemClickListener(item -> {
            if (item == noAds) {
                // The rewarded ad for a while without ads (source 0); with none ready, this loads one.
                AnalyticsHelper.eventClickMenuItem(this, AnalyticsHelper.CLICK_NO_AD);
                AdHelper.getInstance().showRewardAd(this, 0);
            } else {
                // Search opens with no preset query.
                NavigationHelper.openSearch(this, null);
            }
            return true;
        });
        mViewPager = findViewById(R.id.view_pager);
        // A limit of TABS.length - 1 = 3 keeps all four pages alive around any selected page, so
        // switching tabs does not rebuild fragments.
        mViewPager.setOffscreenPageLimit(TABS.length - 1);
        // FragmentPagerAdapter calls getItem only when the manager holds no fragment for that
        // position, so after recreation the restored fragments are reused.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return TABS.length;
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new FmFragment();
                    case 1:
                        return new DiscoveryFragment();
                    case 2:
                        return new MyMusicFragment();
                    // default covers position 3 (Mine); getCount keeps positions within 0..3.
                    default:
                        return new MineFragment();
                }
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // onPageSelected fires only on changes, which is why the initial page is handled
                // separately after setup.
                onTabShown(position);
            }
        });
        for (int i = 0; i < TABS.length; i++) {
            // A per-iteration copy is needed because the lambda may only capture an effectively
            // final variable, and i keeps changing.
            int index = i;
            findViewById(TABS[i]).setOnClickListener(v -> mViewPager.setCurrentItem(index));
        }
        // Styles and logs the page shown at start, which no page-change event reports.
        onTabShown(mViewPager.getCurrentItem());
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** A language chosen in the settings reaches this screen too. */
    @Subscribe
    public void onLanguageChanged(ChangeLanguageEvent event) {
        // recreate rebuilds the activity, so attachBaseContext applies the new language to every
        // string and resource.
        recreate();
    }

    private void onTabShown(int position) {
        for (int i = 0; i < TABS.length; i++) {
            // The selected tab is fully opaque; every other tab is drawn at 0.6 alpha.
            findViewById(TABS[i]).setAlpha(i == position ? 1f : 0.6f);
        }
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
        switch (position) {
            case 0:
                AnalyticsHelper.eventShowFmFragment(analytics);
                break;
            case 1:
                AnalyticsHelper.eventShowDiscoveryFragment(analytics);
                break;
            // Page 2 (My music) logs the collect event.
            case 2:
                AnalyticsHelper.eventShowCollectFragment(analytics);
                break;
            default:
                AnalyticsHelper.eventShowMineFragment(analytics);
        }
    }
}
