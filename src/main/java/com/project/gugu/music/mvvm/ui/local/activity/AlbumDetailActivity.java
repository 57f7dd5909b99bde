/*
 * Shows the device songs of one album or artist, whichever the intent carries; the album wins when
 * both are present. The view model queries media by album or artist id and publishes rows to the
 * adapter. A row tap starts local playback of the view model's queue at that position, under a
 * fresh random queue id. The more icon opens the add-to-playlist dialog for that song.
 */
package com.project.gugu.music.mvvm.ui.local.activity;

import android.content.Context;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import com.project.gugu.music.R;
import com.project.gugu.music.mvvm.ui.dialog.PlaylistAppendDialog;
import com.project.gugu.music.mvvm.ui.local.adapter.MyLocalItemAdapter;
import com.project.gugu.music.mvvm.utils.ViewModelFactory;
import com.project.gugu.music.mvvm.viewmodel.AlbumDetailViewModel;
import com.project.gugu.music.ui.customview.MyLinearLayoutManager;
import com.project.gugu.music.utils.CommonUtil;
import com.project.gugu.music.utils.LanguageUtil;
import com.project.gugu.music.utils.NavigationHelper;
import com.project.gugu.music.utils.YYConstants;
import com.yuyakaido.android.rxmedialoader.entity.Album;
import com.yuyakaido.android.rxmedialoader.entity.Artist;

/** The local songs of the album (EXTRA_ALBUM) or artist (EXTRA_ARTIST); a tap plays the list from that song. */
public class AlbumDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail);
        // Precondition: the intent carries an album or an artist extra.
        Album album = (Album) getIntent().getSerializableExtra(YYConstants.EXTRA_ALBUM);
        Artist artist = (Artist) getIntent().getSerializableExtra(YYConstants.EXTRA_ARTIST);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(album != null ? album.name : artist.name);
        toolbar.setNavigationOnClickListener(v -> finish());

        AlbumDetailViewModel viewModel = ViewModelProviders.of(this, ViewModelFactory.getInstance(getApplication()))
                .get(AlbumDetailViewModel.class);
        // The loader manager is tied to this activity's lifecycle.
        viewModel.setLoaderManager(LoaderManager.getInstance(this));
        MyLocalItemAdapter adapter = new MyLocalItemAdapter();
        adapter.setOnItemClickListener((a, view, position) ->
                NavigationHelper.playVideosLocal(this, viewModel.getPlayQueue(), position, CommonUtil.getRandomUUID()));
        adapter.addChildClickViewIds(R.id.iv_more);
        adapter.setOnItemChildClickListener((a, view, position) ->
                PlaylistAppendDialog.fromStream(viewModel.getPlayQueue().get(position)).show(getSupportFragmentManager(), "append"));
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        viewModel.getItems().observe(this, adapter::setList);
        // The column matches the id passed: ALBUM_ID with the album's id, otherwise ARTIST_ID with
        // the artist's.
        viewModel.loadSongs(album != null ? MediaStore.Audio.Media.ALBUM_ID : MediaStore.Audio.Media.ARTIST_ID,
                album != null ? album.id : artist.id);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageUtil.attachBaseContext(newBase));
    }
}
