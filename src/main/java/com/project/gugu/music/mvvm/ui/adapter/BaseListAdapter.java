/*
 * Backs a RecyclerView list that mixes native ads, music entries, stream search results and
 * playlist search results in one item list. getItemViewType maps each item's runtime class to a
 * view type, onCreateViewHolder inflates the matching row, and onBindViewHolder fills it from the
 * same item. Any other class gets view type 0, which sends creation and binding to
 * onCreateDefaultViewHolder and onBindItemViewHolder for subclasses to override. Taps on rows and
 * on the more button go to an optional OnItemActionListener with the holder's position at tap
 * time.
 */
package com.project.gugu.music.mvvm.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.project.gugu.music.R;
import com.project.gugu.music.databinding.AdItemNormalListLayoutBinding;
import com.project.gugu.music.service.database.collect.model.MusicEntity;
import com.project.gugu.music.service.entity.YYNativeAd;
import com.project.gugu.music.utils.CommonUtil;
import com.project.gugu.music.utils.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

import org.schabi.newpipe.extractor.playlist.PlaylistInfoItem;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

public class BaseListAdapter extends RecyclerView.Adapter<QuickViewHolder> {

    /**
     * View types returned by getItemViewType. Unrecognised classes get 0 from
     * RecyclerView.Adapter, and none of these constants uses 0.
     */
    public static final int HOLDER_TYPE_VIDEO = 1;
    public static final int HOLDER_TYPE_SEARCH_PLAYLIST = 2;
    public static final int HOLDER_TYPE_ADMOB = 3;

    /**
     * Taken from the runtime class, so a subclass logs under its own name.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * Keeps the binding so onBindViewHolder can set the ad variable and reach the icon and star
     * views.
     */
    static class AdViewHolder extends QuickViewHolder {
        final AdItemNormalListLayoutBinding binding;

        AdViewHolder(AdItemNormalListLayoutBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Subclasses read this directly, and setItems here stores the caller's list itself.
     */
    protected List<Object> mItems;

    protected final Context mContext;
    protected LifecycleOwner mLifecycleOwner;

    /**
     * When false, the more button is hidden on MusicEntity rows. StreamInfoItem rows always show
     * it and PlaylistInfoItem rows always hide it.
     */
    private boolean showMore = true;

    public void setShowMore(boolean show) {
        showMore = show;
    }

    public BaseListAdapter(Context mContext, LifecycleOwner lifecycleOwner) {
        this.mContext = mContext;
        this.mLifecycleOwner = lifecycleOwner;
        mItems = new ArrayList<>();
    }

    /**
     * Redraws every row because no diff is computed.
     */
    public void setItems(final List<Object> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    /**
     * Returns null for positions outside 0 to size minus 1, such as -1 or size, instead of
     * throwing.
     */
    public Object getItem(int position) {
        if (position < 0 || position >= mItems.size()) {
            return null;
        }

        return mItems.get(position);
    }

    @NonNull
    @Override
    public QuickViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case HOLDER_TYPE_ADMOB:
                AdItemNormalListLayoutBinding binding = AdItemNormalListLayoutBinding
                        .inflate(inflater, parent, false);
                // The ad layout's root is a NativeAdView. Registering the icon, headline and star
                // views tells the ad SDK which view shows which asset before onBindViewHolder
                // attaches an ad.
                NativeAdView adView = (NativeAdView) binding.getRoot();

                // Set other ad assets.
                adView.setIconView(binding.adAppIcon);
                adView.setHeadlineView(binding.adHeadline);
                adView.setStarRatingView(binding.adStars);
                return new AdViewHolder(binding);

            case HOLDER_TYPE_VIDEO:
            case HOLDER_TYPE_SEARCH_PLAYLIST:
                View item = inflater.inflate(R.layout.item_normal_list_layout,
                        parent, false);
                return new QuickViewHolder(item);
            default:
                // Unknown view types, such as 0 for unrecognised item classes, are built by the
                // subclass hook.
                return  onCreateDefaultViewHolder(parent);

        }
    }

