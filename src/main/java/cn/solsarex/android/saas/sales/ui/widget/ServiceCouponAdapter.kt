/*
 * Renders ServiceCoupon cards in one of three forms chosen by mMode, and can also update a card in
 * place when it is bound with a payload. convert sets the face value, the threshold text, the
 * expiry and the source tag, then the status icon, buttons and detail or rule sections for the
 * current mode. Each mode branch produces isValid, which then dims or restores the card. A bind
 * with a non-empty payload skips convert and only applies item.showDetail and item.select, so
 * callers flip those flags and notify with any payload. mMode affects only rows bound after it is
 * set.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.util.CommonUtils
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ServiceCoupon
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ServiceCouponAdapter(data: MutableList<ServiceCoupon>) : BaseQuickAdapter<ServiceCoupon, BaseViewHolder>(R.layout.item_service_coupon, data) {

    /**
     * The value 0 is the claim form and 1 is the state-icon form; every other value takes the
     * selectable form driven by canUse and select.
     */
    var mMode = 0

    override fun convert(helper: BaseViewHolder, item: ServiceCoupon) {
        val tvPrice = helper.getView(R.id.tv_price) as TextView
        // Type "0" shows an amount whose first character, the ¥ sign, is scaled to 70% size. Any
        // other type shows the value followed by 折; for example, 8.5 becomes "8.5折".
        if (item.type == "0") {
            val price = SpannableString("¥" + NumberUtils.toStringDecimal(item.value))
            price.setSpan(RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            tvPrice.text = price
        } else {
            helper.setText(R.id.tv_price, NumberUtils.toStringDecimal(item.value) + "折")
        }
        helper.setText(R.id.tv_customer_name, item.title)
        helper.setText(R.id.tv_overlying, item.overlying_text)
        helper.setText(R.id.tv_user_scope, item.use_scope_text)
        val tvName = helper.getView(R.id.tv_customer_name) as TextView
        val tvUseLimit = helper.getView(R.id.tv_use_amount) as TextView
        val imgStatus = helper.getView(R.id.img_status) as ImageView
        val tvExpireTime = helper.getView(R.id.tv_expire_time) as TextView
        val tvDetail = helper.getView(R.id.tv_detail) as TextView
        val tvGet = helper.getView(R.id.tv_get) as RoundTextView
        val tvUse = helper.getView(R.id.tv_use) as RoundTextView
        val imgSelect = helper.getView(R.id.img_select) as ImageView
        val llLeft = helper.getView<View>(R.id.ll_left)
        val rlBackground = helper.getView(R.id.rl_backgroud) as RoundLinearLayout
        val llDetail = helper.getView<View>(R.id.ll_detail)
        val llRule = helper.getView<View>(R.id.ll_rule)
        val viewLine = helper.getView<View>(R.id.viewLine)
        val llReason = helper.getView<View>(R.id.ll_reason)
        val reason = helper.getView(R.id.tv_reason) as TextView

        // A use_amount that parses to zero shows a no-threshold text. Otherwise the card shows
        // "满X元可用" with X formatted by toStringDecimal.
        if (NumberUtils.toDouble(item.use_amount) == 0.0) {
            tvUseLimit.text = "无使用门槛"
        } else {
            tvUseLimit.text = "满" + NumberUtils.toStringDecimal(item.use_amount) + "元可用"
        }

        tvExpireTime.text = item.expire_time_text
        // The background is reset to transparent on every full bind. This stops a recycled card
        // from keeping the grey set for unusable or expanded cards.
        rlBackground.setRvBackgroundColor(context.resources.getColor(R.color.transparent))

        var isValid = true
        if (mMode == 0) {
            // In this mode only state "1" makes the card look invalid.
            isValid = item.state != "1"
            if (item.state == "2") {//可领取
                imgStatus.visibility = View.GONE
            } else if (item.state == "1") {
                imgStatus.visibility = View.VISIBLE
                imgStatus.setImageResource(R.mipmap.icon_coupon_no)
            } else if (item.state == "3") {//已领取
                imgStatus.visibility = View.VISIBLE
                imgStatus.setImageResource(R.mipmap.icon_coupon_received)
            }
            // State "3" swaps the claim button for the use button. Every other state keeps the
            // claim button: red "立即领取" for state "2", and the pale "已领完" for any other state.
            if (item.state == "3") {
                tvGet.visibility = View.GONE
                tvUse.visibility = View.VISIBLE
            } else {
                tvGet.visibility = View.VISIBLE
                tvUse.visibility = View.GONE
                if (item.state == "2") {//可领取
                    tvGet.text = "立即领取"
                    tvGet.setRvBackgroundColor(context.resources.getColor(R.color.color_F40C0C))
                } else {
                    tvGet.text = "已领完"
                    tvGet.setRvBackgroundColor(context.resources.getColor(R.color.color_F98585))
                }
            }
            llDetail.visibility = View.GONE
            llRule.visibility = View.VISIBLE
        } else if (mMode == 1) {
            // In this mode only state "2" counts as invalid. Both buttons are hidden first, and
            // the use button comes back only for state "0".
            isValid = item.state != "2"
            tvGet.visibility = View.GONE
            tvUse.visibility = View.GONE
            if (item.state == "0") {//可使用
                tvUse.visibility = View.VISIBLE
                imgStatus.visibility = View.GONE
            } else if (item.state == "1") {
                imgStatus.visibility = View.VISIBLE
                imgStatus.setImageResource(R.mipmap.icon_coupon_used)
            } else if (item.state == "2") {
                imgStatus.visibility = View.VISIBLE
                imgStatus.setImageResource(R.mipmap.icon_coupon_expire)
            }
            llDetail.visibility = View.GONE
            llRule.visibility = View.VISIBLE
        } else {
            // Here validity is canUse alone. Usable cards show a select icon that reflects select
            // and keep the rules visible. Unusable cards instead show the detail, divider and
            // reason sections, hide the rules and get a grey background.
            isValid = item.canUse
            imgSelect.visibility = if (item.canUse) View.VISIBLE else View.GONE
            imgSelect.setImageResource(if (item.select) R.mipmap.button_select_02 else R.mipmap.button_select_01)
            tvGet.visibility = View.GONE
            imgStatus.visibility = View.GONE
            llDetail.visibility = if (item.canUse) View.GONE else View.VISIBLE
            viewLine.visibility = if (item.canUse) View.GONE else View.VISIBLE
            llReason.visibility = if (!item.canUse) View.VISIBLE else View.GONE
            if (!item.canUse) {
                // The unusable_reason entries are joined with a newline between them and none
                // after the last; for example, ["A","B"] gives "A\nB". A null or empty list leaves
                // the reason text empty.
                var reasonContent = ""
                var index = 0
                item.unusable_reason?.let {
                    for (content in it) {
                        reasonContent += content
                        if (index++ != it.size - 1) {//最后一个，则不加尾，不换行
                            reasonContent += "\n"//换行
                        }
                    }
                }
                reason.text = reasonContent
                llRule.visibility = View.GONE
                rlBackground.setRvBackgroundColor(context.resources.getColor(R.color.color_F3F4F6))
            } else {
                llRule.visibility = View.VISIBLE
            }
        }
        // This step runs after the mode branch, so the tvGet colour set here overrides the one
        // chosen earlier for that mode.
        if (!isValid) {
            CommonUtils.setAlpha(llLeft, 0.6f)
            tvName.setTextColor(context.resources.getColor(R.color.color_9CA3AF))
            tvExpireTime.setTextColor(context.resources.getColor(R.color.color_9CA3AF))
            tvDetail.setTextColor(context.resources.getColor(R.color.color_9CA3AF))
            tvGet.setRvBackgroundColor(context.resources.getColor(R.color.color_F98585))
        } else {
            CommonUtils.setAlpha(llLeft, 1f)
            tvName.setTextColor(context.resources.getColor(R.color.color_111928))
            tvExpireTime.setTextColor(context.resources.getColor(R.color.color_111928))
            tvDetail.setTextColor(context.resources.getColor(R.color.color_6b7280))
            tvGet.setRvBackgroundColor(context.resources.getColor(R.color.color_F40C0C))
        }
        val tag = helper.getView(R.id.tv_tag) as RoundTextView
        // Source "1" gets the red platform tag; any other value, null included, gets the blue
        // market tag.
        if (item.source == "1") {//平台券
            tag.text = "平台券"
            tag.setTextColor(context.resources.getColor(R.color.color_F40C0C))
            tag.setRvBackgroundColor(context.resources.getColor(R.color.color_ffeeee))
        } else {
            tag.text = "市场券"
            tag.setTextColor(context.resources.getColor(R.color.color_1A89FF))
            tag.setRvBackgroundColor(context.resources.getColor(R.color.color_E8F3FF))
        }
    }

    /**
     * With no payloads the base adapter does a full bind, which calls convert. With payloads, only
     * the expand state and the selection icon are refreshed.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Header rows come before the data in layout positions, so headerLayoutCount is
            // subtracted to get the data index.
            val item = data[position - headerLayoutCount]
            val tvDetail = holder.getView(R.id.tv_detail) as TextView
            val rlBackground = holder.getView(R.id.rl_backgroud) as RoundLinearLayout
            val llDetail = holder.getView(R.id.ll_detail) as LinearLayout
            val llRule = holder.getView(R.id.ll_rule) as LinearLayout
            if (item.showDetail) {
                tvDetail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow_down, 0)
                rlBackground.setRvBackgroundColor(context.resources.getColor(R.color.color_F3F4F6))
                // Unusable cards in the selectable mode already show their detail section, so for
                // them expanding toggles llRule instead of llDetail.
                if (mMode == 2 && !item.canUse) {
                    llRule.visibility = View.VISIBLE
                } else {
                    llDetail.visibility = View.VISIBLE
                }
            } else {
                tvDetail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow_down, 0)
                // Collapsing resets the background to transparent, the same value convert uses.
                rlBackground.setRvBackgroundColor(context.resources.getColor(R.color.transparent))
                if (mMode == 2 && !item.canUse) {
                    llRule.visibility = View.GONE
                } else {
                    llDetail.visibility = View.GONE
                }
            }
            // The selection icon is refreshed here so that toggling select only needs a payload
            // notify, not a full rebind.
            if (mMode == 2 && item.canUse) {
                val imgSelect = holder.getView(R.id.img_select) as ImageView
                imgSelect.setImageResource(if (item.select) R.mipmap.button_select_02 else R.mipmap.button_select_01)
            }
        }
    }
}
