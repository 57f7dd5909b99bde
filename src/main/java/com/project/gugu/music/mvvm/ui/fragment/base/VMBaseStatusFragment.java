/*
 * Base fragment that swaps a loading, empty or error view into the place the content occupies.
 * onCreateView wraps the subclass's content in a FrameLayout. setupStatusLayoutManager must then
 * be called, with the view currently on screen, before any show method. show replaces the tracked
 * view in its parent at the same child index. The error view retries by calling loadData, which
 * subclasses override along with onSubscribe.
 */
package com.project.gugu.music.mvvm.ui.fragment.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.project.gugu.music.R;
import com.project.gugu.music.mvvm.ui.dialog.PlaylistAppendDialog;
import com.project.gugu.music.service.database.collect.model.MusicEntity;

/** Fragment whose content view is swapped in place for a loading, empty or error view; hooks to subscribe and to load. */
public abstract class VMBaseStatusFragment extends Fragment {
    protected View mContentView;
    private View mShown, mLoadingView, mEmptyView, mErrorView;

    public abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container);

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        // The content may come back already attached, so it is detached before it is added to the
        // new root.
        mContentView = onCreateContentView(inflater, root);
        if (mContentView.getParent() != null) {
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        }
        root.addView(mContentView);
        return root;
    }

    public void setupStatusLayoutManager(View content) {
        // The view passed here is the first one replaced, so it must already have a parent.
        mShown = content;
        mLoadingView = new ProgressBar(getContext());
        mLoadingView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mEmptyView = statusView(R.string.local_empty);
        mErrorView = statusView(R.string.local_error);
        // A tap on the error view retries the load.
        mErrorView.setOnClickListener(v -> loadData());
    }

    private TextView statusView(int text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    public void onSubscribe() {
    }

    public void loadData() {
    }

    public void showSuccessLayout() {
        show(mContentView);
    }

    public void showErrorLayout() {
        show(mErrorView);
    }

    public void showLoadingLayout() {
        show(mLoadingView);
    }

    public void showEmptyLayout() {
        show(mEmptyView);
    }

    /**
     * Swapping at the same child index puts the status view in the content's position and keeps
     * siblings in order; showing the view already shown does nothing.
     */
    private void show(View view) {
        if (mShown == view) {
            return;
        }
        ViewGroup parent = (ViewGroup) mShown.getParent();
        int index = parent.indexOfChild(mShown);
        parent.removeViewAt(index);
        parent.addView(view, index);
        mShown = view;
    }

    public void openPlaylistAppendDialog(MusicEntity music) {
        // Shows the add-to-playlist dialog for one song in the parent's fragment manager.
        PlaylistAppendDialog.fromStream(music).show(getParentFragmentManager(), "append");
    }
}
