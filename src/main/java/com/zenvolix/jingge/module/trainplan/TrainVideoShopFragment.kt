/*
 * Lets the user pick training videos from a catalogue loaded over the network. doExtra fetches the
 * video types and all videos. Types with id 1 and 4 are left out of the side menu. The video list
 * is then filtered locally by the chosen type, age range and difficulty. Three LiveData values
 * each call refreshTrainList when the menu or a popup changes them. Selection lives in the
 * selected flag of the TrainVideo objects held in trainVideos. The shown count is kept by deltas
 * through changeSelectCountTextView. The detail screen reports additions back through
 * onFragmentResult. The next step hands ids and URLs to PlanAdjustFragment.
 */
package com.zenvolix.jingge.module.trainplan

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.rxLifeScope
import androidx.recyclerview.widget.RecyclerView

import com.zenvolix.jingge.R
import com.zenvolix.jingge.common.CommonFragment
import com.zenvolix.jingge.common.GlobalVar
import com.zenvolix.jingge.common.ListPopupWindow
import com.zenvolix.jingge.constants.Constants
import com.zenvolix.jingge.entity.TrainVideo
import com.zenvolix.jingge.entity.TrainVideoSummary
import com.zenvolix.jingge.entity.TrainVideoType
import com.zenvolix.jingge.entity.TrainVideoTypeSummary
import com.zenvolix.jingge.image.ImageKit
import com.zenvolix.jingge.network.ResultBodyDataParser
import com.zenvolix.jingge.network.execute
import com.zenvolix.jingge.network.getRequest
import com.zenvolix.jingge.tools.addItemDivider
import com.zenvolix.jingge.tools.forString
import com.jstudio.jkit.ToastKit
import com.jstudio.jkit.adapter.BaseRecyclerAdapter
import com.jstudio.jkit.adapter.ListAdapter
import com.jstudio.jkit.invisible
import com.jstudio.jkit.round

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import rxhttp.async
import rxhttp.toParser
import rxhttp.wrapper.cahce.CacheMode

class TrainVideoShopFragment : CommonFragment() {

    companion object {
        /**
         * selectMenuIndex sits in the companion, so every instance and the menu adapter share it;
         * onDestroyView resets it to 0. trainDetailRequest is the request code that
         * onFragmentResult matches.
         */
        private var selectMenuIndex = 0;private const val trainDetailRequest = 444
        class TrainVideoTypeAdapter(context: Context) : ListAdapter<TrainVideoType>(context, null) {
            /**
             * A row shows its indicator and background only when its position equals the shared
             * selectMenuIndex. The menu click handler rebinds both the old and the new row, so
             * exactly one stays highlighted.
             */
            override fun fillContent(holder: BaseRecyclerAdapter.Holder, position: Int, entity: TrainVideoType) {
                with(holder.containerView!!) {
                    findViewById<TextView>(R.id.trainMenuName).text = entity.typeName
                    findViewById<View>(R.id.menuIndicator).visibility =
                        if (position == selectMenuIndex) View.VISIBLE else View.GONE
                    findViewById<View>(R.id.menuBg).visibility =
                        if (position == selectMenuIndex) View.VISIBLE else View.GONE
                }
            }

            override fun setViewLayout(type: Int): Int = R.layout.item_rv_train_menu

        }


        class TrainVideoAdapter(context: Context, private val fragment: Fragment) :
            ListAdapter<TrainVideo>(context, null) {


            /**
             * Receives the adapter position and the item's selected flag as it was at bind time;
             * the fragment decides whether to add or remove.
             */
            var onTrainAddOrRemove: ((position: Int, selected: Boolean) -> Unit)? = null

            override fun fillContent(holder: BaseRecyclerAdapter.Holder, position: Int, entity: TrainVideo) {
                with(holder.containerView!!) {
                    ImageKit.with(fragment).load(entity.cover)
                        .placeHolder()
                        .into(findViewById<ImageView>(R.id.trainCover))
                    findViewById<TextView>(R.id.trainVideoName).text = entity.videoName
                    findViewById<TextView>(R.id.diffAndTime).text =
                        "${entity.levelStr}·${entity.totalTime.round(1)}${R.string.minute.forString()}"
                    findViewById<ImageButton>(R.id.selectFlagChip).setImageResource(
                        if (entity.selected) R.drawable.ic_remove else R.drawable.ic_add
                    )
                    findViewById<View>(R.id.selectFlagChip).setOnClickListener {
                        // The listener captures position and entity at bind time and is replaced
                        // on every rebind. A click after the data changes therefore acts on the
                        // last bound values.
                        onTrainAddOrRemove?.invoke(position, entity.selected)
                    }
                    val tabList = entity.tabString
                    if (tabList.isNullOrEmpty()) {
                        findViewById<View>(R.id.trainTag1).invisible()
                        findViewById<View>(R.id.trainTag2).invisible()
                    } else {
                        // Only the first two comma-separated parts are shown. For example, "a,b,c"
                        // shows "a" and "b", and "a" shows one tag with the second hidden.
                        val l = tabList.split(",").toMutableList()
                        if (l.isEmpty()) l.add(tabList)
                        val tag1 = l.getOrNull(0)
                        findViewById<View>(R.id.trainTag1).visibility = if (tag1 == null) View.INVISIBLE else View.VISIBLE
                        tag1?.let { findViewById<TextView>(R.id.trainTag1).text = it }
                        val tag2 = l.getOrNull(1)
                        findViewById<View>(R.id.trainTag2).visibility = if (tag2 == null) View.INVISIBLE else View.VISIBLE
                        tag2?.let { findViewById<TextView>(R.id.trainTag2).text = it }
                    }
                }
            }

            override fun setViewLayout(type: Int): Int = R.layout.item_rv_train_shop

        }


    }

