/*
 * One gesture's state lives in the down, last and sliding fields plus the touched row, while
 * openRow lasts between gestures. onInterceptTouchEvent decides on MOVE whether the gesture is a
 * horizontal slide; after that, onTouchEvent scrolls the row itself rather than the list, and
 * closeMenu resets whichever row is open.
 */
package cn.solsarex.android.saas.sales.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import kotlin.math.abs

/**
 * RecyclerView whose rows slide left to show their menu: the menu is the row's last child when the
 * row is a ViewGroup laid out wider than the list. A drag past half the menu width leaves it
 * open; opening another row or touching elsewhere closes it.
 */
class SlideRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var sliding = false
    private var touchedRow: View? = null
    private var openRow: View? = null

    private fun menuWidth(row: View?): Int {
        val group = row as? ViewGroup ?: return 0
        if (group.childCount < 2) return 0
        return group.getChildAt(group.childCount - 1).width
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = e.x
                downY = e.y
                lastX = e.x
                sliding = false
                touchedRow = findChildViewUnder(e.x, e.y)
                // A new touch on another row, or on empty space, closes the open menu first.
                if (openRow != null && openRow != touchedRow) closeMenu()
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = e.x - downX
                // A slide starts only once the finger passes the touch slop, moves more sideways
                // than up or down, and the row has a menu; otherwise vertical scrolling stays with
                // the list.
                if (!sliding && abs(dx) > touchSlop && abs(dx) > abs(e.y - downY) && menuWidth(touchedRow) > 0) {
                    sliding = true
                    // Intercepting sends the rest of the gesture to onTouchEvent.
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        val row = touchedRow
        if (!sliding || row == null) return super.onTouchEvent(e)
        val max = menuWidth(row)
        when (e.action) {
            MotionEvent.ACTION_MOVE -> {
                // Moving left makes lastX - x positive and raises scrollX, revealing the menu at
                // the right; the clamp keeps the row between closed (0) and fully open (max).
                val x = (row.scrollX + (lastX - e.x).toInt()).coerceIn(0, max)
                row.scrollTo(x, 0)
                lastX = e.x
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // With a 200 px menu, a release at scrollX 120 snaps open and one at 80 snaps
                // shut; max / 2 is integer division.
                if (row.scrollX > max / 2) {
                    row.scrollTo(max, 0)
                    openRow = row
                } else {
                    row.scrollTo(0, 0)
                    if (openRow == row) openRow = null
                }
                sliding = false
            }
        }
        return true
    }

    /** Slides the open row back. */
    fun closeMenu() {
        openRow?.scrollTo(0, 0)
        openRow = null
    }

    override fun onChildDetachedFromWindow(child: View) {
        super.onChildDetachedFromWindow(child)
        // Rows are recycled, so an open row that leaves the window is closed before it can come
        // back open with other content.
        if (child == openRow) closeMenu()
    }
}
