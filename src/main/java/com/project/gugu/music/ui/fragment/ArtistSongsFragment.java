/*
 * Shows one artist's songs in the inherited list, fed by one of two view models. With a
 * "singerName" argument a SearchViewModel searches that name. Otherwise an AudiosViewModel loads
 * the playlist given by "pid". The chosen model's observed state drives the list, the loading and
 * error views, and the adapter's load-more footer. Those observers answer the view model's first
 * and later pages.
 */
package com.project.gugu.music.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.project.gugu.music.mvvm.viewmodel.AudiosViewModel;
import com.project.gugu.music.mvvm.viewmodel.BasePlaylistViewModel;
import com.project.gugu.music.mvvm.viewmodel.SearchViewModel;
import com.project.gugu.music.ui.adapter.ArtistMusicAdapter;
import com.project.gugu.music.utils.NavigationHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * An artist's songs ("pid"/"artist", or the songs found for "singerName"), loading more until the server has no more.
 */
public class ArtistSongsFragment extends OnlineListFragment {

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        String singerName = requireArguments().getString("singerName");
        String pid = requireArguments().getString("pid");
        BasePlaylistViewModel viewModel;
        // When both arguments are present the search is used, but the label passed at play time
        // still prefers pid.
        if (singerName != null) {
            SearchViewModel searchViewModel = obtainViewModel(SearchViewModel.class);
            searchViewModel.search(singerName);
            viewModel = searchViewModel;
        } else {
            AudiosViewModel audiosViewModel = obtainViewModel(AudiosViewModel.class);
            audiosViewModel.setPlaylistId(pid);
            audiosViewModel.loadItems();
            viewModel = audiosViewModel;
        }
        // Starts empty; rows arrive only through the items observer below.
        ArtistMusicAdapter adapter = new ArtistMusicAdapter(null);
        adapter.setOnItemClickListener((a, v, position) ->
                NavigationHelper.playAudios(getContext(), new ArrayList<>(adapter.getData()), position, pid != null ? pid : singerName));
        // The adapter asks for the next page here, and the outcome comes back through the
        // no-more-data event.
        adapter.getLoadMoreModule().setOnLoadMoreListener(viewModel::loadMoreItems);
        mRecyclerView.setAdapter(adapter);
        LifecycleOwner owner = getViewLifecycleOwner();
        viewModel.getLayoutStatus().observe(owner, status -> showStatus(view, status));
        // The raw List cast is what the unchecked suppression on this method covers.
        viewModel.getItems().observe(owner, items -> adapter.setList((List) items));
        viewModel.getNoMoreDataEvent().observe(owner, event -> {
            // true ends paging for good; false marks this page done so scrolling can request
            // another.
            if (event.peekContent()) {
                adapter.getLoadMoreModule().loadMoreEnd();
            } else {
                adapter.getLoadMoreModule().loadMoreComplete();
            }
        });
    }
}
