/*
 * Shows a sectioned bank list: letter header rows from item_char_header and bank rows from
 * item_bank. The base section adapter decides for each item whether convertHeader or convert binds
 * it, and the bank whose code equals mSelectCode is drawn in red.
 */
package cn.solsarex.android.saas.sales.ui.widget.wallet

import android.graphics.Color
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.wallet.BankInfoMutiEntity

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class BankSelectAdapter(data: MutableList<BankInfoMutiEntity>?) :
        BaseSectionQuickAdapter<BankInfoMutiEntity, BaseViewHolder>(R.layout.item_char_header,
                R.layout.item_bank, data) {
    /**
     * Holds the bank code of the highlighted row. It is compared during binding, so rows must be
     * bound again after it changes before the colour moves.
     */
    var mSelectCode: String? = null

    override fun convertHeader(helper: BaseViewHolder, item: BankInfoMutiEntity) {
        helper.getView<TextView>(R.id.tv_title).text = item.header
    }

    override fun convert(helper: BaseViewHolder, item: BankInfoMutiEntity) {
        val tvBankName = helper.getView<TextView>(R.id.tv_name)
        val bank = item.bankInfo
        tvBankName.text = bank?.bankName
        // When bankInfo is null, the left side is null. Such a row turns red only while
        // mSelectCode is also null.
        if (bank?.bankCode == mSelectCode) {
            tvBankName.setTextColor(Color.parseColor("#ef2505"))
        } else {
            tvBankName.setTextColor(Color.parseColor("#2f2f2f"))
        }
    }

}
