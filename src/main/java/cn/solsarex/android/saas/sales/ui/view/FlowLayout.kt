/*
 * onMeasure and onLayout walk the visible children with the same row-breaking rule, the first to
 * size the view and the second to place each child at the running x and y, so the two loops must
 * stay in step. Each gap setter triggers a new layout pass.
 */
package cn.solsarex.android.saas.sales.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

/**
 * Lays its children out left to right, wrapping to a new line when a row is full, with the
 * given horizontal and vertical gaps between them.
 */
class FlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    private var marginHorizontal = 0
    private var marginVertical = 0

    fun SetMarginHorizontal(margin: Int) {
        marginHorizontal = margin
        requestLayout()
    }

    fun SetMarginVertical(margin: Int) {
        marginVertical = margin
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var rowHeight = 0
        var usedWidth = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            // A child wraps only when its row already holds something, so a child wider than the
            // row still gets a row of its own; with 300 px available, 100 px children and a 10 px
            // gap, the third child would end at 320 and starts the next row.
            if (x > 0 && x + child.measuredWidth > maxWidth) {
                x = 0
                y += rowHeight + marginVertical
                rowHeight = 0
            }
            x += child.measuredWidth + marginHorizontal
            // Subtracting the trailing gap keeps it out of the content width.
            usedWidth = maxOf(usedWidth, x - marginHorizontal)
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
        // An exact width is kept as given; otherwise the view is as wide as its widest row plus
        // padding.
        val width = if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) MeasureSpec.getSize(widthMeasureSpec)
        else usedWidth + paddingLeft + paddingRight
        setMeasuredDimension(width, resolveSize(y + rowHeight + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Breaks rows against the width actually given to the view, not the measure spec.
        val maxWidth = r - l - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            if (x > 0 && x + child.measuredWidth > maxWidth) {
                x = 0
                y += rowHeight + marginVertical
                rowHeight = 0
            }
            child.layout(paddingLeft + x, paddingTop + y, paddingLeft + x + child.measuredWidth, paddingTop + y + child.measuredHeight)
            x += child.measuredWidth + marginHorizontal
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
    }
}
