/*
 * Horizontal bar with a rounded background, split into equal colored segments, plus an optional
 * thin marker at a fractional position. Up to four segment colors and the starting marker position
 * come from XML attributes; setIndicatorIndex moves the marker later. Each draw paints the bar
 * inside an offscreen layer. The segment paints use SRC_IN, so the segments keep only the pixels
 * covered by the rounded background and take on its rounded ends. The marker is drawn afterwards,
 * outside that layer, at full view height. Width and height are taken from onMeasure.
 */
package com.zenvolix.jingge.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.zenvolix.jingge.R
import com.jstudio.jkit.dp

class RangeIndicatorBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var viewHeight = 0f
    private var viewWidth = 0f

    private val barVerticalPadding = 3f.dp

    /**
     * Parallel lists: index i of colorList always has its paint at index i of fgPaintList, and
     * drawBar relies on that pairing.
     */
    private val colorList = mutableListOf<Int>()
    private val fgPaintList = mutableListOf<Paint>()
    private val bgPaint: Paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, R.color.windowBg_1)
    }

    /**
     * A fraction of the width; only values strictly between 0 and 1 draw a marker.
     */
    private var indicatorIndex = 0f
    private val indicatorPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, android.R.color.black)
        /**
         * PorterDuff.Mode.SRC_OVER:目标像素 与 源像素的重叠区域 互不相融
         * a + b - a*b
         */
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
    }

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RangeIndicatorBar)
        listOf(
            typedArray.getColor(R.styleable.RangeIndicatorBar_color1, 0),
            typedArray.getColor(R.styleable.RangeIndicatorBar_color2, 0),
            typedArray.getColor(R.styleable.RangeIndicatorBar_color3, 0),
            typedArray.getColor(R.styleable.RangeIndicatorBar_color4, 0)
        ).forEach {
            // A color value of 0 counts as unset, so both omitted attributes and fully transparent
            // colors are dropped, and the later colors move up to fill the gap.
            if (it != 0) {
                colorList.add(it)
                fgPaintList.add(getFgPaint(it))
            }
        }
        indicatorIndex = typedArray.getFloat(R.styleable.RangeIndicatorBar_indicatorIndex, 0f)
        typedArray.recycle()
    }

    fun setIndicatorIndex(indicatorIndex: Float) {
        this.indicatorIndex = indicatorIndex
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas ?: return
        drawBar(canvas)
        drawIndicator(canvas)
    }

    /**
     * 画背景条、前景条
     */
    private fun drawBar(canvas: Canvas) {
        val top = barVerticalPadding
        val bottom = viewHeight - barVerticalPadding

        // The separate layer keeps SRC_IN working only against the background drawn just below,
        // instead of whatever the parent already painted.
        val saveCount = canvas.saveLayer(0f, 0f, viewWidth, viewHeight, null)

        // Corner radius is half the bar's inner height, giving fully round ends.
        canvas.drawRoundRect(
            0f, top, viewWidth, bottom,
            (viewHeight - barVerticalPadding * 2) / 2,
            (viewHeight - barVerticalPadding * 2) / 2,
            bgPaint
        )

        // With no colors, only the grey background is drawn. Example: width 300 with three colors
        // gives segments of 0 to 100, 100 to 200 and 200 to 300.
        colorList.size.takeIf { it > 0 }?.let {
            for (i in 0 until it) {
                canvas.drawRect(
                    i * (viewWidth / colorList.size), top,
                    (i + 1) * (viewWidth / colorList.size), bottom,
                    fgPaintList[i]
                )
            }
        }
        // Merging the layer here, before drawIndicator, keeps the marker out of the SRC_IN
        // clipping, so it can stand above and below the bar.
        canvas.restoreToCount(saveCount)
    }

    /**
     * 画指示条
     */
    private fun drawIndicator(canvas: Canvas) {
        // Values at 0, at 1, or out of range hide the marker entirely.
        if (indicatorIndex <= 0f || indicatorIndex >= 1f) return
        // Example: width 300 and index 0.4 center the marker at x = 120, spanning 4 dp.
        val indicatorX = viewWidth * indicatorIndex
        val left = indicatorX - 2f.dp
        val right = indicatorX + 2f.dp
        canvas.drawRoundRect(left, 0f, right, viewHeight, viewHeight / 4, viewHeight / 4, indicatorPaint)
    }

    private fun getFgPaint(color: Int) = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        setColor(color)
        /**
         * PorterDuff.Mode.SRC_IN:在两者相交的地方才绘制源图形，目标区域外的都透明
         * ab
         */
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    }
    /**
     * Takes the raw spec sizes whatever their mode, so wrap_content fills the space the parent
     * offers; these sizes also feed every drawing coordinate.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = MeasureSpec.getSize(widthMeasureSpec).toFloat()
        viewHeight = MeasureSpec.getSize(heightMeasureSpec).toFloat()
        setMeasuredDimension(viewWidth.toInt(), viewHeight.toInt())
    }

}
