/*
 * Shows playlist groups as expandable rows with their playlists beneath them, built on
 * SecondaryListAdapter, which supplies getGroup, getSub, dataTrees and the per-group expand state
 * in groupItemStatus. Group rows use data binding tied to the given lifecycle owner. When expanded
 * they show an editor button that opens PlaylistManagerActivity with that group's playlists. Sub
 * rows load a cover with Glide and show a more button that opens a rename/delete popup. Row clicks
 * and popup choices go to listeners set from outside; each may be null and is then skipped.
 */
package com.project.gugu.music.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.project.gugu.music.R;
import com.project.gugu.music.databinding.ItemCollectGroupLayoutBinding;
import com.project.gugu.music.mvvm.viewmodel.MyMusicViewModel;
import com.project.gugu.music.service.database.collect.model.PlaylistEntity;
import com.project.gugu.music.service.entity.GroupEntity;
import com.project.gugu.music.ui.activity.PlaylistManagerActivity;
import com.project.gugu.music.ui.base.SecondaryListAdapter;
import com.project.gugu.music.ui.customview.popupwindow.CommonPopupWindow;
import com.project.gugu.music.ui.interfaces.OnPopupItemClickListener;
import com.project.gugu.music.utils.GlideSquareTransform;
import com.project.gugu.music.utils.YYConstants;

import java.util.ArrayList;
import java.util.List;

public class CollectListAdapter extends SecondaryListAdapter<CollectListAdapter.GroupItemViewHolder, CollectListAdapter.SubItemViewHolder, GroupEntity, PlaylistEntity> {
    private MyMusicViewModel mViewModel;
    private LifecycleOwner mLifecycleOwner;

    private OnItemClickListener<GroupEntity> mGroupItemOnClickListener;
    private OnItemClickListener<PlaylistEntity> mSubItemOnClickListener;
    /**
     * Kept so a tap while a popup is showing is ignored and so the click handlers can dismiss it.
     */
    private CommonPopupWindow popupWindow;
    private OnPopupItemClickListener<PlaylistEntity> mPopupItemClickListener;


    public CollectListAdapter(Context context, MyMusicViewModel viewModel, LifecycleOwner lifecycleOwner) {
        super(context);
        mViewModel = viewModel;
        mLifecycleOwner = lifecycleOwner;
    }

    /**
     * The raw list is passed straight to the base class's notifyNewData.
     */
    public void setData(List dataTrees) {
        notifyNewData(dataTrees);
    }

    public void setGroupItemOnClickListener(OnItemClickListener<GroupEntity> itemClickListener) {
        mGroupItemOnClickListener = itemClickListener;
    }

    public void setSubItemOnClickListener(OnItemClickListener<PlaylistEntity> itemClickListener) {
        mSubItemOnClickListener = itemClickListener;
    }

    public void setPopupItemClickListener(OnPopupItemClickListener<PlaylistEntity> itemClickListener) {
        mPopupItemClickListener = itemClickListener;
    }

