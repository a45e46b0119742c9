/*
 * Binds one unpicked order: its order number, a nested goods list, and a remark that folds to one
 * line when it wraps. The fold logic matches the check-record list. canShowAll caches on the item
 * whether the remark fits (1) or needs folding (2), with noteSubStr holding the shortened text.
 * showFlag then chooses the folded or the full view. A missing sku list leaves the goods list
 * empty.
 */
package cn.solsarex.android.saas.sales.ui.widget.duomai

import android.text.Layout
import android.text.StaticLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.duomai.CheckRecordItem
import cn.solsarex.android.saas.sales.util.DensityUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class UnpickOrderDetailAdapter(data: MutableList<CheckRecordItem>) :
    BaseQuickAdapter<CheckRecordItem,BaseViewHolder>(R.layout.item_duomai_unpick_order_detail, data), LoadMoreModule {

    /**
     * This holds the width from the most recent measurement, which is the screen width minus 80dp.
     */
    var width = 0

    override fun convert(helper: BaseViewHolder, item: CheckRecordItem) {
        //订单号
        helper.getView<TextView>(R.id.order_no).text = item.dmOrderNo

        //订单的商品
        val rvGood: RecyclerView = helper.getView(R.id.rv_good_item)
        rvGood.layoutManager = LinearLayoutManager(context)
        // A null sku list clears the adapter instead of failing.
        if (item.dmOrderSkuList != null) {
            val adapter = OrderGoodAdapter(item.dmOrderSkuList!!.toMutableList())
            rvGood.adapter = adapter
        } else {
            // Recycled holders keep their previous adapter, so without this reset an order with no
            // skus would show another order's goods.
            rvGood.adapter = null
        }

        //备注和展示全部 展示折叠
        val tvNote = helper.getView<TextView>(R.id.tv_note)
        val imgFlag = helper.getView<ImageView>(R.id.img_flag)

        if (item.canShowAll == 0) {
            // The middle test is true whenever remark is non-null, so the whole condition reduces
            // to remark being null or empty.
            if (item.remark == null || item.remark?.isEmpty() != null && item.remark!!.isEmpty()) {
                item.canShowAll = 1
            } else {
                width = DensityUtil.getWidth() - DensityUtil.dip2px(context, 80f)
                val layout = StaticLayout(
                    item.remark,
                    tvNote.paint, width, Layout.Alignment.ALIGN_NORMAL,
                    1f, 0f, false
                )
                // A remark that wraps past one line at the measured width is marked foldable.
                if (layout.lineCount > 1) {
                    item.canShowAll = 2
                    // Example: if the second line starts at index 20, the first 17 characters plus
                    // "..." are kept; coerceAtLeast(0) guards first lines shorter than 3
                    // characters.
                    item.noteSubStr = item.remark!!.substring(
                        0,
                        (layout.getLineStart(1) - 3).coerceAtLeast(0)
                    ) + "..."
                } else {
                    item.canShowAll = 1
                }
            }
        }
        // A value of 1 shows the full remark and hides the arrow; 2 shows the arrow.
        if (item.canShowAll == 1) {
            imgFlag.visibility = View.GONE
            tvNote.text = item.remark
        } else {
            imgFlag.visibility = View.VISIBLE
            // A showFlag of 1 shows the folded text with a down arrow, and any other value shows
            // the full remark with an up arrow.
            if (item.showFlag == 1) {
                imgFlag.setImageResource(R.mipmap.ic_arrow_down)
                tvNote.text = item.noteSubStr
            } else {
                imgFlag.setImageResource(R.mipmap.ic_arrow_up)
                tvNote.text = item.remark
            }
        }
    }
}
