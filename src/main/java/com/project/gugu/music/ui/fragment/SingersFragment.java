/*
 * Lists the singers from SingersViewModel, with observers registered before loadItems so the first
 * result reaches the adapter and the status views, and a tap passes the singer's name and pid to
 * the artist page.
 */
package com.project.gugu.music.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.project.gugu.music.mvvm.viewmodel.SingersViewModel;
import com.project.gugu.music.ui.adapter.SingerMoreAdapter;
import com.project.gugu.music.utils.NavigationHelper;

/**
 * All singers; a tap opens the artist page.
 */
public class SingersFragment extends OnlineListFragment {

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        SingersViewModel viewModel = obtainViewModel(SingersViewModel.class);
        SingerMoreAdapter adapter = new SingerMoreAdapter(getContext(), getViewLifecycleOwner());
        adapter.setOnItemClickListener((name, pid) -> NavigationHelper.openArtistPage(getContext(), name, pid));
        mRecyclerView.setAdapter(adapter);
        viewModel.getLayoutStatus().observe(getViewLifecycleOwner(), status -> showStatus(view, status));
        viewModel.getItems().observe(getViewLifecycleOwner(), adapter::setItems);
        viewModel.loadItems();
    }
}
