/*
 * Draws a horizontal bar split into equal segments, filled from the left in one color up to the
 * current position and in a background color after it. Callers pass the segment index, the percent
 * within it and the segment count to setProgress, which stores them and requests a redraw. onDraw
 * then turns these into a pixel width, using the size cached in onMeasure.
 */
package com.zenvolix.jingge.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.zenvolix.jingge.R

class VideoProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val bgPaint = Paint().apply {
        isAntiAlias = true
        color = forColorX(R.color.alpha_black_1)
    }

    private val progressPaint = Paint().apply {
        isAntiAlias = true
        color = Color.parseColor("#FF0091FF")
    }

    private val dividerPaint = Paint().apply {
        isAntiAlias = true
        color = forColorX(R.color.white)
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
    }

    private var viewWidth = 0f
    private var viewHeight = 0f

    private var currentParagraphIndex = 0

    private var currentParagraphProgress = 0 //0-100

    var paragraphCount = 0

    fun setProgress(index: Int, progress: Int, count: Int) {
        this.currentParagraphIndex = index
        this.currentParagraphProgress = progress
        this.paragraphCount = count
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas == null) return
        // This is the completed segments plus the fraction of the current one, divided by the
        // count and scaled to the width; e.g. index 1, progress 50, count 4 and width 400 give (1
        // + 0.5) / 4 * 400 = 150.
        val w = (currentParagraphIndex.toFloat() + currentParagraphProgress / 100.0f) / paragraphCount * viewWidth //当前进度

        //背景分光进度和剩余进度左右绘制 并分段
        canvas.drawRect(0f, 0f, w, viewHeight, progressPaint)
        canvas.drawRect(w, 0f, viewWidth, viewHeight, bgPaint)
        //绘制分段
        val step = viewWidth / paragraphCount
        // Starting at 1 draws count - 1 dividers, only between segments, with none at either edge.
        for (i in 1 until paragraphCount) {
            canvas.drawLine(step * i, 0f, step * i, viewHeight, dividerPaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Takes the spec sizes as they are, whatever the mode, and caches them for onDraw.
        viewHeight = MeasureSpec.getSize(heightMeasureSpec).toFloat()
        viewWidth = MeasureSpec.getSize(widthMeasureSpec).toFloat()
        setMeasuredDimension(viewWidth.toInt(), viewHeight.toInt())
    }

    private fun forColorX(colorRes: Int) = ContextCompat.getColor(context, colorRes)

}
