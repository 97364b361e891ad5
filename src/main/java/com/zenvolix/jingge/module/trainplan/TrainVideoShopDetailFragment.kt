/*
 * Shows the detail page for one training video and lets the user add it to a plan. The id, the
 * already-selected flag and the list position come from fragment arguments. initialize() sets up
 * the screen, bindEvent() wires the buttons, and doExtra() loads the video record and fills the
 * player, texts and tag chips. Pressing Add returns the id and position to the calling fragment as
 * a result. Back presses leave fullscreen playback before normal navigation, and all players are
 * released when the view is destroyed.
 */
package com.zenvolix.jingge.module.trainplan

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.rxLifeScope

import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd

import com.zenvolix.jingge.R
import com.zenvolix.jingge.common.CommonFragment
import com.zenvolix.jingge.common.GlobalVar
import com.zenvolix.jingge.entity.TrainVideo
import com.zenvolix.jingge.image.ImageKit
import com.zenvolix.jingge.module.video.JZMediaAliyun
import com.zenvolix.jingge.network.ResultBodyDataParser
import com.zenvolix.jingge.network.execute
import com.zenvolix.jingge.network.getRequest
import com.zenvolix.jingge.tools.forColor
import com.zenvolix.jingge.tools.forString
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import rxhttp.toParser
import rxhttp.wrapper.cahce.CacheMode

class TrainVideoShopDetailFragment : CommonFragment() {

    private var trainVideoUrl = ""
    /**
     * Falls back to -1 when the "arg1" argument is missing, which initialize() treats as invalid
     * and pops the fragment.
     */
    private val trainVideoId by lazy {
        arguments?.getLong("arg1", -1) ?: -1L
    }
    private val isSelect by lazy {
        arguments?.getBoolean("arg2", false) ?: false
    }
    private val adapterPosition by lazy {
        arguments?.getInt("arg3", 0) ?: 0
    }

    override fun setViewLayout(): Int {
        return R.layout.fragment_train_plan_shop_detail
    }

    override fun initialize() {
        if (trainVideoId < 0L) {
            pop()
        }
        setAppBarTitle(R.string.train_video_detail)
        // When the caller marks the video as already chosen, the Add button is disabled and
        // relabelled so it cannot be added twice.
        if (isSelect){
            view!!.findViewById<MaterialButton>(R.id.addToPlan).isEnabled = false
            view!!.findViewById<MaterialButton>(R.id.addToPlan).setText(R.string.selected)
        }
        // SAVE_PROGRESS is a static flag on Jzvd, so this setting applies to every player in the
        // process, not just this screen.
        Jzvd.SAVE_PROGRESS = false
    }

    override fun bindEvent() {
        view!!.findViewById<View>(R.id.appBarLeftButton).setOnClickListener {
            supportActivity.onBackPressedSupport()
        }
        view!!.findViewById<View>(R.id.addToPlan).setOnClickListener {
            // The result reuses the key "arg2" for the list position, not for the selected flag,
            // so the receiver must read it as an Int.
            val bundle = bundleOf("arg1" to trainVideoId, "arg2" to adapterPosition)
            setFragmentResult(Activity.RESULT_OK, bundle)
            pop()
        }
    }

    override fun doExtra() {
        rxLifeScope.execute({
            // With this cache mode the request goes to the network first and falls back to the
            // cached response if that fails.
            val v = getRequest(
                "https://video.service.example:9013/gait/user/video/$trainVideoId",
                hashMapOf(), false, false, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
            ).toParser(object : ResultBodyDataParser<TrainVideo>() {}).await()
            // Matches a downloaded file by the last URL segment, so ".../v/abc.mp4" looks for
            // "abc.mp4" in the video directory. The player uses that local path when it is found
            // and the remote URL otherwise.
            val local = getLocalUrl(v.videoUrl.substringAfterLast("/"))
            trainVideoUrl = v.videoUrl
            view!!.findViewById<JzvdStd>(R.id.videoCover).setUp(local?: v.videoUrl, v.videoName, Jzvd.SCREEN_NORMAL, JZMediaAliyun::class.java)
            view!!.findViewById<JzvdStd>(R.id.videoCover).jzDataSource.objects = arrayOf(0)
            ImageKit.with(this@TrainVideoShopDetailFragment)
                .load(v.cover)
                .into(view!!.findViewById<JzvdStd>(R.id.videoCover).posterImageView)
            view!!.findViewById<TextView>(R.id.trainVideoTitle).text = v.videoName
            view!!.findViewById<TextView>(R.id.diffAndTime).text =
                v.levelStr + " · " + v.totalTime + forString(R.string.minute)
            view!!.findViewById<TextView>(R.id.trainVideoDesc).text = v.videoRemark
            // 副标题是否显示
            view!!.findViewById<View>(R.id.trainPlanSubTitle).isVisible = v.videoRemark.isNotEmpty()
            // Without tags, the lambda ends here and no chips are added.
            if (v.tabString.isNullOrEmpty()) {
                return@execute
            }
            val tags = v.tabString.split(",")
            if (tags.isEmpty()) {
                view!!.findViewById<ChipGroup>(R.id.tabChipGroup)
                    .addView(buildChip(v.tabString))
            } else {
                // Each comma-separated entry becomes one chip, so "a,b" yields two chips and "a"
                // yields one.
                for (tag in tags) {
                    view!!.findViewById<ChipGroup>(R.id.tabChipGroup).addView(buildChip(tag))
                }
            }

        }, null, {
            // Shown when the request starts; the next callback dismisses it when loading ends.
            showProgressDialog(R.string.loading)
        }, {
            dismissProgressDialog()
        })
    }

    /**
     * Lists the directory on the IO dispatcher. It returns null if the directory cannot be listed
     * or no file name matches.
     */
    private suspend fun getLocalUrl(videoName: String) = withContext(Dispatchers.IO) {
        val path = GlobalVar.obtain().videoPath
        val lists = File(path).listFiles()
        val target = lists?.firstOrNull { it.name == videoName }
        target?.absolutePath
    }

    private fun buildChip(content: String) = Chip(supportActivity).apply {
        text = content
        setTextColor(forColor(R.color.colorPrimary))
        chipBackgroundColor = ColorStateList.valueOf(Color.parseColor("#1A10488C"))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops and releases the player so playback does not continue after the view is gone.
        Jzvd.releaseAllVideos()
    }

    override fun onBackPressedSupport(): Boolean {
        // In fullscreen, a back press only exits fullscreen through the player's own back button
        // and consumes the event.
        if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen == Jzvd.SCREEN_FULLSCREEN) {
            //quit fullscreen
            view!!.findViewById<JzvdStd>(R.id.videoCover).backButton.performClick()
            return true
        }
        return super.onBackPressedSupport()
    }
}
