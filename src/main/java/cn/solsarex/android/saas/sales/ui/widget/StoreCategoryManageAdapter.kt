/*
 * Binds each store product category to a row in the category management list, with its name,
 * image, edit and delete actions, a disabled marker and a display-order label. A category whose
 * category_id is "0" gets a reduced row with no actions, divider, marker or order number. Every
 * other category gets the full row.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreProductCategoryEntity
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class StoreCategoryManageAdapter(data: MutableList<StoreProductCategoryEntity>) :
    BaseQuickAdapter<StoreProductCategoryEntity, BaseViewHolder>(
        R.layout.item_store_category_manage, data
    ) {

    /**
     * Listener stored by setDragListener; it stays null until a caller sets one.
     */
    private var mDragListener: DragListener? = null

    override fun convert(helper: BaseViewHolder, item: StoreProductCategoryEntity) {
        helper.getView<TextView>(R.id.tv_name_storeCategoryManageItem).text = item.name.toString()
        val tvDelete = helper.getView<TextView>(R.id.tv_delete_storeCategoryManageItem)
        val tvEdit = helper.getView<TextView>(R.id.tv_edit_storeCategoryManageItem)
        // Each visibility is set in both branches because rows are recycled, and a view otherwise
        // keeps whatever visibility the previous item left on it.
        if (item.category_id == "0") {
            tvDelete.visibility = View.GONE
            tvEdit.visibility = View.GONE
        } else {
            tvDelete.visibility = View.VISIBLE
            tvEdit.visibility = View.VISIBLE
        }

        helper.setGone(R.id.line_mid, item.category_id == "0")


        val pic = helper.getView<ImageView>(R.id.iv_pic_storeCategoryManageItem)
        // The placeholder and the error image are the same default category icon, so a missing or
        // failed image still shows an icon.
        Glide.with(context).load(item.image)
            .placeholder(R.mipmap.ic_store_category_default)
            .error(R.mipmap.ic_store_category_default).into(pic)

        val ivDisable = helper.getView<ImageView>(R.id.iv_disable)
        // The disabled marker needs both a category_id other than "0" and a state of "1". Category
        // "0" always hides it, whatever its state.
        if (item.category_id != "0") {
            if (item.state == "1") {
                ivDisable.visibility = View.VISIBLE
            } else {
                ivDisable.visibility = View.GONE
            }
        } else {
            ivDisable.visibility = View.GONE
        }

        val orderNumTv = helper.getView<TextView>(R.id.tv_orderNumber)
        if (item.category_id != "0") {
            orderNumTv.visibility = View.VISIBLE
            // For example, display_order 3 is shown as "序号:3".
            orderNumTv.text = "序号:${item.display_order}"
        } else {
            orderNumTv.visibility = View.GONE
        }

    }

    fun setDragListener(listener: DragListener) {
        this.mDragListener = listener
    }

    /**
     * Callback type accepted by setDragListener; it receives the view holder of the row being
     * dragged.
     */
    interface DragListener {
        fun onDrag(holder: RecyclerView.ViewHolder)
    }

}
