/*
 * Lists function entries in four view types: selected items, unselected items, and a heading for
 * each group. Selected rows offer a delete button and a drag handle, and unselected rows are added
 * by tapping them. Every user action goes to the single Listener set through setListener. The
 * adapter only reports the position or holder and never moves or removes items itself.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.FuncMultiItem

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class FuncManageAdapter(data: MutableList<FuncMultiItem>) : BaseMultiItemQuickAdapter<FuncMultiItem, BaseViewHolder>(data) {

    /**
     * This stays null until setListener is called; taps and drags before then are ignored.
     */
    private var mListener: Listener? = null

    interface Listener {
        fun onAddClick(position: Int)

        fun onDeleteClick(position: Int)

        fun onDrag(holder: RecyclerView.ViewHolder)
    }

    init {
        // Each item's type must be one of these four keys; types 2 and 3 are headings that convert
        // leaves as laid out.
        addItemType(0, R.layout.item_func_select)
        addItemType(1, R.layout.item_func_not_select)
        addItemType(2, R.layout.view_func_select_title)
        addItemType(3, R.layout.view_func_not_select_title)
    }

    override fun convert(helper: BaseViewHolder, item: FuncMultiItem) {
        if (item.type == 0) {
            // An item named "商品管理" that is flagged is_new gets the longer label; any other item
            // shows its name as is.
            if (item.name == "商品管理" && item.is_new) {
                helper.getView<TextView>(R.id.tv_name).text = "商品管理(商城)"
            } else {
                helper.getView<TextView>(R.id.tv_name).text = item.name
            }
            helper.getView<View>(R.id.view_delete).setOnClickListener {
                mListener?.run {
                    // layoutPosition is read at click time, so it reflects where the row is after
                    // earlier drags or removals.
                    onDeleteClick(helper.layoutPosition)
                }
            }
            // Any touch on the handle, including the first down event, starts a drag, and
            // returning true consumes the event.
            helper.getView<View>(R.id.img_sort).setOnTouchListener { _, _ ->
                mListener?.onDrag(helper)
                true
            }
        } else if (item.type == 1) {
            if (item.name == "商品管理" && item.is_new) {
                helper.getView<TextView>(R.id.tv_name).text = "商品管理(商城)"
            } else {
                helper.getView<TextView>(R.id.tv_name).text = item.name
            }

            // On unselected rows the whole top layout is the tap target and reports the row's
            // current position for adding.
            helper.getView<View>(R.id.top_layout).setOnClickListener {
                mListener?.run {
                    onAddClick(helper.layoutPosition)
                }
            }
        }
    }

    /**
     * A new listener replaces any earlier one.
     */
    fun setListener(listener: Listener) {
        mListener = listener
    }
}
