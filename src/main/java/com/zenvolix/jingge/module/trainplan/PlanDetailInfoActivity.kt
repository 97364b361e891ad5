/*
 * Shows one training plan and lets the user reorder its videos, delete it or start it, handing the
 * outcome back to the caller through setResult. initialize builds the adapter and an
 * ItemTouchHelper, and bindEvent wires the app-bar menu, the commit button and the start button.
 * doExtra then fetches the plan by planId, fills the header views and weekday labels, appends the
 * plan's videos to `videos` and gives the adapter a copy of that list. Two pieces of state are
 * shared. During a drag, onMove swaps both `videos` and the adapter's copy, and commit sends the
 * order found in `videos`. The companion's editMode flag decides in fillContent whether drag
 * handles show.
 */
package com.zenvolix.jingge.module.trainplan

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.rxLifeScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.zenvolix.jingge.R
import com.zenvolix.jingge.common.CommonActivity
import com.zenvolix.jingge.entity.TrainPlan
import com.zenvolix.jingge.entity.TrainPlanVideo
import com.zenvolix.jingge.entity.TrainVideo
import com.zenvolix.jingge.image.ImageKit
import com.zenvolix.jingge.mmkv.UserMMKV
import com.zenvolix.jingge.module.device.STagBleXService
import com.zenvolix.jingge.module.home.TrainFragment
import com.zenvolix.jingge.network.ResultBodyDataParser
import com.zenvolix.jingge.network.ResultBodyParser
import com.zenvolix.jingge.network.deleteRequest
import com.zenvolix.jingge.network.execute
import com.zenvolix.jingge.network.getRequest
import com.zenvolix.jingge.network.putRequest
import com.zenvolix.jingge.tools.changeTimeToStamp
import com.zenvolix.jingge.tools.forColor
import com.zenvolix.jingge.tools.forString
import com.zenvolix.jingge.tools.newAlertDialog
import com.zenvolix.jingge.tools.showSuccessToast
import com.google.android.material.button.MaterialButton
import com.jstudio.jkit.ResKit
import com.jstudio.jkit.TimeKit
import com.jstudio.jkit.ToastKit
import com.jstudio.jkit.createPopupMenu
import com.jstudio.jkit.gone
import com.jstudio.jkit.visible
import com.jstudio.jkit.adapter.BaseRecyclerAdapter
import com.jstudio.jkit.adapter.ListAdapter
import rxhttp.toParser
import rxhttp.wrapper.cahce.CacheMode
import java.util.Calendar
import java.util.Collections

class PlanDetailInfoActivity : CommonActivity() {

    /**
     * Read lazily from the "arg1" extra and defaults to 0 when absent. It is used in the GET, PUT
     * and DELETE requests and is returned with the start-train result.
     */
    val planId: Long by lazy { intent.getLongExtra("arg1", 0) }
    /**
     * Comes from the "arg2" extra and defaults to false. The start button shows a toast instead of
     * starting unless this is true.
     */
    private val isTodayTrainPlan: Boolean by lazy { intent.getBooleanExtra("arg2", false) }
    lateinit var adapter: DraggableVideoAdapter
    private lateinit var itemTouchHelper: ItemTouchHelper
    /**
     * Filled once in doExtra. The adapter receives a separate copy made by toMutableList, so every
     * reorder must be applied to both lists.
     */
    val videos = mutableListOf<TrainVideo>()
    private val planEndCalendar: Calendar = Calendar.getInstance()


