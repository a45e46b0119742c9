/*
 * Renders stock rows for a loss list, with the same picture, tags, batch text and quantity/weight
 * rules as the give list. A check mark also appears when any entry in salesOrderItemList is the
 * same good as the row, as judged by GoodUtil.isSameGood. This adapter never edits that list. The
 * caller replaces it through setCheckStates, which then redraws every row.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class GoodsRightLossAdapter(data: MutableList<Stock>?, private var salesOrderItemList: List<GoodsItem>) : BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_list_goods_right_loss, data), LoadMoreModule{
    /**
     * The given list is stored by reference, not copied. A full redraw is needed because any row's
     * check mark may change.
     */
    fun setCheckStates(salesOrderItemList: List<GoodsItem>) {
        this.salesOrderItemList = salesOrderItemList
        notifyDataSetChanged()
    }


    override fun convert(holder: BaseViewHolder, item: Stock) {
        val goodImg = holder.getView<ImageView>(R.id.iv_img)
        val isFixed = holder.getView<RoundTextView>(R.id.item_good_fix)
        val ifAgent = holder.getView<ImageView>(R.id.item_container_img)
        val name = holder.getView<TextView>(R.id.item_good_name)
        val sku = holder.getView<TextView>(R.id.item_sku)
        val batch = holder.getView<TextView>(R.id.item_batch_num)
        val num = holder.getView<TextView>(R.id.item_num)
        val weight = holder.getView<TextView>(R.id.item_right_weight)
        val imgChecked = holder.getView<ImageView>(R.id.imgChecked)

        ImageLoader.getInstance().load(item.img_url).into(goodImg)
        GoodUtil.setGoodFix(context, item.ifFixed, isFixed)
        ifAgent.visibility = if (item.isAgent()) View.VISIBLE else View.GONE
        // Throws if the stock has no name.
        name.text = item.name!!.trim()
        sku.text = String.format("速记码：%s", item.sku)
        if (item.isAgent()) {
            batch.text = String.format("代卖批次：%s", item.container_no)
        } else {
            batch.text = String.format("自营批次：%s", item.batch_number)
        }
        var stockPackageShow: String? = null
        // Multi-unit rows show only the preformatted count. Bulk rows show only weight. Fixed rows
        // show only a count built from packageValue and the unit name. Any other category shows
        // both lines.
        if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
            num.visibility = View.VISIBLE
            weight.visibility = View.GONE
            stockPackageShow = item.stock_package_show
        } else if (TransformUtil.isBulk(item.ifFixed)) {
            num.visibility = View.GONE
            weight.visibility = View.VISIBLE
            stockPackageShow = "0"
        } else if (TransformUtil.isFixed(item.ifFixed)) {
            num.visibility = View.VISIBLE
            weight.visibility = View.GONE
            stockPackageShow = NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name
        } else {
            stockPackageShow = NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name
            num.visibility = View.VISIBLE
            weight.visibility = View.VISIBLE
        }
        var unit = SystemSettingsUtils.getWeightUnit()
        // The unit is spliced into the template after the weight placeholder, for example
        // 重量：12.5kg.
        weight.text = String.format("重量：%s$unit", item.getWeightWithUnit())
        num.text = String.format("数量：%s", stockPackageShow)
        // Linear scan that stops at the first matching entry. With an empty list, no row is
        // checked.
        var isAdded: Boolean = false
        for (goodsItem in salesOrderItemList) {
            if (GoodUtil.isSameGood(goodsItem, item)) {
                isAdded = true
                break
            }
        }
        // The check mark's visibility is set on both branches because row views are recycled and
        // could keep a mark left by an earlier stock.
        if (isAdded) {
            imgChecked.visibility = View.VISIBLE
        } else {
            imgChecked.visibility = View.GONE
        }
    }


}