    private lateinit var menuAdapter :TrainVideoTypeAdapter

    /**
     * Holds the id of the video type chosen in the side menu; setting it, even to the same id,
     * re-filters the list.
     */
    private val trainTypeLive = MutableLiveData<Long>()

    /**
     * Holds the index picked in the age popup. refreshTrainList compares it with
     * Constants.AgeRange.ALL and with the video's ageFields text.
     */
    private val ageAreaLive = MutableLiveData<Int>()

    /**
     * Holds the index picked in the difficulty popup, which refreshTrainList compares directly
     * with each video's level.
     */
    private val diffLevelLive = MutableLiveData<Int>()

    private lateinit var trainAdapter: TrainVideoAdapter

    /**
     * Full video list sorted by level. The filtered lists given to the adapter hold the same
     * objects, so a selected flag changed here shows up in the adapter after a rebind.
     */
    private val trainVideos = mutableListOf<TrainVideo>()

    /**
     * Running total shown on the selectedVideo button. doExtra seeds it with the number of type 1
     * and type 4 videos, and the handlers then add or subtract one at a time.
     */
    private var selectVideoCount = 0

    /**
     * The popups return a position, so the order of these strings sets the index stored in
     * ageAreaLive and diffLevelLive.
     */
    private val ageLevel = mutableListOf(R.string.all_age.forString(),R.string.age3to7.forString(),R.string.age8to12.forString(),R.string.age13to18.forString())
    private val diffLevel:MutableList<String> = mutableListOf(R.string.all_diff.forString(),R.string.diff_low.forString(),R.string.diff_middle.forString(),R.string.diff_high.forString())
    override fun setViewLayout(): Int = R.layout.fragment_train_video_shop

    override fun initialize() {
        setAppBarTitle(R.string.choose_train_plan)
        menuAdapter = TrainVideoTypeAdapter(supportActivity)
        requireView().findViewById<RecyclerView>(R.id.trainMenuRecycler).adapter = menuAdapter
        trainAdapter = TrainVideoAdapter(supportActivity,this)
        requireView().findViewById<RecyclerView>(R.id.trainListRecycler).adapter = trainAdapter
        requireView().findViewById<RecyclerView>(R.id.trainListRecycler).addItemDivider()
        // A delta of 0 only draws the current count before any data has loaded.
        changeSelectCountTextView(0)

    }

