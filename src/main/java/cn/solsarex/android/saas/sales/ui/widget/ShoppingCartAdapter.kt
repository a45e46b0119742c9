/*
 * Shows cart goods grouped by board, deciding from the previous row whether to draw a divider and
 * a board header. The count, weight and price columns depend on the goods type in ifFixed and on
 * settings from SystemSettingsUtils. Clicks on the content view go to the item click listener.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.util.NumberUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ShoppingCartAdapter(data: MutableList<GoodsItem>) : BaseQuickAdapter<GoodsItem, BaseViewHolder>(R.layout.item_shopping_cart, data) {

    /**
     * Read once when the adapter is built, so a later change to this setting is seen only by a new
     * adapter.
     */
    private val isOpenFixedWeight: Boolean = SystemSettingsUtils.isOpenFixedWeight()

    override fun convert(helper: BaseViewHolder, item: GoodsItem) {
        helper.setText(R.id.tv_board_number, "板号：${item.board_number}")
                .setText(R.id.tv_name, item.name)
                .setText(R.id.tv_total, NumberUtil.numberDeal2(item.amount))
                .setGone(R.id.tv_self_info, item.isAgent)
                .setGone(R.id.tv_agent_info, !item.isAgent)
                .setText(R.id.tv_self_info, item.batch_number)
                .setText(R.id.tv_agent_info, "${item.container_no}  ${item.owner_name}")

        val lineMark = helper.getView<View>(R.id.view_line_classify)
        val classifyText = helper.getView<LinearLayout>(R.id.ll_board_classify)
        val goodsNumber = helper.getView<TextView>(R.id.tv_goods_number) //件数
        val goodsWeight = helper.getView<TextView>(R.id.tv_goods_weight) //重量
        val goodsPrice = helper.getView<TextView>(R.id.tv_goods_price) //价格

        // The first row never has a divider. It shows the board header only for a real board id,
        // meaning one that is non-empty and not "0".
        if (helper.layoutPosition == 0) {
            lineMark.visibility = View.GONE

            if (!TextUtils.isEmpty(item.board_id) && "0" != item.board_id) {//直营没有分类
                classifyText.visibility = View.VISIBLE
            } else {
                classifyText.visibility = View.GONE
            }
        } else {
            // Reads data at layoutPosition - 1, which assumes layoutPosition equals the item's
            // index in data. When both rows have real board ids, a new id starts a group: previous
            // 5 and current 7 show divider and header, while 5 then 5 hide both.
            if (!TextUtils.isEmpty(item.board_id) && "0" != item.board_id && !TextUtils.isEmpty(data[helper.layoutPosition - 1].board_id) && "0" != data[helper.layoutPosition - 1].board_id) {
                if (item.board_id != data[helper.layoutPosition - 1].board_id) {//与前面不同则显示
                    lineMark.visibility = View.VISIBLE
                    classifyText.visibility = View.VISIBLE
                } else {//与前面相同则隐藏
                    lineMark.visibility = View.GONE
                    classifyText.visibility = View.GONE
                }
            } else {//直营没有分类 与代卖产品分类
                // A "0" row right after a real board row gets only a divider, marking where board
                // goods end. The header is always hidden on this path.
                if ("0" == item.board_id && !TextUtils.isEmpty(data[helper.layoutPosition - 1].board_id) && "0" != data[helper.layoutPosition - 1].board_id) {//第一个是直营的
                    lineMark.visibility = View.VISIBLE
                } else {
                    lineMark.visibility = View.GONE
                }
                classifyText.visibility = View.GONE
            }
        }

        //是否算计量单位
        val isOpenCalibration = "2" == SystemSettingsUtils.getSellTemplateId() && TransformUtil.isCalibration(item.ifFixed) && ("0" != item.compute_price_unit_id)

        // The first matching type wins. Fixed multi-unit goods show no weight, and fixed goods
        // show weight only when fixed weight is open. Bulk goods show no count. Other goods show
        // sales_price when isOpenCalibration holds, and the unit-adjusted price otherwise.
        if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
            goodsNumber.text = item.packageValue  //件数
            goodsWeight.text = "-"  //重量
            goodsPrice.text = NumberUtils.toStringDecimal(item.price)  //价格
        } else if (TransformUtil.isFixed(item.ifFixed)) {
            goodsNumber.text = item.packageValue  //件数
            goodsWeight.text = if (isOpenFixedWeight) NumberUtils.toStringDecimal(item.netWeightWithUnit) else "-"  //重量
            goodsPrice.text = NumberUtils.toStringDecimal(item.price)  //价格
        } else if (TransformUtil.isBulk(item.ifFixed)) {
            goodsNumber.text = "-"  //件数
            goodsWeight.text = NumberUtils.toStringDecimal(item.netWeightWithUnit)  //重量
            goodsPrice.text = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, item.price))  //价格
        } else {
            goodsNumber.text = item.packageValue  //件数
            goodsWeight.text = NumberUtils.toStringDecimal(item.netWeightWithUnit)  //重量
            goodsPrice.text = if (isOpenCalibration) NumberUtils.toStringDecimal(item.sales_price) else NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, item.price))  //价格
        }

        // The position is read at click time, so it stays current after rows move. Nothing happens
        // if no item click listener is set.
        helper.getView<View>(R.id.content).setOnClickListener { v ->
            getOnItemClickListener()?.onItemClick(this@ShoppingCartAdapter, v, helper.layoutPosition)
        }
    }
}
