/*
 * Builds the discovery tab: a carousel strip above a six-column grid whose rows are sized by view
 * type. Paging is driven by scroll position and guarded by two flags. mLoading blocks new requests
 * while one is in flight, and mNoMore stops them once the view model reports the end. Both flags
 * are cleared or set only by the no-more-data event. The carousel comes from a separate Rx stream,
 * and a tapped slide is looked up again in the view model by its position before it plays as a
 * YouTube video.
 */
package com.project.gugu.music.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.project.gugu.music.R;
import com.project.gugu.music.mvvm.data.model.LayoutStatus;
import com.project.gugu.music.mvvm.viewmodel.DiscoveryViewModel;
import com.project.gugu.music.service.database.collect.model.MusicEntity;
import com.project.gugu.music.service.entity.OtherPlaylistModel;
import com.project.gugu.music.service.firebase.AnalyticsHelper;
import com.project.gugu.music.ui.adapter.DiscoveryAdapter;
import com.project.gugu.music.utils.NavigationHelper;
import com.project.gugu.music.utils.YYConstants;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * Discovery tab: the carousel strip, then tracks, singers and playlists; the end of the list loads the next playlists.
 */
public class DiscoveryFragment extends OnlineListFragment {
    /**
     * Kept in a field because load() and the slide click handler use it after onViewCreated.
     */
    private DiscoveryViewModel mViewModel;
    /**
     * true from a request until the next no-more-data event, so bottom-of-list scrolling cannot
     * fire duplicate requests.
     */
    private boolean mLoading;
    /**
     * Once true, reaching the bottom no longer requests pages; a later no-more event with false
     * would re-enable paging.
     */
    private boolean mNoMore;

    @Override
    protected int getLayoutId() {
        // This layout must hold ll_carousel as well as the views the base class and showStatus
        // look up.
        return R.layout.fragment_discovery;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        mViewModel = obtainViewModel(DiscoveryViewModel.class);
        DiscoveryAdapter adapter = new DiscoveryAdapter(getContext(), mViewModel);
        // Six columns so that spans of 2 and 3 give three or two cells per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 6);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                // Type 3 takes 2 of 6 columns (three per row), type 5 takes 3 (two per row), every
                // other type a full row.
                return type == 3 ? 2 : type == 5 ? 3 : 6;
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) false means the bottom is reached; onScrolled fires
                // repeatedly there, hence the flag checks.
                if (!mLoading && !mNoMore && !recyclerView.canScrollVertically(1)) {
                    mLoading = true;
                    mViewModel.loadMoreItems();
                }
            }
        });
        LifecycleOwner owner = getViewLifecycleOwner();
        mViewModel.getLayoutStatus().observe(owner, status -> showStatus(view, status));
        mViewModel.getNotifyDataSetChangedEvent().observe(owner, event -> adapter.notifyDataSetChanged());
        mViewModel.getNoMoreDataEvent().observe(owner, event -> {
            // Ends the in-flight request, first page or later, and its content decides whether
            // more pages may be requested.
            mLoading = false;
            mNoMore = event.peekContent();
        });
        // Tapping the error or empty text retries the first page.
        view.findViewById(R.id.text_status).setOnClickListener(v -> load());
        LinearLayout carousel = view.findViewById(R.id.ll_carousel);
        // Emissions are delivered on the main thread with errors delayed, and AutoDispose ends the
        // subscription with the view lifecycle. A failure is only printed, so the strip stays
        // empty.
        mViewModel.loadOtherPlaylist().observeOn(AndroidSchedulers.mainThread(), true)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner)))
                .subscribe(slides -> showCarousel(carousel, slides), Throwable::printStackTrace);
        // Runs after every observer is registered so the first result and status are not missed.
        load();
    }

    private void load() {
        // Set before the request so the scroll listener cannot add a paging request while the
        // first page loads.
        mLoading = true;
        showStatus(requireView(), LayoutStatus.STATUS_LOADING);
        mViewModel.loadItems(true);
    }

    private void showCarousel(LinearLayout carousel, List<OtherPlaylistModel.SlideShowVO> slides) {
        // Clears earlier slides so a new emission replaces the strip instead of appending to it.
        carousel.removeAllViews();
        for (OtherPlaylistModel.SlideShowVO slide : slides) {
            View item = getLayoutInflater().inflate(R.layout.item_carousel, carousel, false);
            // Read before addView, so after clearing, slide 0 gets index 0 and slide 1 gets index
            // 1, matching the order of slides.
            int index = carousel.getChildCount();
            item.setOnClickListener(v -> onSlideClicked(index));
            ((TextView) item.findViewById(R.id.text_title)).setText(slide.getTitle());
            Glide.with(this).load(slide.getImageUrl()).into((ImageView) item.findViewById(R.id.img_cover));
            carousel.addView(item);
        }
    }

    /** A video slide plays its video id; the slides carry no playlist id, so other types do nothing. */
    private void onSlideClicked(int index) {
        // The slide is fetched again by index instead of being captured, and a missing or
        // non-video slide is ignored.
        OtherPlaylistModel.SlideShowVO slide = mViewModel.getCarouselItemAt(index);
        if (slide == null || slide.getType() != YYConstants.BANNER_VIDEO) return;
        // Logs the click with the video id before playback starts.
        AnalyticsHelper.eventClickDiscoveryBanner(FirebaseAnalytics.getInstance(requireContext()), slide.getVideoId());
        // Builds a MusicEntity from the slide's title, image and video id so it can play as a
        // YouTube item.
        MusicEntity video = new MusicEntity();
        video.setTitle(slide.getTitle());
        video.setThumbnailURL(slide.getImageUrl());
        video.setVideoId(slide.getVideoId());
        video.setType(YYConstants.MUSIC_TYPE_YOUTUBE);
        NavigationHelper.playVideo(getContext(), video);
    }
}