    /**
     * Builds a new popup for each show; its first and second items are rename and delete, and a
     * tap on either forwards the playlist and then dismisses the popup.
     */
    private void showPopupWindow(View parent, PlaylistEntity collect) {
        if (null != popupWindow && popupWindow.isShowing()) {
            return;
        }
        popupWindow = new CommonPopupWindow.Builder(mContext)
                .setView(R.layout.layout_collect_window)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.AnimRight)
                .setViewOnclickListener((view, layoutResId) -> {
                    TextView tvFirst = view.findViewById(R.id.text_first);
                    TextView tvSecond = view.findViewById(R.id.text_second);
                    tvFirst.setText(mContext.getResources().getText(R.string.collect_rename).toString());
                    tvSecond.setText(mContext.getResources().getText(R.string.collect_delete).toString());
                    tvFirst.setOnClickListener(v -> {
                        if (null != mPopupItemClickListener)
                            mPopupItemClickListener.onFirstItemClick(collect);
                        // Dismissed even when no listener is set.
                        popupWindow.dismiss();
                    });
                    tvSecond.setOnClickListener(v -> {
                        if (null != mPopupItemClickListener)
                            mPopupItemClickListener.onSecondItemClick(collect);
                        popupWindow.dismiss();
                    });
                })
                .create();
        // Offsets by minus the popup width and minus the anchor height, shifting it left and up
        // from the usual drop-down spot under the anchor.
        popupWindow.showAsDropDown(parent, -popupWindow.getWidth(), -parent.getHeight());
    }

    @Override
    public RecyclerView.ViewHolder groupItemViewHolder(ViewGroup parent) {
        ItemCollectGroupLayoutBinding groupLayoutBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_collect_group_layout, parent, false);
        // The lifecycle owner lets LiveData bound in the layout update the row.
        groupLayoutBinding.setLifecycleOwner(mLifecycleOwner);
        return new GroupItemViewHolder(groupLayoutBinding);
    }

    @Override
    public RecyclerView.ViewHolder subItemViewHolder(ViewGroup parent) {
        // Sub rows use a plain inflated view; their child views are looked up in the holder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collect_layout, parent, false);
        return new SubItemViewHolder(view);
    }

    @Override
    public void onGroupItemBindViewHolder(GroupItemViewHolder holder, int groupPosition) {
        GroupEntity groupItem = getGroup(groupPosition);
        holder.binding.setGroupItem(groupItem);
        // Resets the editor visibility from the stored expand state, because a recycled holder
        // keeps whatever the last bind set.
        if (groupItemStatus.get(groupPosition)) {
            holder.binding.collectEditor.setVisibility(View.VISIBLE);
        } else {
            holder.binding.collectEditor.setVisibility(View.GONE);
        }

        holder.binding.collectEditor.setOnClickListener(v -> {
            // Opens the manager only when some expand state is stored; the group's sub items are
            // copied into a new ArrayList for the intent extra.
            if (groupItemStatus.size() > 0) {
                Intent intent = new Intent(mContext, PlaylistManagerActivity.class);
                DataTree dataTree = dataTrees.get(groupPosition);
                intent.putExtra("collectList", new ArrayList<PlaylistEntity>(dataTree.getSubItems()));
                mContext.startActivity(intent);
            }
        });
        // Applies the bound group item now instead of on the next frame, so the row shows current
        // data when it is laid out.
        holder.binding.executePendingBindings();
    }

    @Override
    public void onSubItemBindViewHolder(SubItemViewHolder holder, int groupPosition, int subPosition) {
        final PlaylistEntity data = getSub(groupPosition,subPosition);
        // Placeholder and error use the same image, so a missing or failed cover looks like one
        // still loading.
        Glide.with(mContext)
                .load(data.getThumbnailURL())
                .error(R.mipmap.icon_bitmap_rectangle)/*加载失败时显示图*/
                .centerCrop()/*缩放方式 剪切*/
                .dontAnimate()
                .transform(new GlideSquareTransform(8))
                .placeholder(R.mipmap.icon_bitmap_rectangle)/*占位图，默认显示图*/
                .into(holder.imgCover);
        holder.tvCollectName.setText(data.getTitle());
        StringBuffer sb = new StringBuffer();
        // The stream count is followed directly by the song text, with no space added between
        // them.
        sb.append(data.getStream_count()).append(mContext.getResources().getText(R.string.song).toString());
        holder.tvItemCount.setText(sb.toString());
        // No menu for the favorites playlist at the first position, or for collected playlists, so
        // these cannot be renamed or deleted here.
        if ((data.getTitle().equals(YYConstants.PLAYLIST_MY_FAVORITE) && subPosition == 0 ) || data.getPlaylist_type().equals(YYConstants.PLAYLIST_TYPE_COLLECT_YT) || data.getPlaylist_type().equals(YYConstants.PLAYLIST_TYPE_COLLECT_BE)) {
            holder.itemMore.setVisibility(View.GONE);
        } else {
            // 设置控制显示各种状态
            holder.itemMore.setVisibility(View.VISIBLE);
        }
        // 更多
        holder.itemMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupWindow(holder.itemMore, data);
            }
        });
    }

    @Override
    public void onGroupItemClick(Boolean isExpand, GroupItemViewHolder holder, int groupPosition) {
        // When isExpand is false the arrow turns to 180 and the editor shows; otherwise the arrow
        // turns back and the editor becomes INVISIBLE, keeping its space, whereas a rebind uses
        // GONE.
        if (!isExpand) {
            holder.binding.imgIcon.animate().rotation(180);
            holder.binding.collectEditor.setVisibility(View.VISIBLE);
        } else {//关闭
            holder.binding.imgIcon.animate().rotation(0);
            holder.binding.collectEditor.setVisibility(View.INVISIBLE);
        }
        // Notified after the visual change, with the group and its position.
        if (mGroupItemOnClickListener != null)
            mGroupItemOnClickListener.onItemClick(getGroup(groupPosition), groupPosition);
    }


    @Override
    public void onSubItemClick(SubItemViewHolder holder, int groupPosition, int subPosition) {
        // Only the sub position is passed, so the index alone does not tell the listener which
        // group the playlist belongs to.
        if (mSubItemOnClickListener != null)
            mSubItemOnClickListener.onItemClick(getSub(groupPosition, subPosition), subPosition);
    }

    /**
     * Child views are looked up once per holder and reused across binds.
     */
    static class SubItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imgCover;
        TextView tvCollectName;
        TextView tvItemCount;
        ImageView itemMore;

        public SubItemViewHolder(@NonNull View itemView) {
            super(itemView);
            imgCover = itemView.findViewById(R.id.img_cover);
            tvCollectName = itemView.findViewById(R.id.text_collect_name);
            tvItemCount = itemView.findViewById(R.id.text_item_count);
            itemMore = itemView.findViewById(R.id.img_more);
        }
    }


    /**
     * Holds the generated binding so binds can reach its views and set its variables.
     */
    static class GroupItemViewHolder extends RecyclerView.ViewHolder {
        ItemCollectGroupLayoutBinding binding;

        public GroupItemViewHolder(@NonNull ItemCollectGroupLayoutBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

}
