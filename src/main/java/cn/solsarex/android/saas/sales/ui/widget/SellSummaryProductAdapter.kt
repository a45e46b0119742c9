/*
 * Binds SellSummaryProduct rows into item_list_sell_summary_shop, with paging through
 * LoadMoreModule. convert loads the picture through ImageLoader and lets GoodUtil style the fixed
 * tag from is_fixed. It then fills the name, batch lines, amount, sell rate, quantity and weight.
 * When is_agent is "1" the row takes the agent form: the mark is shown, container_no is used as
 * the batch and owner_name fills the second line. Any other is_agent value, null included, takes
 * the own-stock form.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SellSummaryProduct
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SellSummaryProductAdapter : BaseQuickAdapter<SellSummaryProduct, BaseViewHolder>, LoadMoreModule {

    constructor(list: MutableList<SellSummaryProduct>) : super(R.layout.item_list_sell_summary_shop, list)

    override fun convert(helper: BaseViewHolder, item: SellSummaryProduct) {
        val ivPic: ImageView = helper.getView(R.id.iv_pic)
        val tvFix: RoundTextView = helper.getView(R.id.tv_fix)
        val itemMark: ImageView = helper.getView(R.id.item_mark)
        val tvName: TextView = helper.getView(R.id.tv_name)
        val tvSkuName: TextView = helper.getView(R.id.tv_sku_name)
        val tvSkuNumber: TextView = helper.getView(R.id.tv_sku_number)
        val tv_single_price: TextView = helper.getView(R.id.tv_price)
        val tvPercent: TextView = helper.getView(R.id.tv_percent)
        val tv_quantity: TextView = helper.getView(R.id.tv_quantity)
        val tv_package_quantity: TextView = helper.getView(R.id.tv_weight)

        ImageLoader.getInstance().load(item.img_url).into(ivPic)
        GoodUtil.setGoodFix(context, item.is_fixed, tvFix)
        // Only the exact string "1" shows the mark; null, "0" or any other value hides it.
        if (item.is_agent == "1") {
            itemMark.visibility = View.VISIBLE
        } else {
            itemMark.visibility = View.GONE
        }

        tvName.text = item.name

        var temp: String
        if (item.is_agent == "1") {
            temp = String.format("代卖批次：%s", item.container_no)
            tvSkuName.text = temp
            temp = String.format("货主：%s", item.owner_name)
            tvSkuNumber.text = temp

        } else {
            temp = String.format("自营批次：%s", item.batch_number)
            tvSkuName.text = temp
            // The line is cleared on purpose, because a recycled view would otherwise keep the
            // owner text from an agent row.
            tvSkuNumber.text = ""
        }

        // The view with id tv_price shows the item's total amount, prefixed with ¥.
        temp = String.format("¥%s", item.amount)
        tv_single_price.text = temp

        tvPercent.text = item.sell_rate

        val measUnit = SystemSettingsUtils.getWeightUnit()
        // The package value is converted with NumberUtils.toInt before it is shown as the count of
        // pieces.
        temp = String.format("销售数量(件)：%s", NumberUtils.toInt(item.packageValue))
        tv_quantity.text = temp

        // The weight unit is joined into the pattern first, then the item's weight fills the %s.
        temp = "销售重量(" + measUnit + ")：%s"
        temp = String.format(temp, item.getWeightWihtUnit())
        tv_package_quantity.text = temp

    }
}
