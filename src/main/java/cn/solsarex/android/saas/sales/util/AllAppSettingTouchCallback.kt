/*
 * Drag-only ItemTouchHelper callback that reorders items of type 1 among themselves in the shared
 * list. Each move changes the list and then notifies the adapter, so the data and the rows stay in
 * step. Long-press dragging is off and swipe flags are zero, so a drag can start only when code
 * calls the helper's startDrag.
 */
package cn.solsarex.android.saas.sales.util

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.saas.sales.entity.AllAppMultiItem
import cn.solsarex.android.saas.sales.ui.widget.AllAppSettingAdapter
import java.util.Collections

/**
 * 应用设置页拖动排序常用应用 (类型 1 的项): 只在常用应用之间移动, 不能滑动删除; 拖动由适配器的
 * Listener.onDrag 开始 (不长按拖动)
 */
class AllAppSettingTouchCallback(
        private val list: MutableList<AllAppMultiItem>,
        private val adapter: AllAppSettingAdapter
) : ItemTouchHelper.Callback() {

    /**
     * A position outside the list counts as not movable instead of throwing.
     */
    private fun isCommonApp(position: Int) = position in list.indices && list[position].getType() == 1

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Zero flags mean the holder can be neither dragged nor swiped.
        if (!isCommonApp(viewHolder.layoutPosition)) return makeMovementFlags(0, 0)
        // In a grid, items can move sideways as well; in a linear list they move only up and down.
        val dragFlags = if (recyclerView.layoutManager is GridLayoutManager) {
            ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        } else {
            ItemTouchHelper.UP or ItemTouchHelper.DOWN
        }
        return makeMovementFlags(dragFlags, 0)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        val from = viewHolder.layoutPosition
        val to = target.layoutPosition
        // Returning false leaves the dragged item where it is whenever either end is not type 1.
        if (!isCommonApp(from) || !isCommonApp(to)) return false
        // Remove then insert at the target index: moving index 2 to 4 in [a,b,c,d,e] gives
        // [a,b,d,e,c].
        list.add(to, list.removeAt(from))
        adapter.notifyItemMoved(from, to)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun isLongPressDragEnabled(): Boolean = false
}
