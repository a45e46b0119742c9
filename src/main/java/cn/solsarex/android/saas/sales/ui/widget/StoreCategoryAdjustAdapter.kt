/*
 * Binds store categories for reordering, showing each name with its product count. A long press on
 * a row's switch icon is reported to the DragListener with that row's holder, so the caller can
 * start dragging it.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreProductCategoryEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class StoreCategoryAdjustAdapter(data: MutableList<StoreProductCategoryEntity>) :
    BaseQuickAdapter<StoreProductCategoryEntity, BaseViewHolder>(R.layout.item_store_category_adjust,data) {

    /**
     * Optional, and read at the moment of the long press, so a listener set after rows are bound
     * is still used.
     */
    private var mDragListener: DragListener? = null

    fun setDragListener(listener: DragListener) {
        this.mDragListener = listener
    }

    interface DragListener { // 声明接口
        fun onDrag(holder: RecyclerView.ViewHolder)
    }

    override fun convert(helper: BaseViewHolder, item: StoreProductCategoryEntity) {
        // For example, name Fruit with product_count 12 shows "Fruit(12)".
        helper.getView<TextView>(R.id.tv_name_storeCategoryAdjustItem).text=item.name+"("+ item.product_count+")"
        helper.getView<ImageView>(R.id.img_switch_storeCategoryAdjustItem).setOnLongClickListener( object :View.OnLongClickListener{
            override fun onLongClick(view: View?): Boolean {
                // With no listener the press does nothing, but returning true still consumes it.
                if(mDragListener!=null){
                    mDragListener!!.onDrag(helper) //通知开始拖动
                }
                return true
            }
        })
    }
}
