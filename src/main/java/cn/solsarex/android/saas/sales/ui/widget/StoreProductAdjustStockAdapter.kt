/*
 * Binds each product row on the stock-adjust list: name, image, a lock badge and a stock input
 * box. Locked rows disable the box and show a hint, while unlocked rows show the stock value or
 * leave the box empty. The box tag holds the row's layout position, and it is compared with
 * currentTag so that only the matching row gets the red-stroke highlight. Because holders are
 * recycled, every branch sets each property it touches.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreProductManageItem
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 调整库存adapter
 */
class StoreProductAdjustStockAdapter(data: MutableList<StoreProductManageItem>) :
    BaseQuickAdapter<StoreProductManageItem, BaseViewHolder>(
        R.layout.item_store_product_adjust_stock,
        data
    ), LoadMoreModule {
    /**
     * Layout position of the input box to highlight; -1 is the start value, and callers must set
     * it and rebind rows for the highlight to move.
     */
    var currentTag = -1

    override fun convert(helper: BaseViewHolder, item: StoreProductManageItem) {
        helper.setText(R.id.tv_name_adjustStockItem, item.shop_product_name)
        //图片
        val ivImg = helper.getView<ImageView>(R.id.iv_img_adjustStockItem)
        Glide.with(context).load(item.image).placeholder(R.mipmap.ic_product_default)
            .error(R.mipmap.ic_product_default).into(ivImg)
        // 锁定/启用
        val llLock = helper.getView<LinearLayout>(R.id.ll_lock_adjustStockItem)
        val rtvStock = helper.getView<RoundTextView>(R.id.rtv_stock_adjustStockItem)
        // Refreshed on every bind so the tag follows the holder's current position and not a
        // recycled one.
        rtvStock.tag = helper.layoutPosition
        // Only the exact string "1" locks the row; null or any other value falls to the editable
        // branch.
        if (item.is_lock_inventory == "1") {
            rtvStock.isEnabled = false
            // Clearing the text lets the "cannot modify" hint show instead of a stock value left
            // from a recycled row.
            rtvStock.text = ""
            rtvStock.hint = "不可修改"
            llLock.visibility = View.VISIBLE
        } else {
            llLock.visibility = View.GONE
            rtvStock.isEnabled = true
            rtvStock.hint = "请输入"
            // With is_limit_stock "1", a null stock shows as "0"; without a limit the box stays
            // empty and shows the input hint.
            rtvStock.text = if (item.is_limit_stock == "1") item.stock ?: "0" else ""
        }
        // 当前选中的输入框高亮显示
        if (currentTag == rtvStock.tag as? Int) {
            rtvStock.setRvStrokeColor(ContextCompat.getColor(context, R.color.color_F40C0C))
            rtvStock.setRvBackgroundColor(ContextCompat.getColor(context, R.color.white))
        } else {
            rtvStock.setRvStrokeColor(ContextCompat.getColor(context, R.color.color_E5E7EB))
            rtvStock.setRvBackgroundColor(ContextCompat.getColor(context, R.color.color_F3F4F6))
        }
    }
}
