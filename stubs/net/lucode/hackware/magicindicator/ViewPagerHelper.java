package net.lucode.hackware.magicindicator;

import androidx.viewpager.widget.ViewPager;

/** Stand-in for net.lucode.hackware.magicindicator.ViewPagerHelper (not served by any registry). */
public class ViewPagerHelper {

    public static void bind(MagicIndicator magicIndicator, ViewPager viewPager) {
        // Only selection is forwarded here, unlike the library, which also forwards scrolling.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }
        });
    }
}