    override fun bindEvent() {
        requireView().apply {
            findViewById<View>(R.id.appBarLeftButton).setOnClickListener {
                supportActivity.onBackPressedSupport()
            }

            findViewById<View>(R.id.ageChooseLayout).setOnClickListener {
                buildPopupListWindow(
                    ageLevel,
                ) {
                    // The popup position goes into LiveData, which triggers a refresh, and the
                    // label text is taken from the same position.
                    ageAreaLive.value = it
                    findViewById<TextView>(R.id.ageChoose).text = ageLevel[it]
                }
            }

            findViewById<View>(R.id.diffChooseLayout).setOnClickListener {
                buildPopupListWindow(diffLevel,) {
                    diffLevelLive.value = it
                    findViewById<TextView>(R.id.diffChoose).text = diffLevel[it]
                }
            }

            // The old row is notified before selectMenuIndex changes, so that row rebinds without
            // its highlight.
            menuAdapter.setOnItemClickBlock { _, i, _ ->
                menuAdapter.notifyItemChanged(selectMenuIndex)
                selectMenuIndex = i
                menuAdapter.notifyItemChanged(i)
                trainTypeLive.value = menuAdapter.getItem(i).id
            }

            trainAdapter.setOnItemClickBlock { _, i, _ ->
                val target = trainAdapter.getItem(i)
               TrainVideoShopDetailFragment().apply {
                   // Passes the id, the current selected flag and the list position. The detail
                   // screen returns the id as arg1 and the position as arg2, and onFragmentResult
                   // handles them.
                   arguments = bundleOf("arg1" to target.id,"arg2" to target.selected,"arg3" to i)
                   this@TrainVideoShopFragment.startForResult(this,trainDetailRequest)
               }
            }

            // The second parameter is the selected flag from bind time. True marks the video
            // unselected and subtracts one, false selects it and adds one. The video is looked up
            // by id in trainVideos.
            trainAdapter.onTrainAddOrRemove = { i, removed ->
                trainVideos.firstOrNull { it.id == trainAdapter.getItem(i).id }?.apply {
                    selected = removed.not()
                    trainAdapter.notifyItemChanged(i)
                    changeSelectCountTextView(if (removed) -1 else 1)
                }
            }

            trainTypeLive.observe(this@TrainVideoShopFragment) {
                refreshTrainList()
            }
            ageAreaLive.observe(this@TrainVideoShopFragment) {
                refreshTrainList()
            }
            diffLevelLive.observe(this@TrainVideoShopFragment) {
                refreshTrainList()
            }

            findViewById<View>(R.id.selectedVideo).setOnClickListener {
                // the first video of type 1 goes in front of the selection, the first of type 4 at its end
                val selectedVideoS = trainVideos.filter { it.selected }.toMutableList()
                trainVideos.firstOrNull { it.typeId == 1L }?.let { selectedVideoS.add(0, it) }
                trainVideos.firstOrNull { it.typeId == 4L }?.let { selectedVideoS.add(it) }
                SelectedTrainVideoShopPopupWindow(supportActivity, selectedVideoS).apply {
                    popupGravity = Gravity.TOP
                    setAlignBackground(true)
                    setAlignBackgroundGravity(Gravity.BOTTOM)
                    // The selection popup is capped at half the screen height.
                    setMaxHeight(GlobalVar.obtain().screenHeight / 2)
                    // pos indexes selectedVideoS, which includes the type 1 video put in front.
                    // Because the row's position in the current filtered list is not known here,
                    // the whole adapter is rebound.
                    onTrainRemove = { pos ->
                        trainVideos.firstOrNull { it.id == selectedVideoS[pos].id }?.let {
                            it.selected = false
                            changeSelectCountTextView(-1)
                            trainAdapter.notifyDataSetChanged()
                        }
                    }
                    showPopupWindow(requireView().findViewById<View>(R.id.bottomDivider))
                }
            }
           findViewById<View>(R.id.nextStep).setOnClickListener {
               val selectedVideoS = trainVideos.filter { it.selected }.toMutableList()
               trainVideos.firstOrNull { it.typeId == 1L }?.let { selectedVideoS.add(0, it) }
               trainVideos.firstOrNull { it.typeId == 4L }?.let { selectedVideoS.add(it) }
               // The first type 1 and the first type 4 video are always added when present. With
               // both present and nothing picked, the size is 2, so the toast asks for at least
               // one.
               if (selectedVideoS.size <= 2) {
                   ToastKit.show(R.string.plz_select_one_video)
               }else {
                   PlanAdjustFragment().apply {
                       // Ids and URLs are built from the same list, so index i in both arrays
                       // refers to the same video.
                       arguments = bundleOf("arg1" to selectedVideoS.map { it.id }.toLongArray(),"arg2" to selectedVideoS.map {
                           it.videoUrl
                       }.toTypedArray())
                       this@TrainVideoShopFragment.start(this)
                   }
               }
           }
        }
    }

