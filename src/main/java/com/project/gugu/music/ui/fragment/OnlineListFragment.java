/*
 * Holds what the online list pages share: a layout with a RecyclerView on a default linear layout
 * manager, view models obtained with the activity, and a static showStatus. showStatus switches
 * the progress and status-text views for a LayoutStatus. Subclasses fill mRecyclerView from
 * onViewCreated, and DiscoveryFragment swaps both the layout and the layout manager.
 */
package com.project.gugu.music.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.project.gugu.music.R;
import com.project.gugu.music.mvvm.data.model.LayoutStatus;
import com.project.gugu.music.mvvm.utils.ViewModelFactory;

/**
 * Base of the online list pages: a RecyclerView with loading and error/empty views.
 */
public abstract class OnlineListFragment extends Fragment {
    /**
     * Assigned in onCreateView, so subclasses may use it from onViewCreated onward.
     */
    protected RecyclerView mRecyclerView;

    /**
     * An override must still supply recycler_view, progress_loading and text_status, which this
     * class and showStatus look up.
     */
    protected int getLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        // A default that a subclass can replace in onViewCreated.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    protected <T extends ViewModel> T obtainViewModel(Class<T> modelClass) {
        // Scoped by the activity, not by this fragment.
        return ViewModelFactory.obtainViewModel(requireActivity(), modelClass);
    }

    /**
     * LOADING shows only the progress view, ERROR and EMPTY show only the text, and any other
     * status hides both.
     */
    public static void showStatus(View root, LayoutStatus status) {
        root.findViewById(R.id.progress_loading).setVisibility(status == LayoutStatus.STATUS_LOADING ? View.VISIBLE : View.GONE);
        TextView text = root.findViewById(R.id.text_status);
        text.setVisibility(status == LayoutStatus.STATUS_ERROR || status == LayoutStatus.STATUS_EMPTY ? View.VISIBLE : View.GONE);
        // Any status other than ERROR sets the empty message, even when the text stays hidden.
        text.setText(status == LayoutStatus.STATUS_ERROR ? R.string.status_error : R.string.status_empty);
    }
}
