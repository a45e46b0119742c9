/*
 * Keeps one list of letters and one highlighted index: setNewChar replaces the list, touches
 * update the index and report it, and onDraw paints each letter in an equal-height slot. Drawing
 * and touch mapping both divide the height by the letter count, so a touch lands on the slot drawn
 * under it.
 */
package cn.solsarex.android.saas.sales.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A vertical strip of index letters. Touching it reports the letter under the finger
 * (onCharIndexChanged, and onCharIndexSelected with it as text); lifting the finger reports
 * onCharIndexSelected(null).
 */
class CharIndexView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface OnCharIndexChangedListener {
        fun onCharIndexChanged(currentIndex: Char)
        fun onCharIndexSelected(currentIndex: String?)
    }

    private var chars: List<Char> = emptyList()
    private var listener: OnCharIndexChangedListener? = null
    /**
     * -1 means no letter is highlighted; it is set while a finger is down and reset when it lifts.
     */
    private var current = -1
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#6B7280")
        textAlign = Paint.Align.CENTER
        textSize = 12 * context.resources.displayMetrics.scaledDensity
    }

    fun setOnCharIndexChangedListener(listener: OnCharIndexChangedListener) {
        this.listener = listener
    }

    /**
     * The letters to show, once each in the order given.
     */
    fun setNewChar(list: List<Char>) {
        chars = list.distinct()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (chars.isEmpty()) return
        val itemHeight = height.toFloat() / chars.size
        chars.forEachIndexed { i, c ->
            paint.color = if (i == current) Color.parseColor("#F40C0C") else Color.parseColor("#6B7280")
            // The baseline sits half the text size below the slot's middle, which roughly centres
            // the glyph vertically.
            canvas.drawText(c.toString(), width / 2f, itemHeight * i + (itemHeight + paint.textSize) / 2, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (chars.isEmpty()) return super.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // Maps y to a slot and clamps it, so a finger dragged above or below the view
                // still picks the first or last letter; with height 260 and 26 letters, y = 35
                // gives 3.5, truncated to index 3.
                val index = (event.y / height * chars.size).toInt().coerceIn(0, chars.size - 1)
                // Both callbacks fire only when the finger crosses into a new slot, not on every
                // move event.
                if (index != current) {
                    current = index
                    listener?.onCharIndexChanged(chars[index])
                    listener?.onCharIndexSelected(chars[index].toString())
                    invalidate()
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                current = -1
                listener?.onCharIndexSelected(null)
                invalidate()
            }
        }
        // Returning true keeps the rest of the gesture's events coming to this view.
        return true
    }
}