    companion object {
        // Binds one row per TrainVideo, showing its cover, name and level with total minutes. A
        // drag handle appears only in edit mode.
        class DraggableVideoAdapter(context: Context) : ListAdapter<TrainVideo>(context, null) {

            /**
             * Set by the activity in bindEvent to call ItemTouchHelper.startDrag. Long-press
             * dragging is turned off in the callback, so the handle is the only way to start a
             * drag.
             */
            var onDragButtonTouch: ((BaseRecyclerAdapter.Holder) -> Unit)? = null

            override fun setViewLayout(type: Int): Int {
                return R.layout.item_rv_draggable_train_video_info
            }

            /**
             * With 5 rows in edit mode, only positions 1, 2 and 3 show the handle. Row 0 and row 4
             * keep it hidden, which matches the targets onMove refuses.
             */
            override fun fillContent(holder: BaseRecyclerAdapter.Holder, position: Int, entity: TrainVideo) {
                with(ImageKit.with(context).load(entity.cover).placeHolder()) {
                    this.into(holder.containerView!!.findViewById<ImageView>(R.id.videoCover))
                }
                holder.containerView?.findViewById<TextView>(R.id.videoName)?.text = entity.videoName
                holder.containerView?.findViewById<TextView>(R.id.diffAndTime)?.text =
                    "${entity.levelStr} · ${entity.totalTime}${forString(R.string.minute)}"

                // Returning true consumes the long press, so it does not also count as a click on
                // the row.
                holder.containerView?.findViewById<ImageView>(R.id.dragButton)?.setOnLongClickListener {
                    onDragButtonTouch?.invoke(holder)
                    return@setOnLongClickListener true
                }

                // Outside edit mode, every row hides the handle, including the middle rows.
                if (!editMode) {
                    holder.containerView?.findViewById<View>(R.id.dragButton)?.gone()
                } else {
                    // The first and the last video stay in place
                    holder.containerView?.findViewById<View>(R.id.dragButton)?.visibility =
                        if (position != 0 && position != ((getCollection()?.size ?: 0) - 1)) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                }


            }

        }

        // This flag lives in the companion, so every adapter instance reads the same value in
        // fillContent; each opened plan starts out of edit mode.
        var editMode = false
    }

    override fun setViewLayout(): Int {
        return R.layout.activity_plan_detail_info
    }

    override fun initialize() {
        setAppBarTitle(R.string.train_detail)
        setAppBarOptionButton(R.drawable.ic_menu)
        // The reset runs before the adapter is created, so the first bind of any row already reads
        // false.
        editMode = false
        adapter = DraggableVideoAdapter(this)
        findViewById<RecyclerView>(R.id.draggableVideoRecyclerView).apply {
            adapter = this@PlanDetailInfoActivity.adapter
        }
        // The helper is attached to the same RecyclerView that shows the adapter. Dragging only
        // begins when onDragButtonTouch calls startDrag.
        itemTouchHelper = ItemTouchHelper(buildItemTouchHelperCallBack())
        itemTouchHelper.attachToRecyclerView(findViewById(R.id.draggableVideoRecyclerView))
    }

