/*
 * For each item, the column picks the left and right shares of space so every column gets the same
 * total inset and cells stay equal in width, while the row decides the top and bottom.
 */
package cn.solsarex.android.saas.sales.ui.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 网格列表的间距: 列与行之间留 space; includeEdge 时四周也留 space
 */
class SpaceGridItemDecoration(private val space: Int, private val includeEdge: Boolean) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        // Takes each item as one span; a layout manager that is not a grid counts as one column.
        val column = position % spanCount
        if (includeEdge) {
            // With 3 columns and a space of 30, the left/right insets are 30/10, 20/20 and 10/30,
            // each adding up to 40.
            outRect.left = space - column * space / spanCount
            outRect.right = (column + 1) * space / spanCount
            if (position < spanCount) outRect.top = space
            outRect.bottom = space
        } else {
            // Without edges, the same 3 columns get 0/20, 10/10 and 20/0.
            outRect.left = column * space / spanCount
            outRect.right = space - (column + 1) * space / spanCount
            if (position >= spanCount) outRect.top = space
        }
    }
}