    /**
     * Subclass hook for unknown view types. The base version returns null, so a subclass whose
     * list holds other classes overrides it.
     */
    public QuickViewHolder onCreateDefaultViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindViewHolder(final QuickViewHolder holder, final int position) {
        Log.d(TAG, "onBindViewHolder: " + position);
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case HOLDER_TYPE_ADMOB:
                AdViewHolder viewHolder = (AdViewHolder) holder;
                NativeAdView adView = (NativeAdView) viewHolder.binding.getRoot();
                NativeAd adMobNativeAd = ((YYNativeAd) mItems.get(position)).getAdMobNativeAd();

                viewHolder.binding.setNativeAd(adMobNativeAd);

                // A drawable supplied by the ad is used directly. The icon URI is loaded through
                // Glide only when there is no drawable, and an ad with no icon leaves the view
                // unchanged.
                if (adMobNativeAd.getIcon() != null) {
                    if (adMobNativeAd.getIcon().getDrawable() != null) {
                        viewHolder.binding.adAppIcon.setImageDrawable(adMobNativeAd.getIcon().getDrawable());
                    } else if (adMobNativeAd.getIcon().getUri() != null) {
                        if (mContext != null) {
                            Glide.with(mContext).load(adMobNativeAd.getIcon().getUri())
                                    .into(viewHolder.binding.adAppIcon);
                        }
                    }
                }

                // The stars are hidden for ads without a rating, so a recycled holder does not
                // show the previous ad's rating.
                if (adMobNativeAd.getStarRating() != null) {
                    viewHolder.binding.adStars.setVisibility(View.VISIBLE);
                    viewHolder.binding.adStars.setRating(adMobNativeAd.getStarRating().floatValue());
                } else {
                    viewHolder.binding.adStars.setVisibility(View.GONE);
                }

                // Assign native ad object to the native view.
                adView.setNativeAd(adMobNativeAd);
                // Applies pending binding changes now instead of on the next frame.
                viewHolder.binding.executePendingBindings();
                break;

            case HOLDER_TYPE_SEARCH_PLAYLIST:
            case HOLDER_TYPE_VIDEO:
                String title = "";
                String channelTitle = "";
                String coverURL = "";

                ImageView moreView = (ImageView) holder.getView(R.id.img_more);
                // Shown unless the row hides it below; a recycled holder may come hidden.
                moreView.setVisibility(View.VISIBLE);

                Object item = mItems.get(position);
                if (item instanceof MusicEntity) {
                    title = ((MusicEntity) mItems.get(position)).getTitle();
                    coverURL = ((MusicEntity) mItems.get(position)).getThumbnailURL();
                    channelTitle = ((MusicEntity) mItems.get(position)).getChannelTitle();
                    MusicEntity musicEntity = (MusicEntity) mItems.get(position);
                    // A MusicEntity with a file path and a positive size is shown as a downloaded
                    // file. The subtitle becomes the formatted size, then " • " and the channel
                    // title when there is one, giving "<size> • Channel". A size of 0 keeps the
                    // plain channel title.
                    if (musicEntity.getFilePath() != null && musicEntity.getFileSize() > 0) {
                        channelTitle =
                                CommonUtil.formatBytes(musicEntity.getFileSize());
                        if (musicEntity.getChannelTitle() != null) {
                            channelTitle = channelTitle
                                    + " • "
                                    + musicEntity.getChannelTitle();
                        }
                    }
                    if (!showMore) {
                        moreView.setVisibility(View.GONE);
                    }
                } else if (item instanceof StreamInfoItem) {
                    title = ((StreamInfoItem) mItems.get(position)).getName();
                    coverURL = ((StreamInfoItem) mItems.get(position)).getThumbnailUrl();
                    channelTitle = ((StreamInfoItem) mItems.get(position)).getUploaderName();
                } else if (item instanceof PlaylistInfoItem) {
                    title = ((PlaylistInfoItem) mItems.get(position)).getName();
                    coverURL = ((PlaylistInfoItem) mItems.get(position)).getThumbnailUrl();
                    channelTitle = ((PlaylistInfoItem) mItems.get(position)).getUploaderName();
                    // Playlist results never offer the more menu, whatever showMore says.
                    moreView.setVisibility(View.GONE);
                }

                holder.setText(R.id.text_title, title)
                        .setText(R.id.text_channel_title, channelTitle);

                // The same rectangle image is the placeholder while loading and the fallback when
                // loading fails.
                Glide.with(mContext)
                        .load(coverURL)
                        .error(R.mipmap.icon_bitmap_rectangle)
                        .dontAnimate()
                        .transform(new GlideRoundTransform(5))
                        .placeholder(R.mipmap.icon_bitmap_rectangle)
                        .into((ImageView) holder.getView(R.id.img_cover));
                // The listener field is read at tap time, so it can be set after binding.
                // getAdapterPosition reports the row's current index even if it moved after
                // binding.
                holder.itemView.setOnClickListener(v -> {
                    if (onItemActionListener != null) {
                        onItemActionListener.onItemClicked(this, holder.getAdapterPosition());
                    }
                });

                moreView.setOnClickListener(v -> {
                    if (onItemActionListener != null) {
                        onItemActionListener.onMoreMenuClicked(holder.getAdapterPosition());
                    }
                });
                break;
            default:
                onBindItemViewHolder(holder, position);
        }
    }

    /**
     * The base version binds nothing.
     */
    public void onBindItemViewHolder(QuickViewHolder holder, int position) {

    }

    @Override
    public int getItemViewType(int position) {
        // Only the runtime class decides the type. MusicEntity and StreamInfoItem share the video
        // row.
        Object item = mItems.get(position);
        if (item instanceof YYNativeAd) {
            return HOLDER_TYPE_ADMOB;
        } else if (item instanceof MusicEntity
                || item instanceof StreamInfoItem) {
            return HOLDER_TYPE_VIDEO;
        } else if (item instanceof PlaylistInfoItem) {
            return HOLDER_TYPE_SEARCH_PLAYLIST;
        }
        // Any other class, including a null item, gets 0.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever it moves.
        return position;
    }

    private BaseListAdapter.OnItemActionListener onItemActionListener;

    /**
     * Only video and playlist rows call it. Ad rows set no listeners.
     */
    public interface OnItemActionListener {
        void onItemClicked(BaseListAdapter adapter, int position);
        void onMoreMenuClicked(int position);
    }

    public void setOnItemActionListener(OnItemActionListener onItemActionListener) {
        this.onItemActionListener = onItemActionListener;
    }

}
