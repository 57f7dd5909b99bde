/*
 * Fills each row of a pageable artist track list from a MusicEntity, with the title and channel
 * title in two text views and the thumbnail URL loaded by Glide into a rounded cover image.
 * LoadMoreModule lets the base adapter append later pages to the same list.
 */
package com.project.gugu.music.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.project.gugu.music.R
import com.project.gugu.music.service.database.collect.model.MusicEntity
import com.project.gugu.music.utils.GlideRoundTransform

class ArtistMusicAdapter(data: MutableList<MusicEntity>?) :
    BaseQuickAdapter<MusicEntity, BaseViewHolder>(R.layout.item_artist_music, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: MusicEntity) {
        helper
            .setText(R.id.tv_title, item.title)
            .setText(R.id.tv_subTitle, item.channelTitle)

        // One rectangle bitmap serves as both the placeholder while loading and the error image on
        // a failed load, and dontAnimate drops Glide's fade transition.
        val builder = Glide.with(context).load(item.thumbnailURL)
            .error(R.mipmap.icon_bitmap_rectangle).dontAnimate()
            .transform(GlideRoundTransform(5))
            .placeholder(R.mipmap.icon_bitmap_rectangle)
        builder.into(helper.getView<ImageView>(R.id.iv_cover))
    }


}
