/*
 * Binds each cart line of goods into an item_agent_good_cart row. The item's ifFixed kind decides
 * how quantity and price are worded. The isPurchase flag decides whether the subtotal column
 * shows. isModify, together with the item's id and can_delete, decides whether the row can be
 * swiped left. Set both flags before binding, because rows already drawn keep their old state
 * until they are rebound.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout

class AgentGoodCartAdapter(data: MutableList<GoodsItem>?) :
        BaseQuickAdapter<GoodsItem, BaseViewHolder>(R.layout.item_agent_good_cart, data) {

    var isPurchase = false
    var isModify = false
    /**
     * Read once when the adapter is built, so a settings change made later only shows in a new
     * adapter.
     */
    private val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()

    override fun convert(helper: BaseViewHolder, item: GoodsItem) {
        val tvGoodsNumber = helper.getView<TextView>(R.id.tv_goods_number)
        val tvGoodsPrice = helper.getView<TextView>(R.id.tv_goods_price)
        val tvSubTotal = helper.getView<TextView>(R.id.tv_sub_total)
        val easySwipeMenuLayout = helper.getView<EasySwipeMenuLayout>(R.id.easySwipeMenuLayout)
        helper.setText(R.id.tv_goods_name, item.name)

        val numberText: String
        val priceText: String?
        if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
            numberText = NumberUtils.toStringDecimal(item.packageValue).toString() + item.unit_name
            priceText = item.price
        } else if (TransformUtil.isFixed(item.ifFixed)) {
            numberText = "${item.packageValue}${item.package_unit_name}${if (isOpenFixedWeight)NumberUtils.toStringDecimal(item.weightWithUnit) + SystemSettingsUtils.getWeightUnit()else ""}"
            priceText = item.price
        } else if (TransformUtil.isBulk(item.ifFixed)) {
            numberText = NumberUtils.toStringDecimal(item.netWeightWithUnit) + SystemSettingsUtils.getWeightUnit()
            priceText = UnitUtils.getPriceWithUnit(false,item.price)
        } else {
            //非定重销售的多单位
            numberText = item.packageValue + item.package_unit_name + NumberUtils.toStringDecimal(item.netWeightWithUnit) + SystemSettingsUtils.getWeightUnit()
            priceText = UnitUtils.getPriceWithUnit(false,item.price)
        }
        tvGoodsNumber.text = numberText
        tvGoodsPrice.text = priceText
        // Both branches set visibility and gravity, so a recycled row always drops the previous
        // item's layout.
        if (isPurchase) {
            tvSubTotal.visibility = View.VISIBLE
            tvGoodsPrice.gravity = Gravity.CENTER
            tvSubTotal.text = item.amount
        } else {
            tvGoodsPrice.gravity = Gravity.LEFT
            tvSubTotal.visibility = View.GONE
        }
        // Swiping is allowed when a saved item in modify mode has can_delete "1", or whenever the
        // id is empty or modify mode is off. For example, isModify true, id "5" and can_delete "0"
        // give false, so the row is locked.
        easySwipeMenuLayout.setCanLeftSwipe(if (!TextUtils.isEmpty(item.can_delete) && "1" == item.can_delete && isModify && !TextUtils.isEmpty(item.id)) {
            true
        } else {
            TextUtils.isEmpty(item.id) || !isModify
        })
        // Clicks on the content view go to the adapter's item click listener with the position the
        // holder has at click time.
        helper.getView<View>(R.id.content).setOnClickListener { v -> getOnItemClickListener()?.onItemClick(this@AgentGoodCartAdapter, v, helper.layoutPosition) }
    }
}
