/*
 * Lists shops in a renewal order confirmation. It reuses the renewal item layout, but it hides the
 * renewal-count line and puts the renewal period text in the end-date slot. The amount is
 * formatted by formatMoneyText without bold.
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CompanyShopParams
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class RenewalConfirmOrderAdapter(list: MutableList<CompanyShopParams>?) : BaseQuickAdapter<CompanyShopParams, BaseViewHolder>(R.layout.item_renewal_confirm_order, list) {

    override fun convert(helper: BaseViewHolder, item: CompanyShopParams) {
        // tv_renew_count is hidden on every row, so the layout only shows name, period and price
        // here.
        helper.setText(R.id.tv_name, item.shop_name)
                .setGone(R.id.tv_renew_count, true)
                .setText(R.id.tv_valid_end_time, "续费周期：${item.renew_text}")
                .setText(R.id.tv_price, item.renew_amount.formatMoneyText(isBold = false))
    }
}
