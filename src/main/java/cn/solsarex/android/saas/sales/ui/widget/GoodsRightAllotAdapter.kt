/*
 * Binds Stock rows that show the usual stock fields plus an optional board number, with count and
 * weight lines shown or hidden by ifFixed category. The adapter keeps no order state of its own.
 * queryIndexFormItemList lets callers find where a stock sits in a list of AllotOrderGoods,
 * matching by product and then by container or batch number depending on whether the stock is
 * agent stock.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AllotOrderGoods
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class GoodsRightAllotAdapter(data: MutableList<Stock>?) : BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_list_goods_right_check,data), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: Stock) {
       val img_goods= helper.getView<ImageView>(R.id.img_goods)
       val  tv_fix= helper.getView<RoundTextView>(R.id.tv_fix)
        val img_agent=helper.getView<ImageView>(R.id.img_agent)
        val  tv_name=helper.getView<TextView>(R.id.tv_name)
        val  tv_sku= helper.getView<TextView>(R.id.tv_sku)
         val tv_container=helper.getView<TextView>(R.id.tv_container)
         val  tv_count=helper.getView<TextView>(R.id.tv_count)
        val  tv_weight=helper.getView<TextView>(R.id.tv_weight)
        val img_check=helper.getView<ImageView>(R.id.img_check)
        val tv_board = helper.getView<TextView>(R.id.tv_board)
        // TextUtils.isEmpty is true for both null and "", so the board line is hidden in either
        // case.
        if (TextUtils.isEmpty(item.board_number)) {
            tv_board.visibility = View.GONE
        } else {
            tv_board.visibility = View.VISIBLE
            tv_board.text = "板号:" + item.board_number
        }
        // No placeholder or error image is set for this load.
        ImageLoader.getInstance().load(item.img_url).into(img_goods)
        GoodUtil.setGoodFix(context, item.ifFixed, tv_fix)
        img_agent.visibility = if (item.isAgent()) View.VISIBLE else View.GONE
        tv_name.text = item.name.trim()
        tv_sku.text = String.format("速记码：%s", item.sku)
        // Agent stock shows its container number and own stock its batch number, the same fields
        // queryIndexFormItemList compares.
        if (item.isAgent()){
            tv_container.text = String.format("代卖批次：%s", item.container_no)
        } else {
            tv_container.text = String.format("自营批次：%s", item.batch_number)
        }
        // Every branch computes the weight the same way; the branches differ only in which lines
        // are visible and in how the count text is built.
        var weight: String
        var packageName: String
        // Multi-unit shows only the count, taken from stock_package_show (null gives empty); bulk
        // shows only the weight, with count "0"; fixed shows only the count, built from
        // packageValue and the unit name; any other category shows both lines.
        if (TransformUtil.isFixedMultiUnit(item.ifFixed)){
            tv_count.visibility = View.VISIBLE
            tv_weight.visibility = View.GONE
            packageName = item.stock_package_show ?: ""
            weight =  item.getWeightWithUnit()
        } else if (TransformUtil.isBulk(item.ifFixed)){
            tv_count.visibility = View.GONE
            tv_weight.visibility = View.VISIBLE
            packageName = "0"
            weight =  item.getWeightWithUnit()
        } else if (TransformUtil.isFixed(item.ifFixed)){
            tv_count.visibility = View.VISIBLE
            tv_weight.visibility = View.GONE
            packageName = NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name
            weight =  item.getWeightWithUnit()
        } else {
            tv_count.visibility = View.VISIBLE
            tv_weight.visibility = View.VISIBLE
            packageName = NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name
            weight = item.getWeightWithUnit()
        }
        // The unit is appended right after the weight value, so "20.5" with unit "kg" reads
        // "重量：20.5kg".
        val unit = SystemSettingsUtils.getWeightUnit()
        tv_weight.text = String.format("重量：%s$unit",weight)
        tv_count.text = String.format("数量：%s",packageName)
    }

    /**
     * Returns the position of the last matching entry, or -1 when there is none or the list is
     * empty. Example: for own stock p1/b1 and list [A(p1,b1), B(p2,b1), C(p1,b1)], the filter
     * keeps A and C, and the result goes from 0 to 2, provided A and C are not equal.
     */
    fun queryIndexFormItemList(item: Stock, list: List<AllotOrderGoods>): Int {
        var index = -1
        list.filter {
            it.product_id == item.product_id
        }.forEach {
            // Only the stock's agent flag picks the compared field; the entry's own agent status
            // is not checked.
            if (item.isAgent()){
                if (it.container_no == item.container_no){
                    // indexOf returns the first element equal to the match, so duplicate equal
                    // entries give the earlier position.
                    index = list.indexOf(it)
                }
            }else{
                if (it.batch_number == item.batch_number){
                    index = list.indexOf(it)
                }
            }
        }
        return index
    }
}
