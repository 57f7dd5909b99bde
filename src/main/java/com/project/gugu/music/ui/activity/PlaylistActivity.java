/*
 * Chooses AudiosViewModel or PlaylistViewModel from the EXTRA_IS_AUDIO flag and hands it to
 * SongListActivity.setupList for the list, paging and status handling. It then sets the playlist
 * id and loads the first page. Native ads are requested once; when they arrive, showItems redraws
 * the current songs with ads merged in, and every list update goes through the same override. The
 * audio variant also feeds download-task changes to the view model, preloads a rewarded ad, and
 * adds a download entry to the row menu, counting successful downloads in preferences against the
 * configured limit. Playback passes the playlist id as its source, and an interstitial ad is
 * requested on every resume.
 */
package com.project.gugu.music.ui.activity;

import android.app.AlertDialog;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.project.gugu.music.R;
import com.project.gugu.music.mvvm.utils.ViewModelFactory;
import com.project.gugu.music.mvvm.viewmodel.AudiosViewModel;
import com.project.gugu.music.mvvm.viewmodel.BasePlaylistViewModel;
import com.project.gugu.music.mvvm.viewmodel.PlaylistViewModel;
import com.project.gugu.music.service.database.collect.model.MusicEntity;
import com.project.gugu.music.service.database.collect.model.PlaylistEntity;
import com.project.gugu.music.service.download.DownloadHelper;
import com.project.gugu.music.service.entity.AppConfig;
import com.project.gugu.music.utils.AdHelper;
import com.project.gugu.music.utils.NavigationHelper;
import com.project.gugu.music.utils.PrefsUtils;
import com.project.gugu.music.utils.YYConstants;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

/**
 * A remote playlist's songs (audio URLs with EXTRA_IS_AUDIO, else video ids) with native ads merged in;
 * an audio row's menu downloads the song (past the daily limit the rewarded ad is offered first).
 */
public class PlaylistActivity extends SongListActivity {
    private PlaylistEntity mPlaylist;
    /**
     * Fixed at creation; it selects the view model, the row menu and the play method.
     */
    private boolean mIsAudio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPlaylist = getIntent().getParcelableExtra(YYConstants.EXTRA_PLAYLIST_INFO);
        mIsAudio = getIntent().getBooleanExtra(YYConstants.EXTRA_IS_AUDIO, false);
        Class<? extends BasePlaylistViewModel> type = mIsAudio ? AudiosViewModel.class : PlaylistViewModel.class;
        BasePlaylistViewModel viewModel = ViewModelFactory.obtainViewModel(this, type);
        // setupList sets the content view, so the toolbar lookup on the next line must come after
        // it.
        setupList(R.layout.activity_playlist, viewModel);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(mPlaylist.getTitle());
        viewModel.setPlaylistId(mPlaylist.getPlaylistId());
        if (mIsAudio) {
            ((AudiosViewModel) viewModel).loadItems();
            // The observer is bound to this activity's lifecycle and forwards each download-task
            // change to this view model.
            DownloadHelper.getInstance().getTaskChanged().observe(this, ((AudiosViewModel) viewModel)::updateDownloadState);
            AdHelper.getInstance().initAndLoadRewardAd(this);
        } else {
            ((PlaylistViewModel) viewModel).loadItems();
        }
        // AutoDispose disposes the subscription with the activity's lifecycle. The emitted ads are
        // not used directly, because showItems merges ads again itself. Errors are only printed,
        // which leaves the list without ads.
        AdHelper.getInstance().loadNativeAds(this).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(ads -> showItems(), Throwable::printStackTrace);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdHelper.getInstance().showInterstitialAd(this);
    }

    @Override
    public void onMoreMenuClicked(int position) {
        // For video playlists, or when downloads are disabled, the row menu is just the base
        // append dialog.
        if (!mIsAudio || !AppConfig.getInstance().isDownloadable()) {
            super.onMoreMenuClicked(position);
            return;
        }
        MusicEntity song = (MusicEntity) mAdapter.getItem(position);
        new AlertDialog.Builder(this).setItems(new String[]{getString(R.string.menu_add), getString(R.string.menu_download)},
                (dialog, which) -> {
                    if (which == 0) {
                        // Item 0 runs the base menu action; item 1 downloads the song.
                        super.onMoreMenuClicked(position);
                    } else {
                        download(song);
                    }
                }).show();
    }

    private void download(MusicEntity song) {
        int count = PrefsUtils.getInt(AdHelper.KEY_DOWNLOADED_COUNT, 0);
        // Example: with a limit of 5 and a count of 5, the download stops here if
        // showRewardAdDialog returns true, and proceeds anyway if it returns false. With a count
        // of 4, no dialog is shown.
        if (count >= AppConfig.getRewardedAd().getDownloadLimit() && AdHelper.getInstance().showRewardAdDialog(this)) return;
        if (ViewModelFactory.obtainViewModel(this, AudiosViewModel.class).downloadAudio(song)) {
            // The counter rises only when downloadAudio reports true, so failed or refused
            // downloads do not use up the allowance.
            PrefsUtils.putInt(AdHelper.KEY_DOWNLOADED_COUNT, count + 1);
        }
    }

    @Override
    protected void showItems() {
        // mSongs is null until the first item list arrives, so ads that arrive first render
        // nothing. A copy is merged, so mSongs itself keeps only the songs.
        if (mSongs != null) mAdapter.setItems(AdHelper.getInstance().mergeNativeAds(new ArrayList<>(mSongs)));
    }

    @Override
    protected void play(ArrayList<MusicEntity> songs, int index) {
        if (mIsAudio) {
            // Both variants pass the playlist id as the playback source.
            NavigationHelper.playAudios(this, songs, index, mPlaylist.getPlaylistId());
        } else {
            NavigationHelper.playVideos(this, songs, index, mPlaylist.getPlaylistId());
        }
    }
}
