/*
 * Binds cart goods into item_agent_good_cart_new rows with alternating background stripes. The
 * item's ifFixed kind chooses the quantity text, which can include a line break before a weight.
 * Every price is turned into a decimal and money-formatted before display. isPurchase controls the
 * subtotal, and isModify with the item's id and can_delete controls left swiping. Both flags
 * should be set before the rows bind.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout

class AgentGoodCartNewAdapter(data: MutableList<GoodsItem>?) : BaseQuickAdapter<GoodsItem, BaseViewHolder>(R.layout.item_agent_good_cart_new, data) {

    var isPurchase = false
    var isModify = false
    /**
     * Captured once at construction; later changes to the setting are not seen by this adapter.
     */
    private val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()
    override fun convert(helper: BaseViewHolder, item: GoodsItem) {
        // Even layout positions get white and odd ones get color_F9FAFB. The position is read at
        // bind time, so a row that moves without rebinding keeps its old stripe.
        helper.getView<LinearLayout>(R.id.llWrapper).setBackgroundColor(ContextCompat.getColor(context, if (helper.layoutPosition % 2 == 0) R.color.white else R.color.color_F9FAFB));

        val tvGoodsNumber = helper.getView<TextView>(R.id.tv_goods_number)
        val tvGoodsPrice = helper.getView<TextView>(R.id.tv_goods_price)
        val tvSubTotal = helper.getView<TextView>(R.id.tv_sub_total)
        val easySwipeMenuLayout = helper.getView<EasySwipeMenuLayout>(R.id.easySwipeMenuLayout)
        helper.setText(R.id.tv_goods_name, item.name)
        val numberText: String
        val priceText: String
        if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
            numberText = NumberUtils.toStringDecimal(item.packageValue) + item.unit_name
            // A null price becomes an empty string so that priceText stays non-null for the
            // formatting step below.
            priceText = item.price ?: ""
        } else if (TransformUtil.isFixed(item.ifFixed)) {
            // With the fixed-weight setting on, the weight goes on a second line under the package
            // count. With it off, only the package count and unit appear.
            numberText = "${item.packageValue}${item.package_unit_name}${if (isOpenFixedWeight)"\n" + NumberUtils.toStringDecimal(item.weightWithUnit) + SystemSettingsUtils.getWeightUnit() else ""}"
            priceText = item.price ?: ""
        } else if (TransformUtil.isBulk(item.ifFixed)) {
            numberText = NumberUtils.toStringDecimal(item.netWeightWithUnit) + SystemSettingsUtils.getWeightUnit();
            priceText = UnitUtils.getPriceWithUnit(false, item.price)
        } else {
            //非定重销售的多单位
            numberText = "${item.packageValue}${item.package_unit_name}\n" + NumberUtils.toStringDecimal(item.netWeightWithUnit) + SystemSettingsUtils.getWeightUnit();
            priceText = UnitUtils.getPriceWithUnit(false, item.price)
        }
        tvGoodsNumber.text = numberText
        // All four branches go through the same decimal conversion and money formatting, including
        // the unit-suffixed text from getPriceWithUnit.
        tvGoodsPrice.text = NumberUtils.toStringDecimal(priceText).formatMoneyText(false)
        // When isPurchase is false, this method leaves the subtotal view's visibility and text as
        // they are.
        if (isPurchase) {
            tvSubTotal.visibility = View.VISIBLE
            tvSubTotal.text = NumberUtils.toStringDecimal(item.amount).formatMoneyText(false);
        }
        // The same swipe rule applies: a saved item in modify mode needs can_delete "1", while
        // items without an id, or any item outside modify mode, can always be swiped.
        easySwipeMenuLayout.setCanLeftSwipe(if (!TextUtils.isEmpty(item.can_delete) && "1" == item.can_delete && isModify && !TextUtils.isEmpty(item.id)) {
            true
        } else {
            TextUtils.isEmpty(item.id) || !isModify
        })
        // Item clicks are forwarded from the content view using the holder's current layout
        // position.
        helper.getView<View>(R.id.content).setOnClickListener { v -> getOnItemClickListener()?.onItemClick(this@AgentGoodCartNewAdapter, v, helper.layoutPosition) }
    }

}
