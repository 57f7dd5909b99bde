/*
 * Base fragment that runs its first load only once it is both resumed and visible to the user, and
 * swaps its content view for a loading, empty or error text in the same slot of the parent.
 * lazyLoad is called from onResume and from setUserVisibleHint, and mLoaded makes onLazyLoad run
 * only the first time both conditions hold. Subclasses must call setupStatusLayoutManager with
 * their content view before any show method, and override startLoading to fetch data and then show
 * the success, empty or error layout. The fragment registers on the default EventBus in onStart
 * and unregisters in onDestroy.
 */
package com.project.gugu.music.ui.base;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.project.gugu.music.R;
import com.project.gugu.music.service.eventbus.events.EventBusEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** Fragment that loads when first shown, puts a loading / empty / error text in place of its content, and receives EventBus events. */
public abstract class BaseStateFragment extends Fragment {
    protected final String TAG = getClass().getSimpleName();
    /**
     * Set before onLazyLoad runs, so a later resume or visibility change never starts the first
     * load a second time.
     */
    private boolean mLoaded;
    private View mContent;
    /**
     * The view now sitting in the content's slot; each swap starts from it.
     */
    private View mShown;
    private TextView mLoadingView;
    private TextView mEmptyView;
    private TextView mErrorView;

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again after every stop while unregistering waits for onDestroy, and
        // EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void lazyLoad() {
        // Both checks are needed because a pager can report visibility before the fragment is
        // resumed, and onResume also runs for pages that are off screen.
        if (!mLoaded && isResumed() && getUserVisibleHint()) {
            mLoaded = true;
            onLazyLoad();
        }
    }

    protected void onLazyLoad() {
        startLoading(true);
    }

    /**
     * The base version only shows the loading text, so an override must switch to the success,
     * empty or error layout itself when its data arrives.
     */
    protected void startLoading(boolean forceLoad) {
        showLoadingLayout();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusEvent event) {
    }

    protected void setupStatusLayoutManager(View content) {
        mContent = content;
        mShown = content;
        mLoadingView = statusView(R.string.status_loading);
        mEmptyView = statusView(R.string.status_empty);
        mErrorView = statusView(R.string.status_error);
        // Tapping the error text retries with a forced load.
        mErrorView.setOnClickListener(v -> startLoading(true));
    }

    private TextView statusView(int text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        // Each status text takes the content's id, so a lookup by that id finds whichever view
        // currently fills the slot.
        view.setId(mContent.getId());
        return view;
    }

    protected void showLoadingLayout() {
        show(mLoadingView);
    }

    protected void showSuccessLayout() {
        show(mContent);
    }

    protected void showEmptyLayout() {
        show(mEmptyView);
    }

    protected void showErrorLayout() {
        show(mErrorView);
    }

    private void show(View view) {
        // Does nothing before setupStatusLayoutManager has run or when the view is already shown;
        // otherwise the shown view must be attached to a parent.
        if (mShown == null || mShown == view) return;
        // The new view goes in at the old one's index with its layout params, so sibling order and
        // sizing are kept: for example, content at index 2 of a LinearLayout is replaced by the
        // loading text at index 2 with the same params.
        ViewGroup parent = (ViewGroup) mShown.getParent();
        int index = parent.indexOfChild(mShown);
        ViewGroup.LayoutParams params = mShown.getLayoutParams();
        parent.removeViewAt(index);
        parent.addView(view, index, params);
        mShown = view;
    }
}
