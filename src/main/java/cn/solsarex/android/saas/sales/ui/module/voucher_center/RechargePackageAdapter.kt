/*
 * Binds one recharge package row: price, signature and verification counts, the experience and
 * checked badges, and a rounded card whose fill and border follow the item's checked flag.
 */
package cn.solsarex.android.saas.sales.ui.module.voucher_center

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.recharges.RechargePackageBean
import cn.solsarex.android.saas.sales.kotlin_ext.toNumber
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundRelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class RechargePackageAdapter(var datas: MutableList<RechargePackageBean>) : BaseQuickAdapter<RechargePackageBean, BaseViewHolder>(R.layout.item_recharge_package, datas) {

    override fun convert(helper: BaseViewHolder, item: RechargePackageBean) {
        // The experience badge shows only when experience is exactly "1"; any other value, null
        // included, hides it.
        helper.setText(R.id.tv_price, "¥" + item.price.toNumber())
                .setText(R.id.tv_signature, "${item.sign_num.toNumber()}份电子签名")
                .setText(R.id.tv_id_card, "${item.certification_num.toNumber()}个客户实名认证")
                .setGone(R.id.iv_experience_flag, item.experience != "1")
                .setGone(R.id.iv_checked_flag, !item.checked)

        val rl_content = helper.getView<RoundRelativeLayout>(R.id.rl_content)
        // Rows are recycled, so radius and stroke width are set again on every bind instead of
        // being assumed.
        rl_content.delegate.cornerRadius = UiUtils.dp2px(10F)
        rl_content.delegate.strokeWidth = UiUtils.dp2px(1F)
        // Both branches set the fill and the stroke, so a recycled row never keeps the colors of
        // the other state.
        if (item.checked) {
            rl_content.delegate.backgroundColor = ContextCompat.getColor(context, R.color.color_fffcef)
            rl_content.delegate.strokeColor = ContextCompat.getColor(context, R.color.color_f1d194)
        } else {
            rl_content.delegate.backgroundColor = ContextCompat.getColor(context, R.color.white)
            rl_content.delegate.strokeColor = ContextCompat.getColor(context, R.color.color_e3)
        }

        // Called after the delegate changes so the card is laid out and drawn again with them.
        rl_content.requestLayout()
    }
}
