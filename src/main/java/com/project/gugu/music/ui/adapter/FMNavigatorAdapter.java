/*
 * Supplies MagicIndicator's CommonNavigator with one padded, centered TextView per title, colored
 * text_primary when selected and text_secondary otherwise. setTitles swaps the list and notifies
 * the navigator to rebuild. A tapped title reports its index to the listener.
 */
package com.project.gugu.music.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.project.gugu.music.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

import java.util.ArrayList;
import java.util.List;

/** FM channel titles of the indicator; a tapped title reports its index. */
public class FMNavigatorAdapter extends CommonNavigatorAdapter {

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    private List<String> mTitles;
    private final OnTabClickListener mListener;

    public FMNavigatorAdapter(List<String> titles, OnTabClickListener listener) {
        // A null list becomes an empty one, so getCount returns 0 before any titles arrive.
        mTitles = titles == null ? new ArrayList<>() : titles;
        mListener = listener;
    }

    public void setTitles(List<String> titles) {
        mTitles = titles;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTitles.size();
    }

    @Override
    public View getTitleView(Context context, int index) {
        TextView title = new TextView(context);
        // 16dp converted to pixels: at density 2.0 this is 32 px, and the int cast truncates any
        // fraction.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        title.setPadding(padding, 0, padding, 0);
        title.setGravity(Gravity.CENTER);
        title.setText(mTitles.get(index));
        // The first matching state set wins: a selected view gets text_primary, and the empty set
        // matches any other state and gets text_secondary.
        title.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{ContextCompat.getColor(context, R.color.text_primary),
                        ContextCompat.getColor(context, R.color.text_secondary)}));
        // Each view captures its own index; the listener is called without a null check, so one
        // must be supplied.
        title.setOnClickListener(v -> mListener.onTabClick(index));
        return title;
    }
}
