/*
 * Binds one goods line of an allot order into an item_allot_add_goods row. It builds an info line,
 * formats the quantity and the before and after unit prices according to the item's ifFixed mode,
 * and shows the price difference plus optional tare and net weight. The three isShow flags are
 * public switches that the caller sets before rows bind; a cleared flag replaces the matching
 * values with a dash. isOpenFixedWeight and shopSet are read once, when the adapter is built, so
 * later settings changes are not seen by that instance. Each optional view has its visibility set
 * in both branches, so recycled holders never keep state from an earlier item.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AllotOrderGoods
import cn.solsarex.android.saas.sales.entity.ShopSetEntity
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AllotGoodsNewAdapter(data: MutableList<AllotOrderGoods>?) : BaseQuickAdapter<AllotOrderGoods, BaseViewHolder>(R.layout.item_allot_add_goods, data) {
    /**
     * Read once at construction and used only in the fixed branch, where it decides whether the
     * weight is appended after the package count.
     */
    private val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()
    /**
     * When false, the after-allot unit price shows a dash instead of a number.
     */
    var isShowPrice = true
    /**
     * When false, both the before-allot unit price and the total cost show a dash.
     */
    var isShowCostPrice = true
    /**
     * When false, the unit price difference shows a dash and no colour span is applied.
     */
    var isShowAdjustPrice = true


    /**
     * Loaded once from SpUtils under "sp_shop_settings"; its is_tare and is_net_weight values
     * decide whether the tare and net weight row appears.
     */
    var shopSet: ShopSetEntity? = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
    override fun convert(helper: BaseViewHolder, item: AllotOrderGoods) {
        val mNameTextView = helper.getView<TextView>(R.id.tv_arrival_goods_name)
        val customerTextView = helper.getView<TextView>(R.id.tv_arrival_customer)
        val mCountTextView = helper.getView<TextView>(R.id.tv_allot_number)
        val mPriceDiffTextView = helper.getView<TextView>(R.id.tv_allot_price_diff)
        val mPriceBeforeTextView = helper.getView<TextView>(R.id.tv_allot_price_before)
        val mTotalCostView = helper.getView<TextView>(R.id.tv_allot_amount)
        val mPriceTextView = helper.getView<TextView>(R.id.tv_allot_price_after)
        val tareAndNetLayout = helper.getView<LinearLayout>(R.id.ll_net_and_tare)
        val mNetWeightTextView = helper.getView<TextView>(R.id.tv_net_weight)
        val mBoardNumberTextView = helper.getView<TextView>(R.id.tv_tare)

        mNameTextView.text = item.name
        // Agent items show owner_name and container_no, and other items show cat_name and
        // batch_number. Empty fields are skipped, and the two-space separator is added only when
        // something already precedes, so no line starts or ends with a gap.
        val sb = StringBuilder()
        if (item.isAgent()) {
            if (!TextUtils.isEmpty(item.owner_name)) {
                sb.append(item.owner_name)
            }
            if (!TextUtils.isEmpty(item.container_no)) {
                if (sb.isNotEmpty()) sb.append("  ")
                sb.append(item.container_no)
            }
        } else {
            if (!TextUtils.isEmpty(item.cat_name)) {
                sb.append(item.cat_name)
            }
            if (!TextUtils.isEmpty(item.batch_number)) {
                if (sb.isNotEmpty()) sb.append("  ")
                sb.append(item.batch_number)
            }

        }
        // The board number is added only when the board setting is on, so an item with a board
        // number still omits it when the setting is off.
        if (SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(item.board_number)) {
            if (sb.isNotEmpty()) sb.append("  ")
            sb.append("\u677f\u53f7\uff1a" + item.board_number)
        }

        // Hidden rather than left blank when no part was added, so the row collapses.
        if (sb.isNotEmpty()) {
            customerTextView.visibility = View.VISIBLE
            customerTextView.text = sb
        } else {
            customerTextView.visibility = View.GONE
        }

        // One branch fills count, costPrice and price from ifFixed. Fixed multi-unit and fixed
        // items use the raw prices with a package count. Bulk items and the final fallback pass
        // the prices through UnitUtils.getPriceWithUnit and show weight in the configured weight
        // unit.
        val count: String
        val costPrice: String?
        val price: String?
        if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
            count = NumberUtils.toStringDecimal(item.packageValue) + item.unit_name
            costPrice = item.cost_price
            price = item.price
        } else if (TransformUtil.isBulk(item.ifFixed)) {
            count = NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight)) + SystemSettingsUtils.getWeightUnit()
            costPrice = UnitUtils.getPriceWithUnit(false, item.cost_price)
            price = UnitUtils.getPriceWithUnit(false, item.price)
        } else if (TransformUtil.isFixed(item.ifFixed)) {
            // The parts are joined with no separator: the package count, then package_unit_name,
            // then the converted weight and weight unit only when isOpenFixedWeight is true.
            count = NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name + (if (isOpenFixedWeight) (NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight))) + SystemSettingsUtils.getWeightUnit() else "")
            costPrice = item.cost_price
            price = item.price
        } else {
            // The fallback shows both the package count and the weight, joined directly after each
            // other.
            count = NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name + NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight)) + SystemSettingsUtils.getWeightUnit()
            costPrice = UnitUtils.getPriceWithUnit(false, item.cost_price)
            price = UnitUtils.getPriceWithUnit(false, item.price)
        }

        // Comes from item.getTotalAmount() regardless of which branch ran above.
        val totalAmount = NumberUtils.toStringDecimal(item.getTotalAmount())
        mCountTextView.text = "\u8c03\u62e8\u6570\u91cf\uff1a" + count
        if (isShowPrice) {
            mPriceTextView.text = "\u8c03\u62e8\u540e\u5355\u4ef7\uff1a" + NumberUtils.toStringDecimal(price)
        } else {
            mPriceTextView.text = "\u8c03\u62e8\u540e\u5355\u4ef7\uff1a-"
        }
        if (isShowCostPrice) {
            mPriceBeforeTextView.text = "\u8c03\u62e8\u524d\u5355\u4ef7\uff1a" + NumberUtils.toStringDecimal(costPrice)
            mTotalCostView.text = "\u8c03\u62e8\u6210\u672c\uff1a" + totalAmount
        } else {
            mPriceBeforeTextView.text = "\u8c03\u62e8\u524d\u5355\u4ef7\uff1a-"
            mTotalCostView.text = "\u8c03\u62e8\u6210\u672c\uff1a-"
        }
        // The difference uses the same price strings as the labels, so both operands are in the
        // same unit after any conversion. For example, a price of 12.5 and a costPrice of 10 give
        // 2.5.
        if (isShowAdjustPrice) {
            val priceDiff = NumberUtils.toStringDecimal(
                NumberUtils.sub(
                    NumberUtils.toDouble(price),
                    NumberUtils.toDouble(costPrice)
                )
            )
            // Setting the text again replaces any earlier span, so a recycled row whose difference
            // is now zero loses the highlight colour.
            mPriceDiffTextView.text = "\u8c03\u62e8\u5355\u4ef7\u5dee\u989d\uff1a$priceDiff"
            // Only a non-zero difference gets color_24 after the colon, and a 0.0 result stays
            // plain.
            if (NumberUtils.toDouble(priceDiff) != 0.0) {
                SpanUtil.setTextColorSpanAfter(
                    mPriceDiffTextView,
                    ContextCompat.getColor(context, R.color.color_24), "\uff1a"
                )
            }
        } else {
            mPriceDiffTextView.text = "\u8c03\u62e8\u5355\u4ef7\u5dee\u989d\uff1a-"
        }

        // The row is shown only for items that are neither fixed multi-unit nor fixed, and only
        // when is_tare or is_net_weight differs from "0". Inside the row each child appears only
        // when its flag equals exactly "1", so any other value shows the layout with that child
        // hidden.
        if (!TransformUtil.isFixedMultiUnit(item.ifFixed) && !TransformUtil.isFixed(item.ifFixed) && (shopSet!!.is_tare != "0" || shopSet!!.is_net_weight != "0")) {
            tareAndNetLayout.visibility = View.VISIBLE
            if (shopSet!!.is_tare == "1") {
                mBoardNumberTextView.visibility = View.VISIBLE
                mBoardNumberTextView.text = "\u53bb\u76ae\uff1a" + NumberUtils.toStringDecimal(
                    UnitUtils.getWeightWithUnit(
                        item.tare
                    )
                ) + SystemSettingsUtils.getWeightUnit()
            } else {
                mBoardNumberTextView.visibility = View.GONE
            }
            if (shopSet!!.is_net_weight == "1") {
                mNetWeightTextView.visibility = View.VISIBLE
                // Net weight is weight minus tare, computed as doubles, turned back into a string
                // and then converted to the display unit. For example, weight 20 and tare 2 give
                // 18.0 before conversion.
                mNetWeightTextView.text = "\u51c0\u91cd\uff1a" + NumberUtils.toStringDecimal(
                    UnitUtils.getWeightWithUnit((NumberUtils.sub(NumberUtils.toDouble(item.weight), NumberUtils.toDouble(item.tare))).toString())
                ) + SystemSettingsUtils.getWeightUnit()
            } else {
                mNetWeightTextView.visibility = View.GONE
            }
        } else {
            tareAndNetLayout.visibility = View.GONE
        }
    }
}
