/*
 * Renders the order-state tabs as chips labelled with content and count, e.g. content "退货" with
 * count "2" gives "退货(2)". The selected flag switches each chip between two complete styles: red
 * text, medium font, red stroke and light-red fill, or dark text, regular font and white stroke
 * and fill. Items are mutable holders, so the caller changes selected or count and then notifies
 * the adapter.
 */
package cn.solsarex.android.saas.sales.ui.widget

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 门店 - 订单管理 - 列表状态adapter
 */
class StoreOrderTabAdapter(items : MutableList<StoreOrderTabAdapter.Item>): BaseQuickAdapter<StoreOrderTabAdapter.Item, BaseViewHolder>(
    R.layout.item_store_order_tab, items
), LoadMoreModule {

    /**
     * convert reads only selected, content and count; state travels with the tab and defaults to
     * "0".
     */
    class Item {
        var selected = false
        var content = ""
        var state = "0"
        /**
         * A null count is placed into the label by string templating, producing "(null)".
         */
        var count: String? = "0"
    }

    override fun convert(helper: BaseViewHolder, item: Item) {
        val view: RoundTextView = helper.getView(R.id.tv_content)
        view.text = "${item.content}(${item.count})"
        // Each branch sets the text colour, font, stroke and fill together, so a recycled chip
        // carries no leftover styling.
        if (item.selected) {
            view.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
            view.typeface = ResourcesCompat.getFont(context, R.font.din_pro_500_medium)
            view.setRvStrokeColor(ContextCompat.getColor(context, R.color.color_F40C0C))
            view.setRvBackgroundColor(ContextCompat.getColor(context, R.color.color_ffeeee))
        } else {
            view.setTextColor(ContextCompat.getColor(context, R.color.color_374151))
            view.typeface = ResourcesCompat.getFont(context, R.font.din_pro_400_regular)
            view.setRvStrokeColor(ContextCompat.getColor(context, R.color.white))
            view.setRvBackgroundColor(ContextCompat.getColor(context, R.color.white))
        }
    }
}