    override fun bindEvent() {
        findViewById<ImageView>(R.id.appBarLeftButton).setOnClickListener {
            onBackPressedSupport()
        }
        // The right button works as a toggle. In edit mode it closes edit mode. Otherwise it opens
        // the edit/delete popup menu.
        findViewById<ImageView>(R.id.appBarRightButton).setOnClickListener {
            if (editMode) {
                setAppBarOptionButton(R.drawable.ic_menu)
                editMode = false
                findViewById<TextView>(R.id.dragTip).gone()
                findViewById<MaterialButton>(R.id.commit).gone()
                findViewById<MaterialButton>(R.id.startTrain).visible()
                // This rebinds positions 1 to itemCount-1 so the handles hide again. For example,
                // with itemCount 5 it rebinds rows 1 to 4. Row 0 is skipped because its handle
                // stays hidden in both modes.
                adapter.notifyItemRangeChanged(1, adapter.itemCount - 1)
            } else {
                createPopupMenu(findViewById<ImageView>(R.id.appBarRightButton), R.menu.menu_edit_delete, Gravity.BOTTOM).apply {
                    setOnMenuItemClickListener {
                        when (it.itemId) {
                            // Entering edit mode shows the drag tip and the commit button, hides
                            // the start button and switches the app-bar icon to a close icon. The
                            // same row range is then rebound so the middle handles appear.
                            R.id.edit -> {
                                editMode = true
                                adapter.notifyItemRangeChanged(1, adapter.itemCount - 1)
                                findViewById<TextView>(R.id.dragTip).visible()
                                findViewById<MaterialButton>(R.id.commit).visible()
                                findViewById<MaterialButton>(R.id.startTrain).gone()
                                setAppBarOptionButton(R.drawable.ic_close)
                            }
                            R.id.delete -> {
                                // The DELETE request is only sent after the user confirms in the
                                // dialog. A progress dialog covers the request, and only a
                                // successful await reaches the toast, RESULT_OK and finish.
                                newAlertDialog(R.string.confirm_delete_train_plan,{
                                    execute(
                                        rxLifeScope,
                                        block = {
                                            deleteRequest("https://v.planservice.example:9013/gait/user/plan/${planId}", HashMap(), false)
                                                .toParser(object : ResultBodyParser<Any>() {}).await()
                                            showSuccessToast(R.string.delete_successful)
                                            setResult(Activity.RESULT_OK)
                                            finish()
                                        },
                                        null,
                                        onStart = {
                                            showProgressDialog(R.string.commit_ing)
                                        },
                                        onFinally = {
                                            dismissProgressDialog()
                                        }
                                    )
                                })

                            }
                        }
                        // Both menu branches end here, so the click is always reported as not
                        // consumed.
                        false
                    }
                }.show()

            }
        }
        adapter.onDragButtonTouch = {
            itemTouchHelper.startDrag(it)
        }
        // Sends the plan id, the main subject's id and one TrainPlanVideo per video id, in the
        // current order of `videos`. For example, after dragging C above B, the list [A,B,C,D] is
        // sent as ids A, C, B, D. The activity finishes with RESULT_OK only after the PUT
        // succeeds.
        findViewById<MaterialButton>(R.id.commit).setOnClickListener {
            execute(
                rxLifeScope,
                block = {
                    //更新动作顺序
                    with(hashMapOf<String, Any?>()) {
                        put("id", planId)
                        // If UserMMKV.mainSubject is null, the map stores null under
                        // "inspectorId".
                        put("inspectorId", UserMMKV.mainSubject?.id)
                        put("userGaitPlanVideoList", videos.map {
                            TrainPlanVideo(it.id)
                        })
                        putRequest(
                            "https://v.planservice.example:9013/gait/user/plan/",
                            this,
                            false
                        ).toParser(object : ResultBodyParser<Any>() {}).await()

                    }
                    showSuccessToast(R.string.commit_successful)
                    setResult(Activity.RESULT_OK, null)
                    finish()
                },
                null,
                onStart = {
                    showProgressDialog(R.string.commit_ing)
                },
                onFinally = {
                    dismissProgressDialog()
                }
            )
        }

        // The checks run in order: the plan must be today's, then the device connection state must
        // equal CONNECT_SUCCESS. Only when both pass does the result Intent carry
        // ACTION_START_TRAIN and planId back to the caller.
        findViewById<MaterialButton>(R.id.startTrain).setOnClickListener {
            if (!isTodayTrainPlan) {
                ToastKit.show(R.string.tip_train_plan_is_not_today_plan)
            } else if (STagBleXService.liveConnectState.value != STagBleXService.CONNECT_SUCCESS) {
                ToastKit.show(R.string.plz_connect_device_first)
            } else {
                Intent().apply {
                    putExtra("arg1", TrainFragment.ACTION_START_TRAIN)
                    putExtra("arg2", planId)
                }.also {
                    setResult(Activity.RESULT_OK, it)
                    finish()
                }
            }
        }
    }