    override fun doExtra() {
        execute(
            rxLifeScope , {
                // The request results are awaited here on the lifecycle scope. The two lambdas
                // after null show and dismiss the loading dialog around the block.
                val videoTypeSummary = getVideoTypeSummary()
                val videoSummary = getVideoSummary()
                val meneTypes = videoTypeSummary.await().rows.filter { it.id != 1L && it.id != 4L }.toMutableList()
                menuAdapter.setData(meneTypes)
                val videos = videoSummary.await()
                trainVideos.clear()
                // Sorting by level sets the display order of every filtered list.
                trainVideos.addAll(videos.rows.sortedBy { it.level})
                selectVideoCount = trainVideos.count {
                    it.typeId == 1L || it.typeId == 4L
                }
                changeSelectCountTextView(0)
                // Setting the first menu type fires the observer and shows the first list. The
                // menu highlight starts at index 0, which matches this entry.
                trainTypeLive.value = meneTypes.first().id
            },
            null,
            {showProgressDialog(R.string.loading)},
            {dismissProgressDialog()}
        )
    }

    /**
     * Both popups are anchored below diffChooseLayout, and choosing an item calls onSelect with
     * its index before closing the popup.
     */
    private fun buildPopupListWindow(list:List<String>,onSelect:(Int)->Unit) {
        ListPopupWindow(supportActivity,list).apply {
            popupGravity = Gravity.BOTTOM
            setAlignBackground(true)
            setAlignBackgroundGravity(Gravity.TOP)
            offsetY = 1
            onItemClick = {
                onSelect(it)
                dismiss()
            }
            showPopupWindow(requireView().findViewById<View>(R.id.diffChooseLayout))
        }
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when(requestCode) {
                trainDetailRequest -> {
                     // A missing bundle returns early, and an id defaulted to -1 is rejected on
                     // the next lines. Only a found video is marked selected, but the row at the
                     // given position is rebound and the count rises by one either way.
                     val videoId = data?.getLong("arg1",-1L)?:return
                    val position = data.getInt("arg2")
                    if (videoId < 0) return
                    trainVideos.firstOrNull { it.id == videoId }?.selected = true
                    trainAdapter.notifyItemChanged(position)
                    changeSelectCountTextView(+1)
                }
            }
        }
    }

    private fun refreshTrainList() {
        // Falls back to type 1 and to the ALL filters when nothing has been chosen yet.
        val typeId = trainTypeLive.value ?: 1L
        val ageFilter = ageAreaLive.value ?: Constants.AgeRange.ALL
        val diffFilter = diffLevelLive.value ?: Constants.DiffLevel.ALL
        // The age check is a text containment test. For example, age index 2 keeps videos whose
        // ageFields string contains "2".
        val list = trainVideos.filter {
            it.typeId == typeId
                    && (ageFilter == Constants.AgeRange.ALL || it.ageFields.contains(ageFilter.toString()))
                    && (diffFilter == Constants.DiffLevel.ALL || it.level == diffFilter)
        }.toMutableList()
        trainAdapter.setData(list)
    }

    /**
     * Requests status 0 with a page size of 1000. If the network fails, it reads the cached
     * response, and it parses the body into TrainVideoTypeSummary for doExtra to await.
     */
    private suspend fun getVideoTypeSummary() = withContext(Dispatchers.IO) {
        "https://api.service.example:9013/gait/user/videoType/list".getRequest(
            hashMapOf("status" to 0, "pageSize" to 1000), false, false,
            CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
        ).toParser(object : ResultBodyDataParser<TrainVideoTypeSummary>() {}).async(this)
    }

    /**
     * Same request pattern for the video list with a page size of 2000, parsed into
     * TrainVideoSummary.
     */
    private suspend fun getVideoSummary() = withContext(Dispatchers.IO) {
        "https://api.service.example:9013/gait/user/video/list".getRequest(
            hashMapOf("status" to 0, "pageSize" to 2000), false, false,
            CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
        ).toParser(object : ResultBodyDataParser<TrainVideoSummary>() {}).async(this)
    }

    /**
     * change is a delta, not a total. For example, a count of 3 with a change of -1 shows 2
     * through the format string.
     */
    private fun changeSelectCountTextView(change:Int) {
        selectVideoCount += change
        requireView().findViewById<TextView>(R.id.selectedVideo).text =
            R.string.string_format_selected_train.forString().format(selectVideoCount)
    }

    /**
     * The companion index outlives this view. Without the reset, a recreated menu would highlight
     * a stale row while the list showed the first type.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        selectMenuIndex = 0
    }
}
