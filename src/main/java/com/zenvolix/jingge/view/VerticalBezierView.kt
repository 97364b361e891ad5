/*
 * Draws a vertical progress bar at the view's right edge, filled by a wave that scrolls sideways,
 * with a rounded tip box to its left showing the value. onMeasure takes the bar width from the
 * width spec, widens the view to fit the longest label, and sets how many wave periods are drawn.
 * onDraw composites everything inside a saved layer: the background bar, then the wave clipped to
 * it by SRC_IN, or the over-limit drawing once progress reaches max. setProgress starts the
 * looping WaveAnimation, whose ticks move the wave offset and invalidate.
 */
package com.zenvolix.jingge.view

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.Transformation
import androidx.core.content.ContextCompat
import com.zenvolix.jingge.R
import com.jstudio.jkit.UIKit
import kotlin.math.abs

class VerticalBezierView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var barWidth: Float = 0f
    private var viewHeight: Float = 0f
    private val waveHeight = UIKit.dp2px(this, 3)
    private val waveWidth = UIKit.dp2px(this, 5)
    private var offsetLength: Float = 0f //波形每次改变的X值
    private var viewWidth: Float = 0f

    private var max = 100f
    private var progress = 0f

    fun getProgress(): Float = progress

    /**
     * At or above max it only switches mainColor and redraws. Below max it starts the wave
     * animation, which does nothing if it has already started.
     */
    fun setProgress(value: Float) {
        progress = value
        if (value >= max) {
            mainColor = forColorX(R.color.label_warning)
            invalidate()
            return
        }
        startWaveAnimation()
    }

    private var mainColor = forColorX(R.color.label_normal)
    private var bgColor = forColorX(R.color.vertical_bezier_bg)

    private val mainWavePath = Path()
    private val waveAnimation = WaveAnimation()

    inner class WaveAnimation : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
            super.applyTransformation(interpolatedTime, t)
            // Over each cycle the offset grows from 0 to 2 * waveWidth * waveNum; with waveWidth
            // 10 px and waveNum 3 that is 0 to 60 px.
            offsetLength = interpolatedTime * waveWidth * (waveNum) * 2
            invalidate()
        }
    }

    private var waveNum: Int = 0

    private val bgPaint = Paint().apply {
        color = bgColor
        isAntiAlias = true
    }
    private val excessBgPaint = Paint().apply {
        color = mainColor
        isAntiAlias = true
    }

    init {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    private val mainPaint = Paint().apply {
        // SRC_IN keeps wave pixels only where the background bar was already drawn in the layer,
        // so the wave takes the bar's rounded shape.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        color = mainColor
        isAntiAlias = true
    }
    private val excessPaint = Paint().apply {
        color = forColorX(R.color.label_warning)
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        isAntiAlias = true
    }

    private val excessLine = Paint().apply {
        color = forColorX(R.color.white)
        strokeWidth = UIKit.getDp(2f)
        isAntiAlias = true
        // SRC_OVER draws the divider normally over the red excess area.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
    }
    private val textPaint = Paint().apply {
        textSize = UIKit.dp2px(this@VerticalBezierView, 12)
        color = forColorX(R.color.white)
        style = Paint.Style.FILL
        textAlign = Paint.Align.LEFT
        strokeWidth = UIKit.getDp(1f)
        // SRC_IN here shows the text only where the tip box has already been painted.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    }
    private val textBg = Paint().apply {
        color = forColorX(R.color.alpha_black_1)
        isAntiAlias = true
    }
    private val propertyName = "progress"

    private var textBounds = Rect()

    /**
     * The attributes are read after the paints were built, so the colors are copied into the
     * paints here; without this the paints would keep the resource defaults.
     */
    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.VerticalBezierView)
        mainColor = array.getColor(R.styleable.VerticalBezierView_waveColor, mainColor)
        bgColor = array.getColor(R.styleable.VerticalBezierView_background_color, bgColor)
        max = array.getFloat(R.styleable.VerticalBezierView_max, max)
        progress = array.getFloat(R.styleable.VerticalBezierView_progress, progress)
        array.recycle()
        bgPaint.color = bgColor
        mainPaint.color = mainColor
        excessBgPaint.color = mainColor
    }

    /**
     * Distance from the top to the fill level; for example, progress 30, max 100 and height 200
     * give 140.
     */
    private fun getBezierStartY() = (1 - progress / max) * viewHeight
    /**
     * The over-limit share of progress, measured from the top; for example, progress 150, max 100
     * and height 300 give 100. It is reached only when progress exceeds max, so progress is not
     * zero.
     */
    private fun getExcessHeight() = (progress - max) / progress * viewHeight

    fun setProgressWithAnimation(value: Float) {
        // Animates from the current value over one second; the animator calls setProgress through
        // the "progress" property name on each frame.
        ObjectAnimator.ofFloat(this, propertyName, progress, value).apply {
            duration = 1000
            start()
        }

    }

    /**
     * Skips the color switch and the wave animation that setProgress applies.
     */
    fun setProgressWithOutAnimation(value: Float) {
        progress = value
        invalidate()
    }

    fun setMaxProgress(value: Float) {
        max = value
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas ?: return
        val saveCount = canvas.saveLayer(0f, 0f, viewWidth, viewHeight, null) //保证遮罩，最重要的onDraw离屏缓存
        // Progress equal to max also takes the excess branch, which fills the whole bar with the
        // main color.
        if (progress >= max) {
            drawExcessProgress(canvas)
        } else {
            canvas.drawRoundRect(
                viewWidth - barWidth, 0f, viewWidth, viewHeight,
                barWidth / 2,
                barWidth / 2, bgPaint
            )
            drawMainBezier(canvas)
        }
        drawJgValueTip(canvas)
        canvas.restoreToCount(saveCount)
    }

    /**
     * 绘制波纹图
     */
    private fun drawMainBezier(canvas: Canvas) {
        // With zero or negative progress only the empty bar is drawn.
        if (progress <= 0) return
        mainWavePath.reset()
        // The path starts offsetLength to the right of the edge and runs left 4 * waveWidth per
        // repetition. Because waveNum is ceil(barWidth / waveWidth), the wave stays wider than the
        // bar at any offset.
        mainWavePath.moveTo(viewWidth + offsetLength, getBezierStartY())
        repeat(waveNum) {
            mainWavePath.rQuadTo(
                -waveWidth,
                -waveHeight,
                -waveWidth * 2,
                0f
            )
            mainWavePath.rQuadTo(
                -waveWidth,
                waveHeight,
                -waveWidth * 2,
                0f
            )
        }
        // Closes the shape down to the bar's bottom corners; SRC_IN trims whatever falls outside
        // the bar.
        mainWavePath.lineTo(viewWidth - barWidth, getBezierStartY())
        mainWavePath.lineTo(viewWidth - barWidth, viewHeight)
        mainWavePath.lineTo(viewWidth, viewHeight)
        //右边与屏幕齐平
        mainWavePath.close()
        canvas.drawPath(mainWavePath, mainPaint)
    }

    /**
     * 绘制超标
     */
    private fun drawExcessProgress(canvas: Canvas) {
        canvas.drawRoundRect(
            viewWidth - barWidth, 0f, viewWidth, viewHeight,
            barWidth / 2,
            barWidth / 2, excessBgPaint
        )
        if (progress == max) {
            return
        }
        // The red block runs from the top down to the excess height, and a white line marks its
        // lower edge.
        canvas.drawRect(viewWidth - barWidth, 0f, viewWidth, getExcessHeight(), excessPaint)
        canvas.drawLine(
            viewWidth - barWidth,
            getExcessHeight(),
            viewWidth,
            getExcessHeight(),
            excessLine
        )
    }

    private val padding = 15f
    private fun drawJgValueTip(canvas: Canvas) {
        val sb = StringBuilder()
        sb.append("鲸格值" + progress.toInt())
        if (progress > max) {
            sb.append("（超标）")
        }
        val s = sb.toString()
        textPaint.getTextBounds(s, 0, s.length, textBounds)
        val h = textBounds.height()
        val w = textBounds.width()
        val minY = h * 1.5f
        val maxY = viewHeight - minY
        // The tip follows the fill level but is clamped to 1.5 text heights from the top and
        // bottom; for example, a text height of 20 keeps it between 30 and height minus 30.
        val tipY = (max - progress) / max * viewHeight
        val yY = when {
            tipY <= minY -> minY
            tipY >= maxY -> maxY
            else -> tipY
        }
        val ry1 = yY - abs(textBounds.top)
        // The box's right edge lands one padding left of the bar.
        val rx1 = viewWidth - barWidth - 2 * padding
        canvas.drawRoundRect(
            RectF(
                rx1 - w - padding,
                ry1 - padding / 2,
                rx1 + padding,
                yY + abs(textBounds.bottom) + padding / 2
            ),
            5f,
            5f,
            textBg
        )
        canvas.drawText(s, rx1 - w, yY, textPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Measures the longest expected label, all 17 characters, so the view is widened by that
        // text width plus padding.
        textPaint.getTextBounds("鲸格值1000000000（超标）",0,17,textBounds)
        barWidth = MeasureSpec.getSize(widthMeasureSpec).toFloat()
        viewWidth = barWidth + textBounds.width() + padding
        viewHeight = MeasureSpec.getSize(heightMeasureSpec).toFloat()
        setMeasuredDimension(viewWidth.toInt(), viewHeight.toInt())
        // For example, a 24 px bar with 10 px wave widths gives 3 repetitions.
        waveNum =
            Math.ceil(((barWidth) / waveWidth).toDouble()).toInt()
    }

    private fun startWaveAnimation() {
        // hasStarted keeps repeated setProgress calls from restarting the animation.
        if (waveAnimation.hasStarted()) return
        waveAnimation.duration = 1000
        waveAnimation.repeatCount = ValueAnimator.INFINITE
        waveAnimation.interpolator = LinearInterpolator() //匀速
        startAnimation(waveAnimation)
    }

    private fun forColorX(res: Int): Int {
        return ContextCompat.getColor(context, res)
    }

}
