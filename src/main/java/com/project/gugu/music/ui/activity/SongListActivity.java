/*
 * Gives subclasses a single setupList call that builds a RecyclerView backed by BaseListAdapter
 * and binds a BasePlaylistViewModel to it. Item lists replace mSongs and go through the
 * overridable showItems, layout status is drawn by OnlineListFragment.showStatus, and reaching the
 * bottom asks for the next page. mLoading and mNoMore gate paging: a request sets mLoading, and
 * each no-more-data event clears it and records whether the end was reached. Subclasses supply
 * play and may override showItems and the row menu.
 */
package com.project.gugu.music.ui.activity;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.project.gugu.music.R;
import com.project.gugu.music.mvvm.ui.adapter.BaseListAdapter;
import com.project.gugu.music.mvvm.ui.dialog.PlaylistAppendDialog;
import com.project.gugu.music.mvvm.viewmodel.BasePlaylistViewModel;
import com.project.gugu.music.service.database.collect.model.MusicEntity;
import com.project.gugu.music.ui.fragment.OnlineListFragment;
import com.project.gugu.music.utils.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the screens listing server songs in BaseListAdapter rows: a tap plays from that row, "more" opens PlaylistAppendDialog;
 * the end of the list loads the next page until the server has no more.
 */
public abstract class SongListActivity extends AppCompatActivity implements BaseListAdapter.OnItemActionListener {
    protected BaseListAdapter mAdapter;
    protected List<Object> mSongs;
    /**
     * Set when a page request starts and cleared only by a no-more-data event.
     */
    private boolean mLoading;
    private boolean mNoMore;

    protected void setupList(int layoutId, BasePlaylistViewModel viewModel) {
        setContentView(layoutId);
        mAdapter = new BaseListAdapter(this, this);
        mAdapter.setOnItemActionListener(this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // Example: with 20 songs loaded, no request pending, more data available, and
                // canScrollVertically(1) false at the bottom, this makes one loadMoreItems call;
                // further scroll events do nothing until the event clears mLoading. A null or
                // empty list never pages.
                if (!mLoading && !mNoMore && mSongs != null && !mSongs.isEmpty() && !view.canScrollVertically(1)) {
                    mLoading = true;
                    viewModel.loadMoreItems();
                }
            }
        });
        viewModel.getNoMoreDataEvent().observe(this, event -> {
            mLoading = false;
            // The event both ends the pending request and records whether the server has more.
            mNoMore = event.peekContent();
        });
        viewModel.getLayoutStatus().observe(this, status -> OnlineListFragment.showStatus(recyclerView.getRootView(), status));
        viewModel.getItems().observe(this, items -> {
            mSongs = items;
            showItems();
        });
    }

    protected void showItems() {
        // Passes a copy, so the adapter's list is separate from mSongs.
        mAdapter.setItems(new ArrayList<>(mSongs));
    }

    protected abstract void play(ArrayList<MusicEntity> songs, int index);

    @Override
    @SuppressWarnings("unchecked")
    public void onItemClicked(BaseListAdapter adapter, int position) {
        // Rows may hold items that are not in mSongs when a subclass merges extras in, so the
        // tapped item is mapped back with indexOf. For example, with one extra row before it,
        // tapping row 4 gives song index 3. The raw copy is cast unchecked to a song list.
        play(new ArrayList(mSongs), mSongs.indexOf(adapter.getItem(position)));
    }

    @Override
    public void onMoreMenuClicked(int position) {
        // The item at this adapter position is cast to MusicEntity for the dialog.
        PlaylistAppendDialog.fromStream((MusicEntity) mAdapter.getItem(position)).show(getSupportFragmentManager(), "append");
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageUtil.attachBaseContext(newBase));
    }
}
