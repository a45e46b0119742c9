/*
 * Renders a customer's receipt documents as table rows whose columns are built at bind time from a
 * configurable column list, with payment-status flags and alternating row shading. Each bind works
 * out whether the document's expiry is still ahead and toggles the two flags. It then clears the
 * field container and appends one fixed-width TextView for each visible, recognised column, in
 * customSetList order. The list is read on every bind, so its contents and order decide the row
 * layout, and the load-more module is mixed in for paging.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CustomSet
import cn.solsarex.android.saas.sales.entity.CustomerDoc
import cn.solsarex.android.saas.sales.util.DensityUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CustomerReceiptsAdapter(data: MutableList<CustomerDoc>) : BaseQuickAdapter<CustomerDoc, BaseViewHolder>(R.layout.item_custom_receipt_list, data), LoadMoreModule {

    /**
     * Column configuration: each entry with is_show "1" and a known field name adds one cell,
     * while entries with any other is_show value or an unrecognised field add nothing. Rows bound
     * before this list changes keep their old cells until they are bound again.
     */
    var customSetList: ArrayList<CustomSet> = ArrayList()

    override fun convert(helper: BaseViewHolder, item: CustomerDoc) {
        // expire_time is treated as seconds and scaled to milliseconds before it is compared with
        // the clock; for example, 1000 becomes 1,000,000 ms, which is long past, so isValid is
        // false.
        val isValid = NumberUtils.toLong(item.expire_time) * 1000 - System.currentTimeMillis() > 0
        //在有效期内显示待支付；不在有效期内且为线上订单时显示线上支付
        helper.setGone(R.id.tv_wait_pay_flag,!isValid)
        // The two flags never show together, because the wait flag needs isValid while the online
        // flag needs isValid to be false and is_online_order to be exactly "1".
        helper.setGone(R.id.tv_online_pay_flag,isValid || (item.is_online_order != "1"))
        val customFieldGroup = helper.getView<LinearLayout>(R.id.custom_filed_group)

        customFieldGroup.setPadding(DensityUtil.dip2px(context, 12f),
                0, DensityUtil.dip2px(context, 12f), 0)
        // Even positions are white and odd ones use the color_F3F4F6 resource; both branches set a
        // colour because a recycled row may still carry the other one.
        if (helper.layoutPosition % 2 == 0) {
            helper.itemView.setBackgroundColor(Color.WHITE)
        } else {
            helper.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_F3F4F6))
        }
        // Dp sizes are converted to pixels once per bind. The 92 dp width is shared by the date,
        // received and prepaid cells, 83 dp by the discount and receivable cells, and 72 dp by the
        // receipt user name cell.
        val customSize8LeftPadding = DensityUtil.dip2px(context, 8f)
        val customSize8RightPadding = DensityUtil.dip2px(context, 8f)
        val customSize92Width = DensityUtil.dip2px(context, 92f)
        val customSize72Width = DensityUtil.dip2px(context, 72f)
        val customSize83Width = DensityUtil.dip2px(context, 83f)
        // Recycled rows still hold the previous item's cells, so the container is emptied before
        // rebuilding; otherwise cells would pile up on each rebind.
        customFieldGroup.removeAllViews()
        for (customSet in customSetList) {
            if (customSet.is_show == "1") {
                if (customSet.field == "tdate") {
                    val textView = TextView(context)
                    textView.text = item.tdate
                    textView.setTextColor(ContextCompat.getColor(context, R.color.color_1F2A37))
                    textView.textSize = 14f
                    textView.gravity = Gravity.CENTER_VERTICAL
                    val params = LinearLayout.LayoutParams(customSize92Width, ViewGroup.LayoutParams.MATCH_PARENT)
                    customFieldGroup.addView(textView, params)
                } else if (customSet.field == "receipt_user_name") {
                    val textView = TextView(context)
                    textView.text = item.receipt_user_name
                    textView.setTextColor(ContextCompat.getColor(context, R.color.color_1F2A37))
                    textView.textSize = 14f
                    textView.gravity = Gravity.CENTER_VERTICAL
                    textView.setPadding(customSize8LeftPadding, 0, 0, 0)
                    val params = LinearLayout.LayoutParams(customSize72Width, ViewGroup.LayoutParams.MATCH_PARENT)
                    customFieldGroup.addView(textView, params)
                } else if (customSet.field == "amount_received") {
                    val textView = TextView(context)
                    textView.text = NumberUtils.toStringDecimal(item.amount_received)
                    textView.setTextColor(ContextCompat.getColor(context, R.color.color_1F2A37))
                    textView.textSize = 14f
                    // Amount cells align right with 8 dp of right padding, except
                    // amount_receivable, which has no padding; only amount_received is drawn with
                    // fake bold.
                    textView.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                    textView.setPadding(0, 0, customSize8RightPadding, 0)
                    textView.paint.isFakeBoldText = true
                    val params = LinearLayout.LayoutParams(customSize92Width, ViewGroup.LayoutParams.MATCH_PARENT)
                    customFieldGroup.addView(textView, params)
                } else if (customSet.field == "discount_amount") {
                    val textView = TextView(context)
                    textView.text = NumberUtils.toStringDecimal(item.discount_amount)
                    textView.setTextColor(ContextCompat.getColor(context, R.color.color_1F2A37))
                    textView.textSize = 14f
                    textView.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                    textView.setPadding(0, 0, customSize8RightPadding, 0)
                    val params = LinearLayout.LayoutParams(customSize83Width, ViewGroup.LayoutParams.MATCH_PARENT)
                    customFieldGroup.addView(textView, params)
                } else if (customSet.field == "prepare_receipt_amount") {
                    val textView = TextView(context)
                    textView.text = NumberUtils.toStringDecimal(item.prepare_receipt_amount)
                    textView.setTextColor(ContextCompat.getColor(context, R.color.color_1F2A37))
                    textView.textSize = 14f
                    textView.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                    textView.setPadding(0, 0, customSize8RightPadding, 0)
                    val params = LinearLayout.LayoutParams(customSize92Width, ViewGroup.LayoutParams.MATCH_PARENT)
                    customFieldGroup.addView(textView, params)
                } else if (customSet.field == "amount_receivable") {
                    val textView = TextView(context)
                    textView.text = NumberUtils.toStringDecimal(item.amount_receivable)
                    textView.setTextColor(ContextCompat.getColor(context, R.color.color_1F2A37))
                    textView.textSize = 14f
                    textView.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                    val params = LinearLayout.LayoutParams(customSize83Width, ViewGroup.LayoutParams.MATCH_PARENT)
                    customFieldGroup.addView(textView, params)
                }
            }
        }
    }
}
