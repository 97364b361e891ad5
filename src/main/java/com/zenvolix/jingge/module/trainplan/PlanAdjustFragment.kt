/*
 * Shows the training videos picked on an earlier screen as a list the user can reorder, then
 * passes the new order on. It reads the chosen ids and URLs from the arguments and loads the
 * user's video list once in doExtra. It then fills videos with the matching entries, in the order
 * of the ids. A long press on a row's handle goes through the adapter's onDragButtonTouch to
 * ItemTouchHelper.startDrag, and onMove swaps entries in videos. The commit button sends the
 * reordered ids, with the received URL array, to PlanCreateFragment.
 */
package com.zenvolix.jingge.module.trainplan

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.rxLifeScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.zenvolix.jingge.R
import com.zenvolix.jingge.common.CommonFragment
import com.zenvolix.jingge.entity.TrainVideo
import com.zenvolix.jingge.entity.TrainVideoSummary
import com.zenvolix.jingge.image.ImageKit
import com.zenvolix.jingge.network.ResultBodyDataParser
import com.zenvolix.jingge.network.execute
import com.zenvolix.jingge.network.getRequest
import com.zenvolix.jingge.tools.forColor
import com.zenvolix.jingge.tools.forString
import com.jstudio.jkit.ResKit
import com.jstudio.jkit.adapter.BaseRecyclerAdapter
import com.jstudio.jkit.adapter.ListAdapter

import java.util.Collections

import rxhttp.toParser
import rxhttp.wrapper.cahce.CacheMode

class PlanAdjustFragment : CommonFragment() {

    /**
     * Empty when the argument is absent, and then the list loads with no rows.
     */
    private val selectTrainVideoIds by lazy { arguments?.getLongArray("arg1") ?: longArrayOf() }

    /**
     * Passed through unchanged on commit, so its order stays the one received and does not follow
     * drags.
     */
    private val selectTrainVideoUrls by lazy { arguments?.getStringArray("arg2") ?: arrayOf() }

    /**
     * Holds the order shown on screen: doExtra fills it, onMove reorders it in place and commit
     * reads ids from it.
     */
    private val videos = mutableListOf<TrainVideo>()

    private lateinit var adapter: SelectedVideoAdapter

    private lateinit var itemTouchHelper: ItemTouchHelper

    override fun initialize() {
        setAppBarTitle(R.string.selected_train_video)

        adapter = SelectedVideoAdapter(supportActivity)
        requireView().findViewById<RecyclerView>(R.id.trainVideoRecyclerView).adapter = adapter
        // Long-press drag is disabled in the callback, so drags start only through startDrag from
        // the handle.
        itemTouchHelper = ItemTouchHelper(buildItemTouchHelperCallBack())
        itemTouchHelper.attachToRecyclerView(requireView().findViewById(R.id.trainVideoRecyclerView))
    }

    override fun bindEvent() {
        requireView().findViewById<View>(R.id.appBarLeftButton).setOnClickListener {
            supportActivity.onBackPressedSupport()
        }

        // bindEvent depends on adapter and itemTouchHelper, which are lateinit and set in
        // initialize.
        adapter.onDragButtonTouch = { holder ->
            itemTouchHelper.startDrag(holder)
        }

        requireView().findViewById<View>(R.id.commit).setOnClickListener {
            // Ids are mapped from videos, so the bundle carries the order after dragging and
            // leaves out ids not found in the loaded list.
            start(PlanCreateFragment::class.java.newInstance().apply {
                arguments = bundleOf(
                    "arg1" to videos.map { it.id }.toLongArray(),
                    "arg2" to selectTrainVideoUrls
                )
            })
        }
    }

    override fun setViewLayout(): Int = R.layout.fragment_plan_adjust

    override fun doExtra() {
        // The two lambdas after null show the loading dialog before the request and dismiss it
        // afterwards.
        rxLifeScope.execute({
            // A pageSize of 1000 asks for the list in one page, and the cache mode reads the
            // cached response when the network request fails.
            val trainVideos =
                getRequest(
                    "https://video-api.example:9013/gait/user/video/list",
                    hashMapOf("pageSize" to 1000),
                    false,
                    false,
                    CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
                ).toParser(object : ResultBodyDataParser<TrainVideoSummary>() {}).await()
            // Cleared first so that a second load does not append duplicates. For example, ids [5,
            // 3, 9] with rows holding only 3 and 5 give videos [5, 3].
            videos.clear()
            // keep the order of the selected ids, skipping ids no longer in the list
            selectTrainVideoIds.forEach { id ->
                videos.add(trainVideos.rows.find { it.id == id } ?: return@forEach)
            }

            adapter.setData(videos)
        }, null, { showProgressDialog(R.string.loading) }, { dismissProgressDialog() })
    }

