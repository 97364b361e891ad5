/*
 * Shows picked record photos followed by one extra "add" tile. The tile is a fixed fake
 * RecordPhoto returned for any position beyond the list. Real photos load from objectKet and have
 * a delete button that removes them and refreshes the grid.
 */
package com.zenvolix.jingge.adapter

import android.content.Context
import android.view.View
import com.zenvolix.jingge.R
import com.zenvolix.jingge.entity.RecordPhoto
import com.zenvolix.jingge.image.ImageKit
import com.google.android.material.imageview.ShapeableImageView
import com.jstudio.jkit.UIKit
import com.jstudio.jkit.adapter.BaseRecyclerAdapter
import com.jstudio.jkit.adapter.ListAdapter

class RecordPhotoAdapter(context: Context) : ListAdapter<RecordPhoto>(context) {


    private val placeHolder = RecordPhoto(isFake = true)

    /**
     * One more row than the data, for example three photos give four rows, with index 3 being the
     * add tile.
     */
    override fun getItemCount(): Int = super.getItemCount() + 1

    /**
     * getOrNull returns the placeholder for any index past the end, and the placeholder is also
     * used when collection is null.
     */
    override fun getItem(position: Int): RecordPhoto =
        this.collection?.getOrNull(position) ?: placeHolder

    override fun setViewLayout(type: Int): Int = R.layout.item_rv_pic

    override fun fillContent(
        holder: BaseRecyclerAdapter.Holder,
        position: Int,
        entity: RecordPhoto
    ) {
        // The add tile shows the add image and hides delete; no click listener is attached here.
        if (entity.isFake) {
            holder.containerView!!.findViewById<ShapeableImageView>(R.id.recordPhoto)
                .setImageResource(R.drawable.ic_add_pic_bg)
            UIKit.gone(holder.containerView!!.findViewById<View>(R.id.deletePic))
            return
        }
        ImageKit.with(context)
            .load(entity.objectKet ?: "")
            .into(holder.containerView!!.findViewById<ShapeableImageView>(R.id.recordPhoto))
        UIKit.visible(holder.containerView!!.findViewById<View>(R.id.deletePic))
        // Removes the photo at its bound position and then redraws every row, so the add tile
        // moves up one place.
        holder.containerView!!.findViewById<View>(R.id.deletePic)
            .setOnClickListener { collection?.removeAt(position);notifyDataSetChanged() }
    }
}
