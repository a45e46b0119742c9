/*
 * Shows stock items with image, price-unit tag, agent icon, code, batch and quantity or weight. A
 * check icon marks items that already have an entry in checkStates. An item matches an entry by
 * product_id, and then by container_no for agent items or batch_number for the rest.
 * setCheckStates swaps that list and rebinds every row.
 */
package cn.solsarex.android.saas.sales.ui.widget.checkx

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.entity.checkx.CheckGoods
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * checkStates is kept by reference, so changes to the passed list appear only on the next bind.
 */
class GoodsRightCheckAdapter constructor(data: MutableList<Stock>, private var checkStates: MutableList<CheckGoods>)
    : BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_list_product_right_check,data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: Stock) {

        val imgGoods = helper.getView<ImageView>(R.id.card_img)

        val fix = helper.getView<RoundTextView>(R.id.tv_fix)
        val agent = helper.getView<ImageView>(R.id.img_agent)
        val goodsName = helper.getView<TextView>(R.id.tv_name)
        val tvCode = helper.getView<TextView>(R.id.tv_code)
        val tvSubTitle = helper.getView<TextView>(R.id.tv_des)
        val tvAboutStock = helper.getView<TextView>(R.id.tv_about_stock)
        val tvWeight = helper.getView<TextView>(R.id.tv_weight)
        val ivCheck = helper.getView<ImageView>(R.id.iv_check)

        ImageLoader.getInstance().load(item.img_url).into(imgGoods)
        //设置价格单位
        GoodUtil.setGoodFix(context, item.ifFixed, fix)
        agent.visibility = if (item.isAgent()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        goodsName.text = item.name.trim()

        tvCode.text = String.format("速记码：%s", item.sku)
        //批次号
        if (item.isAgent()) {
            tvSubTitle.text = String.format("代卖批次：%s", item.container_no)
        } else {
            tvSubTitle.text = String.format("自营批次：%s", item.batch_number)
        }
        //商品数量
        val goodsStock = when {
            // The checks run in order, so a value that is both multi-unit and fixed takes the
            // multi-unit branch. Each branch also picks which of the count and weight views is
            // visible.
            TransformUtil.isFixedMultiUnit(item.ifFixed) -> {
                tvAboutStock.visibility = View.VISIBLE
                tvWeight.visibility = View.GONE
                item.stock_package_show
            }
            // Bulk items show only weight; "0" is still written into the hidden count view.
            TransformUtil.isBulk(item.ifFixed) -> {
                tvAboutStock.visibility = View.GONE
                tvWeight.visibility = View.VISIBLE
                "0"
            }
            TransformUtil.isFixed(item.ifFixed) -> {
                tvAboutStock.visibility = View.VISIBLE
                tvWeight.visibility = View.GONE
                NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name
            }
            else -> {
                tvAboutStock.visibility = View.VISIBLE
                tvWeight.visibility = View.VISIBLE
                NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name
            }
        }
        //商品重量
        val unitStr = SystemSettingsUtils.getWeightUnit()
        // The weight text is set even when its view is hidden. The unit from system settings
        // follows the value.
        tvWeight.text = String.format("重量：%s$unitStr", item.getWeightWithUnit())
        tvAboutStock.text = String.format("数量：%s", goodsStock)

        //设置盘点结果
        if (queryIndexFormItemList(item,checkStates) >= 0) {
            ivCheck.visibility = View.VISIBLE
        } else {
            ivCheck.visibility = View.GONE
        }
    }

    /**
     * Replaces the whole list and redraws all rows, since any row's check icon may change.
     */
    fun setCheckStates(checkStates: MutableList<CheckGoods>) {
        this.checkStates = checkStates
        notifyDataSetChanged()
    }

    /**
     * Returns -1 when nothing matches; when several entries match, the last one seen wins. For
     * example, a non-agent item with p1/b2 against [p1/b1, p2/b1, p1/b2] gives 2. The index comes
     * from indexOf, so it is the first element equal to the matched entry.
     */
    fun queryIndexFormItemList(item: Stock, list: List<CheckGoods>): Int {
        var index = -1
        list.asSequence().filter { it.product_id == item.product_id }
                .forEach {
                    if (item.isAgent()) {
                        if (it.container_no == item.container_no) index = list.indexOf(it)
                    } else {
                        if (it.batch_number == item.batch_number) index = list.indexOf(it)
                    }
                }
        return index
    }
}
