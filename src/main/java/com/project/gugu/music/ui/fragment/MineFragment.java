/*
 * Shows the "mine" tab as a list of fixed entries. Each entry view gets this fragment as its click
 * listener, and onClick dispatches on the view id. The downloads, favorites and history entries
 * open a built-in playlist that is looked up by key in the music repository. The other entries
 * open screens through NavigationHelper or start CommonActivity.
 */
package com.project.gugu.music.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.project.gugu.music.R;
import com.project.gugu.music.mvvm.data.source.MyMusicRepository;
import com.project.gugu.music.mvvm.utils.Injection;
import com.project.gugu.music.ui.activity.CommonActivity;
import com.project.gugu.music.utils.NavigationHelper;
import com.project.gugu.music.utils.YYConstants;

/** Mine tab: local music, downloads, favorites, history, settings, FAQ, privacy policy and share. */
public class MineFragment extends Fragment implements View.OnClickListener {
    /**
     * These ids are all the views given this listener, so onClick only ever sees them; each must
     * exist in fragment_mine.
     */
    private static final int[] ENTRIES = {R.id.mine_local_music, R.id.mine_downloads, R.id.mine_favorites, R.id.mine_history,
            R.id.mine_settings, R.id.mine_faq, R.id.mine_privacy_policy, R.id.mine_share};

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        // findViewById returns null for an id missing from the layout, and the call then throws.
        for (int id : ENTRIES) view.findViewById(id).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        Context context = requireContext();
        // Fetched on every click, including for entries that do not use it.
        MyMusicRepository repository = Injection.provideMyMusicRepository(context);
        switch (view.getId()) {
            case R.id.mine_local_music:
                NavigationHelper.openLocalMusic(context, null);
                break;
            case R.id.mine_downloads:
                // Downloads, favorites and history each pass the built-in playlist found by its
                // constant key.
                NavigationHelper.openDownloadPlaylist(context, repository.getPlaylistByKey(YYConstants.PLAYLIST_DOWNLOADED));
                break;
            case R.id.mine_favorites:
                NavigationHelper.openMyFavoritePlaylist(context, repository.getPlaylistByKey(YYConstants.PLAYLIST_MY_FAVORITE));
                break;
            case R.id.mine_history:
                NavigationHelper.openHistoryPlaylist(context, repository.getPlaylistByKey(YYConstants.PLAYLIST_RECENTLY_PLAYED));
                break;
            case R.id.mine_settings:
                // CommonActivity picks the screen to show from the fragmentType extra.
                startActivity(new Intent(context, CommonActivity.class).putExtra("fragmentType", CommonActivity.TYPE_SETTINGS));
                break;
            case R.id.mine_faq:
                NavigationHelper.openFAQ(context);
                break;
            case R.id.mine_privacy_policy:
                NavigationHelper.openPrivacyPolicy(context);
                break;
            // Only mine_share reaches this branch, because every other attached id has its own
            // case.
            default:
                NavigationHelper.openShare(context);
        }
    }
}
