/*
 * Renders a grid of app entries of four types. Type 0 is a header, type 1 an entry that can be
 * deleted or dragged, type 2 a category title, and type 3 an entry that can be added. The shared
 * isEdit flag drives the edit marks of every type. Callers change it and rebind the rows. Long
 * presses reach the listener set through setListener.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AllAppMultiItem

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AllAppSettingAdapter(data: MutableList<AllAppMultiItem>)
    : BaseMultiItemQuickAdapter<AllAppMultiItem, BaseViewHolder>(data) {

    /**
     * Receives the holder of a long-pressed type 1 row while editing, so the owner can start
     * dragging it.
     */
    interface Listener {
        fun onDrag(holder: RecyclerView.ViewHolder)
    }

    private var mListener: Listener? = null
    /**
     * Read on every bind, so a change shows only after the rows are rebound.
     */
    var isEdit = false

    /**
     * The type numbers must match the values convert switches on.
     */
    init {
        //添加type类型
        addItemType(0, R.layout.item_all_app_type_one)
        addItemType(1, R.layout.item_all_app_type_two)
        addItemType(2, R.layout.item_all_app_type_three)
        addItemType(3, R.layout.item_all_app_type_four)
    }

    override fun convert(helper: BaseViewHolder, item: AllAppMultiItem) {
        when(item.type) {
            0 -> {
                // setGone hides the view when passed true, so the edit label shows only while
                // editing.
                helper.setGone(R.id.tv_edit_label, !this.isEdit)
            }
            1 -> {
                helper.setImageResource(R.id.iv_icon, item.image)
                    .setText(R.id.tv_name, item.name)
                val ivFlag: ImageView = helper.getView<ImageView>(R.id.iv_edit_flag)
                if (isEdit) {
                    ivFlag.visibility = View.VISIBLE
                    ivFlag.setImageResource(R.mipmap.ic_app_delete_flag)
                    // Returning true consumes the long press. Outside edit mode the listener is
                    // cleared so that a reused view cannot still start a drag.
                    helper.getView<RelativeLayout>(R.id.rl_item_main).setOnLongClickListener {
                        mListener?.onDrag(helper)
                        return@setOnLongClickListener true
                    }
                } else {
                    ivFlag.visibility = View.GONE
                    helper.getView<RelativeLayout>(R.id.rl_item_main).setOnLongClickListener(null)
                }
            }
            2 -> {
                helper.setText(R.id.tv_cate_name, item.cateName)
            }
            3 -> {
                // An image of 0 marks a new-function placeholder. It gets the placeholder icon and
                // the new flag, and never an edit flag.
                val show: Boolean = item.image == 0
                helper.setImageResource(R.id.iv_icon, if (show) R.mipmap.ic_app_new_function_flag else item.image)
                    .setText(R.id.tv_name, item.name)
                    .setGone(R.id.tv_new_flag, !show)
                val ivFlag: ImageView = helper.getView<ImageView>(R.id.iv_edit_flag)
                if (isEdit && !show) {
                    ivFlag.visibility = View.VISIBLE
                    // Only an is_add of "1" shows the selected flag. Any other value, including
                    // null, shows the add flag.
                    if ("1" == item.is_add) {
                        ivFlag.setImageResource(R.mipmap.ic_app_selected_flag)
                    } else {
                        ivFlag.setImageResource(R.mipmap.ic_app_add_flag)
                    }
                } else {
                    ivFlag.visibility = View.GONE
                }
            }
        }
    }

    fun setListener(listener      : Listener) {
        this.mListener = listener
    }
}
