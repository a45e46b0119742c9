/*
 * Binds each coupon of a store to a row in the coupon management list, and supports load-more
 * paging through LoadMoreModule. One pass of convert sets the audience tag, a status icon, the
 * amount and threshold text, the title, the pick window and the picked ratio. It then chooses the
 * action buttons and dims the row. Both the status icon and the dimming depend on two fields:
 * status "0" and is_expire "1". Every view whose look depends on the item is set in both
 * directions, because the row views are recycled between items.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreCouponListResult
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.util.SpanUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class StoreCouponManageAdapter(data: MutableList<StoreCouponListResult>) :
    BaseQuickAdapter<StoreCouponListResult, BaseViewHolder>(
        R.layout.item_store_coupon_manage, data
    ), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: StoreCouponListResult) {
        val tvType = helper.getView<TextView>(R.id.tv_type_storeCouponManageItem)
        // Type "0" hides the audience tag. Types "1" and "2" show it, each with its own label and
        // background drawable.
        when (item.coupon_type) {

            "0" -> {
                tvType.visibility = View.GONE
            }

            "1" -> {
                tvType.visibility = View.VISIBLE
                tvType.text = "新人专享"
                tvType.setBackgroundResource(R.drawable.shape_store_coupon_type_new)
            }

            "2" -> {
                tvType.visibility = View.VISIBLE
                tvType.text = "专属客户"
                tvType.setBackgroundResource(R.drawable.shape_store_coupon_type_only)
            }

        }

        val ivState = helper.getView<ImageView>(R.id.iv_state_storeCouponManageItem)
        // Status "0" is checked first, so it takes precedence over expiry. An item with status "0"
        // and is_expire "1" shows the not-online icon, not the expired icon.
        if (item.status == "0") {
            ivState.visibility = View.VISIBLE
            ivState.setImageResource(R.mipmap.ic_store_coupon_no_online)
        } else if (item.is_expire == "1") {
            ivState.visibility = View.VISIBLE
            ivState.setImageResource(R.mipmap.ic_store_coupon_no_efficient)
        } else {
            ivState.visibility = View.GONE
        }

        val tvAmount = helper.getView<TextView>(R.id.tv_amount_storeCouponManageItem)
        // The amount is formatted with NumberUtils.toStringDecimal and then
        // formatMoneyText(false), and "元" is appended. SpanUtil receives this text together with
        // the tag "元" and the value 14f.
        SpanUtil.setTextSizeSpanContainTag(context,
            tvAmount, NumberUtils.toStringDecimal(item.amount).formatMoneyText(
                false
            ) + "元",

            "元", 14f
        )

        val tvUseAmount = helper.getView<TextView>(R.id.tv_user_amount_storeCouponManageItem)
        // A use_amount that NumberUtils reads as 0.0 shows the no-threshold label. Any other value
        // shows the "满…元可用" form, for example "满50元可用".
        tvUseAmount.text = if (NumberUtils.toDouble(item.use_amount) == 0.0) {
            "无门槛"
        } else {
            "满" + NumberUtils.toStringDecimal(item.use_amount) + "元可用"
        }

        helper.getView<TextView>(R.id.tv_name_storeCouponManageItem).text = item.title

        val tvPickTime = helper.getView<TextView>(R.id.tv_pick_time_storeCouponManageItem)
        // Only the start time is tested. When the start is present, the end is printed as it is,
        // even if it is empty.
        if (item.pick_start_time.isNullOrEmpty()) {
            tvPickTime.text = "领取时间:不限"
        } else {
            tvPickTime.text = "领取时间:${item.pick_start_time}至${item.pick_end_time}"
        }

        helper.getView<TextView>(R.id.tv_percent_storeCouponManageItem).text =
            "领取占比:${item.picked_count}/${item.total_count}"

        val tvDelete = helper.getView<TextView>(R.id.tv_delete_storeCouponManageItem)
        val tvDownOrUp = helper.getView<TextView>(R.id.tv_down_or_up_storeCouponManageItem)
        val tvEdit = helper.getView<TextView>(R.id.tv_edit_storeCouponManageItem)
        // Status "0" shows delete and labels the toggle "发布". Any other status hides delete and
        // labels the toggle "下架". Edit and the toggle are visible in both cases.
        if (item.status == "0") {
            tvDelete.visibility = View.VISIBLE
            tvDownOrUp.visibility = View.VISIBLE
            tvDownOrUp.text = "发布"
            tvEdit.visibility = View.VISIBLE
        } else {
            tvDelete.visibility = View.GONE
            tvDownOrUp.visibility = View.VISIBLE
            tvDownOrUp.text = "下架"
            tvEdit.visibility = View.VISIBLE
        }

        // Rows that are expired or have status "0" drop six text views to half opacity. The else
        // branch restores full opacity so that a recycled row does not stay dimmed.
        if (item.is_expire == "1" || item.status == "0") {
            tvType.alpha = .5f
            tvAmount.alpha = .5f
            tvUseAmount.alpha = .5f
            helper.getView<TextView>(R.id.tv_name_storeCouponManageItem).alpha = .5f
            tvPickTime.alpha = .5f
            helper.getView<TextView>(R.id.tv_percent_storeCouponManageItem).alpha = .5f
        } else {
            tvType.alpha = 1f
            tvAmount.alpha = 1f
            tvUseAmount.alpha = 1f
            helper.getView<TextView>(R.id.tv_name_storeCouponManageItem).alpha = 1f
            tvPickTime.alpha = 1f
            helper.getView<TextView>(R.id.tv_percent_storeCouponManageItem).alpha = 1f
        }

    }
}
