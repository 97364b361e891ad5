/*
 * Binds RecordItem entries to swipeable rows that show an optional photo, a value rounded to one
 * decimal place, a fixed unit and the creation time. Edit and delete taps are passed to the owner
 * through two nullable callbacks, each given the row's position.
 */
package com.zenvolix.jingge.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.zenvolix.jingge.R
import com.zenvolix.jingge.entity.RecordItem
import com.zenvolix.jingge.image.ImageKit
import com.zenvolix.jingge.view.SwipeMenuLayout
import com.jstudio.jkit.adapter.BaseRecyclerAdapter
import com.jstudio.jkit.adapter.ListAdapter
import com.jstudio.jkit.round

/**
 * unitRes is a string resource id that is applied as the unit text on every row.
 */
class RecordAdapter(context: Context, private val unitRes: Int) : ListAdapter<RecordItem>(context) {

    /**
     * Both callbacks receive the position captured when the row was bound; while they are null,
     * taps do nothing.
     */
    var onDeleteRecord: ((index: Int) -> Unit)? = null
    var onEditRecord: ((index: Int) -> Unit)? = null


    override fun setViewLayout(type: Int): Int = R.layout.item_rv_record

    override fun fillContent(holder: BaseRecyclerAdapter.Holder, position: Int, entity: RecordItem) {

        // A null or empty image hides the photo view and skips loading.
        val containPhoto = !entity.image.isNullOrEmpty()

        holder.containerView!!.findViewById<View>(R.id.recordItemPhoto).apply {
            visibility = if (containPhoto) View.VISIBLE else View.GONE
        }
        if (containPhoto) {
            ImageKit.run {
                // Disk and memory caching are both turned off, so the photo is fetched again each
                // time the row binds.
                ImageKit.with(context)
                    .loadOssUrl(entity.image).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(holder.containerView!!.findViewById<ImageView>(R.id.recordItemPhoto))
            }
        }


        holder.containerView!!.findViewById<TextView>(R.id.recordValue).text =
            entity.value.round(1)
        holder.containerView!!.findViewById<TextView>(R.id.recordUnit).setText(unitRes)
        // substring(0, 16) needs createTime to be at least 16 characters long; for the format
        // yyyy-MM-dd HH:mm:ss it keeps everything up to the minutes.
        holder.containerView!!.findViewById<TextView>(R.id.recordItemDate).text =
            entity.createTime.substring(0, 16)
        // Edit closes the swipe menu before calling back, whereas delete leaves it as it is.
        holder.containerView!!.findViewById<View>(R.id.editRecord).setOnClickListener {
            //edit
            holder.containerView!!.findViewById<SwipeMenuLayout>(R.id.recordItemLayout).smoothClose()
            onEditRecord?.invoke(position)
        }
        holder.containerView!!.findViewById<View>(R.id.deleteRecord)
            .setOnClickListener {
                onDeleteRecord?.invoke(position)
            }
    }


}
