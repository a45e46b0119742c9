/*
 * Lists shops to renew using the same item layout as the confirmation list. Every line is filled
 * in: name, period, valid-until date and a non-bold formatted amount.
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.RenewalShopInfoEntity
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class RenewalShopInfoAdapter(list: MutableList<RenewalShopInfoEntity>?) : BaseQuickAdapter<RenewalShopInfoEntity, BaseViewHolder>(R.layout.item_renewal_confirm_order, list)  {

    override fun convert(helper: BaseViewHolder, item: RenewalShopInfoEntity) {
        // The period is the count followed directly by date_text, for example 3 and "months"
        // giving "3months" after the label.
        helper.setText(R.id.tv_name, item.shop_name)
                .setText(R.id.tv_renew_count, "续费周期：${item.renew_count}${item.date_text}")
                .setText(R.id.tv_valid_end_time, "有效期至 ${item.valid_end_time}")
                .setText(R.id.tv_price, item.renew_amount.formatMoneyText(isBold = false))
    }
}