    /**
     * Fetches the plan with CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, so the network is tried
     * first and the cache is read only if that fails. All view updates run inside the block after
     * the await.
     */
    override fun doExtra() {
        execute(
            rxLifeScope,
            block = {
                val trainPlan =
                    getRequest(
                        "https://v.planservice.example:9013/gait/user/plan/${planId}",
                        HashMap(),
                        false,
                        false,
                        CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
                    ).toParser(object : ResultBodyDataParser<TrainPlan>() {}).await()

                val planDurationMillis: Long = (when (trainPlan.period) {
                    // Period codes map to day counts, and any code other than 1 to 5 means 90
                    // days. Period 2, for example, gives 14 × 86,400,000 = 1,209,600,000 ms. The
                    // larger days × seconds product, 90 × 86,400 = 7,776,000, still fits in an Int
                    // before the Long multiply by 1000.
                    1 -> 7
                    2 -> 14
                    3 -> 21
                    4 -> 28
                    5 -> 60
                    else -> 90
                }) * 24 * 60 * 60 * 1000L
                planEndCalendar.apply {
                    // createTime is parsed with the "yyyy-MM-dd HH:mm:ss" pattern and the plan
                    // duration is added. TimeKit.setToMax is then applied to the HOUR_OF_DAY
                    // field.
                    timeInMillis = trainPlan.createTime.changeTimeToStamp("yyyy-MM-dd HH:mm:ss") + planDurationMillis
                    TimeKit.setToMax(this, Calendar.HOUR_OF_DAY)
                }
                findViewById<TextView>(R.id.planName).text = trainPlan.planName
                //如果是医生推荐的计划不允许修改
                findViewById<ImageView>(R.id.appBarRightButton).visibility = if (trainPlan.recipeStatus == 1) View.GONE else View.VISIBLE
                findViewById<TextView>(R.id.doctorRecommendFlag).visibility = if (trainPlan.recipeStatus == 1) View.VISIBLE else View.GONE

                findViewById<TextView>(R.id.period).setText(trainPlan.period.getPeriodTextResByInt())
                trainPlan.userGaitPlanDateList?.let { list ->
                    if (list.size > 1) {
                        // Dropping the first five characters turns a "yyyy-MM-dd" value into
                        // "MM-dd". With zero or one date, the duration text is left as it is in
                        // the layout.
                        findViewById<TextView>(R.id.duration).text =
                            list.first().planDate.substring(5) + " ~ " + list.last().planDate.substring(5)
                    }
                }

                videos.addAll(trainPlan.gaitVideoList ?: mutableListOf())


                for (index in 0..6) {
                    //+1从星期一开始
                    val trainDayTextview = buildTrainDayTextView(
                        index + 1,
                        trainPlan.dateString.contains((index + 1).toString())
                    )
                    // Each label is marked as a training day when dateString contains its digit,
                    // so "1,3,5" highlights Monday, Wednesday and Friday. addView must come first:
                    // it gives the view default layout params, which are then copied into
                    // LinearLayout params with a 20px right margin.
                    findViewById<LinearLayout>(R.id.trainDayLabelLayout).apply {
                        addView(trainDayTextview)
                        with(LinearLayout.LayoutParams(trainDayTextview.layoutParams)) {
                            setMargins(0, 0, 20, 0)
                            trainDayTextview.layoutParams = this
                        }
                    }
                }

                adapter.setData(videos.toMutableList())


            },
            null,
            onStart = {
                showProgressDialog(R.string.loading)
            },
            onFinally = {
                dismissProgressDialog()
            }

        )
    }



    /**
     * The callback allows vertical drags only. It refuses moves onto the first or last row and
     * colours the dragged row while it is held.
     */
    private fun buildItemTouchHelperCallBack(): ItemTouchHelper.Callback {
        return object : ItemTouchHelper.Callback() {
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
                // With no swipe flags, swiping never starts, so the empty onSwiped is not reached.
                val swipeFlags = 0
                return makeMovementFlags(dragFlags, swipeFlags)
            }

            /**
             * Returning false means a long press on the row body does nothing. Drags start only
             * from the handle through onDragButtonTouch.
             */
            override fun isLongPressDragEnabled(): Boolean {
                return false
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

            }

            /**
             * Moves the item one step at a time so every row in between shifts by one. For
             * example, moving from 3 to 1 swaps (3,2) and then (2,1), leaving the item at 1. The
             * same swaps are applied to `videos` and to the adapter's collection before
             * notifyItemMoved.
             */
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                val fromPosition = viewHolder.adapterPosition

                val toPosition = target.adapterPosition
                // A drop target of row 0 or the last row is rejected, so those rows keep their
                // places. The drag still continues and can be dropped elsewhere.
                if (toPosition == 0 || toPosition == videos.size - 1) {
                    return false
                }
                if (fromPosition < toPosition) {
                    for (i in fromPosition until toPosition) {
                        Collections.swap(videos, i, i + 1)
                        adapter.getCollection()?.let { Collections.swap(it, i, i + 1) }
                    }
                } else {
                    for (i in fromPosition downTo toPosition + 1) {
                        Collections.swap(videos, i, i - 1)
                        adapter.getCollection()?.let { Collections.swap(it, i, i - 1) }
                    }
                }
                // The positions are swapped in videos and in the adapter's copy. The commit button
                // sends the order of videos.
                adapter.notifyItemMoved(fromPosition, toPosition)
                // Returning true tells ItemTouchHelper the move was applied, so it keeps tracking
                // the drag from the new position.
                return true
            }

