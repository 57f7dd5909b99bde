/*
 * Renders the discovery screen as one flat list read from DiscoveryViewModel.getDataSet(), laid
 * out by position. Position 0 is the tracks title, 1–3 are tracks, 4 is the singers title, 5–10
 * are singers, 11 is the playlists title and 12 onward are playlists. getItemViewType maps a
 * position to a type, onCreateViewHolder picks the layout for that type, and onBindViewHolder
 * dispatches to track, singer or convert. Each of those rechecks the range and the element's class
 * before binding. Clicks start CommonActivity with a fragmentType, play one track, open an artist
 * page or open a remote playlist.
 */
package com.project.gugu.music.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.project.gugu.music.R;
import com.project.gugu.music.mvvm.viewmodel.DiscoveryViewModel;
import com.project.gugu.music.service.database.collect.model.MusicEntity;
import com.project.gugu.music.service.database.collect.model.PlaylistEntity;
import com.project.gugu.music.service.entity.SingerModel;
import com.project.gugu.music.service.entity.YYPlaylistInfo;
import com.project.gugu.music.ui.activity.CommonActivity;
import com.project.gugu.music.ui.base.ViewHolder;
import com.project.gugu.music.utils.NavigationHelper;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryAdapter extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    private DiscoveryViewModel mViewModel;
    /**
     * The three title types share discovery_title_layout, and TYPE_PLAYLIST falls to the default
     * layout in onCreateViewHolder.
     */
    private final int TYPE_TRACKS_TITLE = 0;
    private final int TYPE_TRACK = 1;
    private final int TYPE_SINGER_TITLE = 2;
    private final int TYPE_SINGER = 3;
    private final int TYPE_PLAYLIST_TITLE = 4;
    private final int TYPE_PLAYLIST = 5;


    public DiscoveryAdapter(Context context, DiscoveryViewModel viewModel) {
        this.mContext = context;
        this.mViewModel = viewModel;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_TRACK:
                return ViewHolder.get(mContext, null, parent, R.layout.item_normal_list_layout, -1);
            case TYPE_SINGER:
                return ViewHolder.get(mContext, null, parent, R.layout.item_singer_layout, -1);
            case TYPE_TRACKS_TITLE:
            case TYPE_SINGER_TITLE:
            case TYPE_PLAYLIST_TITLE:
                return ViewHolder.get(mContext, null, parent, R.layout.discovery_title_layout, -1);
            default:
                return ViewHolder.get(mContext, null, parent, R.layout.item_list_layout, -1);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The type comes from the position alone, never from the element's class, so the data set
        // must keep the fixed section order.
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_TRACKS_TITLE:
                holder.setText(R.id.tv_title, mContext.getResources().getString(R.string.tag_top_tracks));
                holder.getView(R.id.check_more).setOnClickListener(view -> {
                    Intent intent = new Intent(mContext, CommonActivity.class);
                    // fragmentType 2 opens the top-tracks screen and 3 opens the singers screen;
                    // the playlist title hides its more controls instead.
                    intent.putExtra("fragmentType", 2);
                    mContext.startActivity(intent);
                });
                return;
            case TYPE_TRACK:
                track(holder, position);
                return;
            case TYPE_SINGER_TITLE:
                holder.setText(R.id.tv_title, mContext.getResources().getString(R.string.singer_more));
                holder.getView(R.id.check_more).setOnClickListener(view -> {
                    Intent intent = new Intent(mContext, CommonActivity.class);
                    intent.putExtra("fragmentType", 3);
                    mContext.startActivity(intent);
                });
                return;
            case TYPE_SINGER:
                singer(holder, position);
                return;
            case TYPE_PLAYLIST_TITLE:
                holder.setText(R.id.tv_title, mContext.getResources().getString(R.string.playlist));
                holder.getView(R.id.check_more).setVisibility(View.GONE);
                holder.getView(R.id.img_more).setVisibility(View.GONE);
                return;
            case TYPE_PLAYLIST:
                convert(holder, position);
                return;
        }

    }

    @Override
    public int getItemCount() {
        // The count includes the title rows. Positions 0, 4 and 11 are never read from the data
        // set, but they still need entries there so that the later indices line up.
        return mViewModel.getDataSet().size();
    }

    private void track(@NonNull ViewHolder holder, int position) {
        // Repeats the position mapping. An out-of-range position or an element that is not a
        // MusicEntity leaves the holder unbound, so a recycled view keeps its old content and
        // listener.
        if (position < 1 || position > 3) {
            return;
        }
        Object object = mViewModel.getDataSet().get(position);
        if (!(object instanceof MusicEntity)) return;
        MusicEntity musicEntity = (MusicEntity) object;
        Glide.with(mContext).load(musicEntity.getThumbnailURL())
                .error(R.mipmap.icon_cd)
                .placeholder(R.mipmap.icon_cd)
                .dontAnimate()
                .into(((ImageView) holder.getView(R.id.img_cover)));
        holder.getView(R.id.img_more).setVisibility(View.GONE);
        holder.setText(R.id.text_title, musicEntity.getTitle())
                .setText(R.id.text_channel_title, musicEntity.getChannelTitle());
        holder.getConvertView().setOnClickListener(view -> {
            // Wraps the single track in a one-element list and starts playback at index 0 with its
            // videoId.
            List<MusicEntity> data = new ArrayList<>();
            data.add(musicEntity);
            NavigationHelper.playAudios(mContext, new ArrayList<>(data), 0, musicEntity.getVideoId());
        });

    }

    private void singer(@NonNull ViewHolder holder, int position) {
        // Singer rows are positions 5–10; other positions or elements that are not artists are
        // skipped as in track.
        if (position < 5 || position > 10) {
            return;
        }
        Object object = mViewModel.getDataSet().get(position);
        if (!(object instanceof SingerModel.ArtistsBean)) return;
        SingerModel.ArtistsBean artist = (SingerModel.ArtistsBean) object;
        Glide.with(mContext).load(artist.getImageurl())
                .error(R.mipmap.icon_cd)
                .placeholder(R.mipmap.icon_cd)
                .dontAnimate()
                .into(((ImageView) holder.getView(R.id.img_cover)));
        holder.setText(R.id.text_playlist_name, artist.getName());
        holder.getConvertView().setOnClickListener(view -> {
            // Passes the artist's name and pid to the artist page.
            NavigationHelper.openArtistPage(mContext, artist.getName(), artist.getPid());
        });
    }

    public void convert(@NonNull ViewHolder holder, int position) {
        // Playlists begin at position 12, right after the title at 11.
        if (position < 12) return;
        Object object = mViewModel.getDataSet().get(position);
        if (!(object instanceof YYPlaylistInfo)) return;
        YYPlaylistInfo playlist = (YYPlaylistInfo) object;
        Glide.with(mContext).load(playlist.getCoverUrl())
                .error(R.mipmap.icon_cd)
                .placeholder(R.mipmap.icon_cd)
                .dontAnimate()
                .into(((ImageView) holder.getView(R.id.img_cover)));
        holder.setText(R.id.text_playlist_name, playlist.getName());

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Source 2 opens through openRemoteAudioPlaylist, and every other source through
                // openRemotePlaylist.
                if (playlist.getSource() == 2) {
                    // A new PlaylistEntity is built from the playlist on each click.
                    NavigationHelper.openRemoteAudioPlaylist(mContext, new PlaylistEntity(playlist));
                } else {
                    NavigationHelper.openRemotePlaylist(mContext, new PlaylistEntity(playlist));
                }

            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // For example, position 7 gives TYPE_SINGER and 12 gives TYPE_PLAYLIST. A data set of 10
        // items ends partway through the singer section.
        return switch (position) {
            case 0 -> TYPE_TRACKS_TITLE;
            case 1, 2, 3 -> TYPE_TRACK;
            case 4 -> TYPE_SINGER_TITLE;
            case 5, 6, 7, 8, 9, 10 -> TYPE_SINGER;
            case 11 -> TYPE_PLAYLIST_TITLE;
            default -> TYPE_PLAYLIST;
        };

    }
}
