/**
 * Stand-in for net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator (not served
 * by any registry): a scrolling row of the adapter's title views; the selected one is marked selected
 * and scrolled to the middle. Titles are never stepped through, so it always skims over.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

public class CommonNavigator extends HorizontalScrollView implements IPagerNavigator {
    private final LinearLayout mTitleContainer;
    private CommonNavigatorAdapter mAdapter;
    private int mSelected;

    public CommonNavigator(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        mTitleContainer = new LinearLayout(context);
        addView(mTitleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setSkimOver(boolean skimOver) {
    }

    public void setLeftPadding(int leftPadding) {
        mTitleContainer.setPadding(leftPadding, 0, mTitleContainer.getPaddingRight(), 0);
    }

    public void setRightPadding(int rightPadding) {
        mTitleContainer.setPadding(mTitleContainer.getPaddingLeft(), 0, rightPadding, 0);
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                buildTitles();
            }
        });
        buildTitles();
    }

    private void buildTitles() {
        mTitleContainer.removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            mTitleContainer.addView(mAdapter.getTitleView(getContext(), i),
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        onPageSelected(mSelected);
    }

    @Override
    public void onPageSelected(int position) {
        mSelected = position;
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            // Titles are marked with plain View selection here, while the library calls onSelected
            // and onDeselected on its title views.
            mTitleContainer.getChildAt(i).setSelected(i == position);
        }
        View title = mTitleContainer.getChildAt(position);
        if (title != null) {
            post(() -> smoothScrollTo(title.getLeft() + title.getWidth() / 2 - getWidth() / 2, 0));
        }
    }
}
