/*
 * Lists the charts from TopChartsViewModel, with observers registered before loadItems so the
 * first result and status are shown. A tapped chart opens as a remote audio playlist.
 */
package com.project.gugu.music.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.project.gugu.music.mvvm.ui.adapter.TopChartsAdapter;
import com.project.gugu.music.mvvm.viewmodel.TopChartsViewModel;
import com.project.gugu.music.service.database.collect.model.PlaylistEntity;
import com.project.gugu.music.utils.NavigationHelper;

/**
 * The charts (hot, new, week top) with their first songs; a row opens that chart's playlist.
 */
public class TopChartsFragment extends OnlineListFragment {

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        TopChartsViewModel viewModel = obtainViewModel(TopChartsViewModel.class);
        TopChartsAdapter adapter = new TopChartsAdapter(getContext(), getViewLifecycleOwner());
        adapter.setOnItemClickListener((playlist, position) ->
                NavigationHelper.openRemoteAudioPlaylist(getContext(), new PlaylistEntity(playlist.getInfos())));
        mRecyclerView.setAdapter(adapter);
        viewModel.getLayoutStatus().observe(getViewLifecycleOwner(), status -> showStatus(view, status));
        viewModel.getItems().observe(getViewLifecycleOwner(), adapter::setItems);
        viewModel.loadItems();
    }
}
