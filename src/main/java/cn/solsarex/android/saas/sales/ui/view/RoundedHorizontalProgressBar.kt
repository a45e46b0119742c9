/*
 * setProgress stores a clamped percentage and a fill colour, and onDraw paints the full-width grey
 * track and then, over it, a fill whose width is that share of the view width.
 */
package cn.solsarex.android.saas.sales.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A flat horizontal bar with round ends: a grey track filled to value percent (0-100) in the
 * given colour.
 */
class RoundedHorizontalProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var progress = 0
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#E5E7EB") }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#F40C0C") }
    private val rect = RectF()

    fun setProgress(value: Int, color: Int) {
        // Values out of range are clamped: 150 draws as full, -5 as empty.
        progress = value.coerceIn(0, 100)
        progressPaint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A corner radius of half the height makes each end a full semicircle.
        val radius = height / 2f
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(rect, radius, radius, trackPaint)
        if (progress > 0) {
            // With a width of 200 and a progress of 30, the fill ends at 60 px.
            rect.set(0f, 0f, width * progress / 100f, height.toFloat())
            canvas.drawRoundRect(rect, radius, radius, progressPaint)
        }
    }
}