    private fun buildItemTouchHelperCallBack(): ItemTouchHelper.Callback {
        return object : ItemTouchHelper.Callback() {
            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                // Only up and down drag flags are set, and the swipe flags are 0, so onSwiped is
                // never reached.
                return makeMovementFlags(
                    ItemTouchHelper.UP or ItemTouchHelper.DOWN,
                    0
                )

            }

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // Both positions are read before any swap changes the list.
                val draggedPosition = viewHolder.adapterPosition
                val targetPosition = target.adapterPosition
                // the first and last items stay in place
                if (targetPosition == 0 || targetPosition == videos.size - 1) {
                    return false
                }
                // Adjacent swaps shift the dragged item one step at a time. Dragging 1 to 3 swaps
                // (1,2) then (2,3), so the item lands at index 3 and the two items between move up
                // by one. Dragging 3 to 1 swaps (3,2) then (2,1).
                if (draggedPosition < targetPosition) {
                    for (i in draggedPosition until targetPosition) {
                        Collections.swap(videos, i, i + 1)
                    }
                } else {
                    for (i in draggedPosition downTo (targetPosition + 1)) {
                        Collections.swap(videos, i, i - 1)
                    }
                }
                // Returning true tells ItemTouchHelper the move was taken, while the false above
                // keeps the item from entering the boundary rows.
                adapter.notifyItemMoved(draggedPosition, targetPosition)
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

            }

            override fun onSelectedChanged(
                viewHolder: RecyclerView.ViewHolder?,
                actionState: Int
            ) {
                // Any non-idle state, such as dragging, tints the held row with the primary color
                // and reversed text. clearView restores the theme colors when the drag ends.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    viewHolder?.itemView?.findViewById<ConstraintLayout?>(R.id.container)
                        ?.backgroundTintList =
                        ColorStateList.valueOf(forColor(R.color.colorPrimary))
                    viewHolder?.itemView?.findViewById<TextView>(R.id.videoName)
                        ?.setTextColor(forColor(R.color.text_1_rev))
                    viewHolder?.itemView?.findViewById<TextView>(R.id.diffAndTime)
                        ?.setTextColor(forColor(R.color.text_1_rev))

                }
                super.onSelectedChanged(viewHolder, actionState)
            }

            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                // These theme attribute colors have to match the row's normal styling, or a
                // dropped row keeps a different look.
                viewHolder.itemView.findViewById<ConstraintLayout?>(R.id.container)
                    ?.backgroundTintList =
                    ColorStateList.valueOf(ResKit.forAttrColor(supportActivity, R.attr.windowBg_1))
                viewHolder.itemView.findViewById<TextView?>(R.id.videoName)?.setTextColor(
                    ResKit.forAttrColor(supportActivity, R.attr.text_1)
                )
                viewHolder.itemView.findViewById<TextView?>(R.id.diffAndTime)?.setTextColor(
                    ResKit.forAttrColor(supportActivity, R.attr.text_4)
                )
            }

            /**
             * With this off, a long press on the row body does nothing, and only the drag handle
             * starts a move.
             */
            override fun isLongPressDragEnabled(): Boolean {
                return false
            }
        }
    }


    companion object {
        /**
         * Binds each TrainVideo to a draggable row and reports long clicks on the handle through
         * onDragButtonTouch.
         */
        class SelectedVideoAdapter(context: Context) :
            ListAdapter<TrainVideo>(context, null) {
            var onDragButtonTouch: ((holder: BaseRecyclerAdapter.Holder) -> Unit)? = null

            override fun setViewLayout(type: Int): Int = R.layout.item_rv_draggable_train_video_info

            @SuppressLint("SetTextI18n")
            override fun fillContent(
                holder: BaseRecyclerAdapter.Holder,
                position: Int,
                entity: TrainVideo
            ) {
                ImageKit.with(context)
                    .load(entity.cover)
                    .placeHolder()
                    .into(holder.containerView!!.findViewById<ImageView>(R.id.videoCover))
                holder.containerView!!.findViewById<TextView>(R.id.videoName).text =
                    entity.videoName
                // Joins the level and the total time with a dot, followed by the minute unit
                // string.
                holder.containerView!!.findViewById<TextView>(R.id.diffAndTime).text =
                    "${entity.levelStr} · ${entity.totalTime}${forString(R.string.minute)}"

                // Set on every bind, replacing the earlier listener, so the holder passed is the
                // one now showing this row.
                holder.containerView!!.findViewById<ImageView>(R.id.dragButton)
                    .setOnLongClickListener {
                        onDragButtonTouch?.invoke(holder)
                        true
                    }
                holder.containerView!!.findViewById<View>(R.id.dragButton).visibility =
                    when {
                        // Hides the handle on the first and last rows to match onMove's refusal of
                        // those targets. A single item sits at position 0 and is hidden, and an
                        // empty collection gives -1, which no position matches.
                        position == 0 || position == (getCollection()?.size ?: 0) - 1 -> View.GONE
                        else -> View.VISIBLE
                    }
            }
        }
    }
}