            /**
             * While a drag is active, the row's container is tinted with colorPrimary and its
             * texts switch to the reversed text colour. clearView undoes this when the drag ends.
             */
            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    viewHolder?.itemView?.findViewById<ConstraintLayout>(R.id.container)
                        ?.backgroundTintList = ColorStateList.valueOf(forColor(R.color.colorPrimary))
                    viewHolder?.itemView?.findViewById<TextView>(R.id.videoName)
                        ?.setTextColor(forColor(R.color.text_1_rev))
                    viewHolder?.itemView?.findViewById<TextView>(R.id.diffAndTime)
                        ?.setTextColor(forColor(R.color.text_1_rev))
                }
                super.onSelectedChanged(viewHolder, actionState)
            }

            /**
             * Restores the theme attribute colours: windowBg_1 for the container, text_1 for the
             * name and text_4 for the level and time line.
             */
            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                viewHolder.itemView.findViewById<ConstraintLayout>(R.id.container)
                    ?.backgroundTintList = ColorStateList.valueOf(
                    ResKit.forAttrColor(this@PlanDetailInfoActivity,
                    R.attr.windowBg_1))
                viewHolder.itemView.findViewById<TextView>(R.id.videoName)
                    ?.setTextColor(ResKit.forAttrColor(this@PlanDetailInfoActivity, R.attr.text_1))
                viewHolder.itemView.findViewById<TextView>(R.id.diffAndTime)
                    ?.setTextColor(ResKit.forAttrColor(this@PlanDetailInfoActivity, R.attr.text_4))
            }

        }
    }

    /**
     * 根据day获取TextView,Index从1开始，对应周一
     */
    private fun buildTrainDayTextView(day: Int, isTrainDay: Boolean): TextView {
        val textColor = forColor(if (isTrainDay) R.color.text_1_rev else R.color.text_1)
        val bgColor =
            if (isTrainDay) ColorStateList.valueOf(forColor(R.color.colorPrimary))
            else ColorStateList.valueOf(forColor(R.color.windowBg_2))
        return TextView(this).apply {
            // The tag stores whether the label is a training day, alongside its highlighted
            // colours.
            tag = isTrainDay
            textSize = 14F
            setTextColor(textColor)
            setBackgroundResource(R.drawable.shape_oval_text_bg)
            backgroundTintList = bgColor
            gravity = Gravity.CENTER
            // Day 7 and any value outside 1 to 6 show the Sunday label.
            setText(
                when (day) {
                    1 -> R.string.monday_simple
                    2 -> R.string.tuesday_simple
                    3 -> R.string.wednesday_simple
                    4 -> R.string.thursday_simple
                    5 -> R.string.friday_simple
                    6 -> R.string.saturday_simple
                    else -> R.string.sunday_simple
                }
            )
        }
    }

    /**
     * Uses the same period codes as the duration mapping in doExtra. Code 5 shows two months (60
     * days), and any unknown code shows three months (90 days).
     */
    private fun Int.getPeriodTextResByInt(): Int {
        return when (this) {
            1 -> R.string.one_week
            2 -> R.string.two_week
            3 -> R.string.three_week
            4 -> R.string.four_week
            5 -> R.string.two_month
            else -> R.string.three_month
        }
    }

}
