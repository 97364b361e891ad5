/*
 * Extends the JzvdStd video player with previous/next buttons from its own layout and forwards
 * playback events to single-slot callbacks that the host sets through the add* methods. Progress,
 * completion and play/pause run the base behaviour first and then notify, while back and retry
 * clicks are handed to the host alone. The previous/next buttons follow the top container's
 * visibility when controls are shown and are hidden with the other controls when they are
 * dismissed.
 */
package com.zenvolix.jingge.module.video

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.zenvolix.jingge.R

class CustomPlayer(context: Context, attrs: AttributeSet) : JzvdStd(context, attrs) {

    /**
     * Each slot holds at most one listener: calling an add* method again replaces the earlier
     * block rather than adding another.
     */
    private var onPreviousClickBlock: (() -> Unit)? = null
    private var onNextClickBlock: (() -> Unit)? = null
    private var onProgressUpdateBlock: ((Int, Long, Long) -> Unit)? = null
    private var onCompleteBlock: (() -> Unit)? = null
    private var onBackClickBlock: (() -> Unit)? = null
    private var onRetryClickBlock: (() -> Unit)? = null
    /**
     * Receives 1 when playback enters the playing state and 0 when it pauses.
     */
    private var onPlayStateBlock: ((Int) -> Unit)? = null

    /**
     * Clicks go through the nullable fields, so a listener set after init still takes effect
     * without rebinding; super.init must come first because the buttons are looked up in the
     * inflated layout.
     */
    override fun init(context: Context) {
        super.init(context)
        findViewById<ImageView>(R.id.previous).setOnClickListener { onPreviousClickBlock?.invoke() }
        findViewById<ImageView>(R.id.next).setOnClickListener { onNextClickBlock?.invoke() }
    }

    fun setPreviousEnable(enable: Boolean) {
        findViewById<ImageView>(R.id.previous).isEnabled = enable
    }

    fun setNextEnable(enable: Boolean) {
        findViewById<ImageView>(R.id.next).isEnabled = enable
    }

    fun addOnProgressUpdateListener(block: (Int, Long, Long) -> Unit) {
        onProgressUpdateBlock = block
    }

    fun addOnCompleteListener(block: () -> Unit) {
        onCompleteBlock = block
    }

    fun addOnBackClickListener(block: () -> Unit) {
        onBackClickBlock = block
    }

    fun addOnPreviousClickListener(block: () -> Unit) {
        onPreviousClickBlock = block
    }

    fun addOnNextClickListener(block: () -> Unit) {
        onNextClickBlock = block
    }

    fun addOnRetryClickListener(block: () -> Unit) {
        onRetryClickBlock = block
    }

    fun addOnPlayStateChangedListener(block: (Int) -> Unit) {
        onPlayStateBlock = block
    }

    override fun onProgress(progress: Int, position: Long, duration: Long) {
        super.onProgress(progress, position, duration)
        onProgressUpdateBlock?.invoke(progress, position, duration)
    }

    /**
     * In fullscreen only the auto-complete state change runs in place of the base completion
     * handling. The host callback fires in both branches, after the state change.
     */
    override fun onCompletion() {
        when (screen) {
            SCREEN_FULLSCREEN -> {
                onStateAutoComplete()
            }
            else -> {
                super.onCompletion()
            }
        }
        onCompleteBlock?.invoke()
    }

    override fun onStatePlaying() {
        super.onStatePlaying()
        onPlayStateBlock?.invoke(1)
    }

    override fun onStatePause() {
        super.onStatePause()
        onPlayStateBlock?.invoke(0)
    }

    /**
     * Replaces the base back handling entirely; with no listener set, back does nothing.
     */
    override fun clickBack() {
        onBackClickBlock?.invoke()
    }

    /**
     * The base retry handling is also replaced, so retrying depends on the host callback.
     */
    override fun clickRetryBtn() {
        onRetryClickBlock?.invoke()
    }

    override fun setAllControlsVisiblity(
        topCon: Int,
        bottomCon: Int,
        startBtn: Int,
        loadingPro: Int,
        posterImg: Int,
        bottomPro: Int,
        retryLayout: Int
    ) {
        // Previous/next take the top container's visibility value so they appear and disappear
        // together with it.
        findViewById<ImageView>(R.id.previous).visibility = topCon
        findViewById<ImageView>(R.id.next).visibility = topCon
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, posterImg, bottomPro, retryLayout)
    }

    /**
     * Does nothing in the normal, error and auto-complete states, which keeps the controls on
     * screen there; in other states the hiding is posted to the view's message queue.
     */
    override fun dissmissControlView() {
        if (state != STATE_NORMAL
            && state != STATE_ERROR
            && state != STATE_AUTO_COMPLETE
        ) {
            post {
                findViewById<ImageView>(R.id.previous).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.next).visibility = View.INVISIBLE
                bottomContainer.visibility = View.INVISIBLE
                topContainer.visibility = View.INVISIBLE
                startButton.visibility = View.INVISIBLE
                // The thin bottom progress bar replaces the hidden controls, except on the tiny
                // screen.
                if (screen != Jzvd.SCREEN_TINY) {
                    bottomProgressBar.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun getLayoutId() = R.layout.view_video_player

}
