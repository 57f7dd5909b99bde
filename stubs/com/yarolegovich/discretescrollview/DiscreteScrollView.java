/**
 * Stand-in for com.yarolegovich.discretescrollview.DiscreteScrollView (not served by any registry): a
 * horizontal RecyclerView that snaps the nearest item to the centre (the first and last items get edge
 * space so they can be centred); the centred item is the current one. In onScroll the position is the
 * current item's offset from the centre in item widths (negative: moving towards the next item). New
 * adapter data reports the centred item as changed.
 */
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

import java.util.ArrayList;
import java.util.List;

public class DiscreteScrollView extends RecyclerView {
    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private final List<ScrollStateChangeListener> mScrollStateChangeListeners = new ArrayList<>();
    private final List<OnItemChangedListener> mOnItemChangedListeners = new ArrayList<>();
    private DiscreteScrollItemTransformer mItemTransformer;
    private int mTransitionTime = 150;
    private int mCurrent = NO_POSITION;
    private boolean mScrolling;
    private boolean mDataChanged;

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The real DiscreteScrollView lays items out with its own layout manager and throws if
        // setLayoutManager is called, while this stub uses a plain horizontal LinearLayoutManager
        // with a PagerSnapHelper and lets it be replaced.
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
                LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                        return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
                    }

                    @Override
                    protected int calculateTimeForDeceleration(int dx) {
                        return mTransitionTime;
                    }
                };
                scroller.setTargetPosition(position);
                startSmoothScroll(scroller);
            }
        });
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position == 0 || position == state.getItemCount() - 1) {
                    view.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(parent.getWidth(), MeasureSpec.EXACTLY), 0, view.getLayoutParams().width),
                            getChildMeasureSpec(MeasureSpec.makeMeasureSpec(parent.getHeight(), MeasureSpec.EXACTLY), 0, view.getLayoutParams().height));
                    int edge = Math.max(0, (parent.getWidth() - view.getMeasuredWidth()) / 2);
                    outRect.set(position == 0 ? edge : 0, 0, position == state.getItemCount() - 1 ? edge : 0, 0);
                }
            }
        });
        mSnapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState != getScrollState()) {
                    return;
                }
                if (newState == SCROLL_STATE_IDLE && mScrolling) {
                    mScrolling = false;
                    settle(true);
                } else if (newState != SCROLL_STATE_IDLE && !mScrolling) {
                    mScrolling = true;
                    ViewHolder holder = findViewHolderForAdapterPosition(mCurrent);
                    for (ScrollStateChangeListener listener : mScrollStateChangeListeners) {
                        listener.onScrollStart(holder, mCurrent);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                transformItems();
                ViewHolder current = findViewHolderForAdapterPosition(mCurrent);
                if (current == null || !mScrolling) {
                    return;
                }
                float position = offset(current.itemView);
                int newIndex = position < 0 ? mCurrent + 1 : mCurrent - 1;
                for (ScrollStateChangeListener listener : mScrollStateChangeListeners) {
                    listener.onScroll(position, mCurrent, newIndex, current, findViewHolderForAdapterPosition(newIndex));
                }
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        adapter.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                mDataChanged = true;
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        invalidateItemDecorations();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        transformItems();
        View snap = mSnapHelper.findSnapView(getLayoutManager());
        if (snap != null && getScrollState() == SCROLL_STATE_IDLE
                && (mDataChanged || getChildAdapterPosition(snap) != mCurrent)) {
            settle(false);
        }
    }

    private void settle(boolean scrollEnded) {
        View snap = mSnapHelper.findSnapView(getLayoutManager());
        if (snap == null || getChildAdapterPosition(snap) == NO_POSITION) {
            return;
        }
        mCurrent = getChildAdapterPosition(snap);
        mDataChanged = false;
        ViewHolder holder = getChildViewHolder(snap);
        if (scrollEnded) {
            for (ScrollStateChangeListener listener : mScrollStateChangeListeners) {
                listener.onScrollEnd(holder, mCurrent);
            }
        }
        for (OnItemChangedListener listener : mOnItemChangedListeners) {
            listener.onCurrentItemChanged(holder, mCurrent);
        }
    }

    private float offset(View item) {
        float offset = item.getWidth() == 0 ? 0 : (item.getLeft() + item.getRight() - getWidth()) / 2f / item.getWidth();
        return Math.max(-1f, Math.min(1f, offset));
    }

    private void transformItems() {
        if (mItemTransformer != null) {
            for (int i = 0; i < getChildCount(); i++) {
                mItemTransformer.transformItem(getChildAt(i), offset(getChildAt(i)));
            }
        }
    }

    /** The layout is always horizontal, the only orientation there is. */
    public void setOrientation(DSVOrientation orientation) {
    }

    public void addScrollStateChangeListener(ScrollStateChangeListener<?> listener) {
        mScrollStateChangeListeners.add(listener);
    }

    public void addOnItemChangedListener(OnItemChangedListener<?> listener) {
        mOnItemChangedListeners.add(listener);
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        mItemTransformer = transformer;
    }

    public void setItemTransitionTimeMillis(int millis) {
        mTransitionTime = millis;
    }

    public int getCurrentItem() {
        return mCurrent;
    }

    public interface ScrollStateChangeListener<T extends ViewHolder> {

        void onScrollStart(T currentItemHolder, int adapterPosition);

        void onScrollEnd(T currentItemHolder, int adapterPosition);

        void onScroll(float scrollPosition, int currentPosition, int newPosition, T currentHolder, T newCurrent);
    }

    public interface OnItemChangedListener<T extends ViewHolder> {

        void onCurrentItemChanged(T viewHolder, int adapterPosition);
    }
}
