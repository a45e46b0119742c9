/*
 * Lists adjustment log entries grouped under date headers. BaseSectionQuickAdapter binds header
 * items through convertHeader into the header layout and all other items through convert into the
 * entry layout. As a result, the date appears once per group instead of on every row.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.OwnerInitLogSection
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class OwnerInitLogAdapter2(data: MutableList<OwnerInitLogSection>) : BaseSectionQuickAdapter<OwnerInitLogSection, BaseViewHolder>(R.layout.item_list_account_log_header,R.layout.item_owe_lv_init_log2, data), LoadMoreModule {

    override fun convertHeader(helper: BaseViewHolder, item: OwnerInitLogSection) {
        helper.getView<TextView>(R.id.tv_date).text = item.header
    }

    /**
     * ownerInitLog may be null. Each field then becomes the text null, and
     * NumberUtils.toStringDecimal receives null for both amounts.
     */
    override fun convert(helper: BaseViewHolder, item: OwnerInitLogSection) {
        val tvCreateUserName = helper.getView<TextView>(R.id.tv_create_user_name)
        val tvAmountBefore = helper.getView<TextView>(R.id.tv_amount_before)
        val tvAmountAfter = helper.getView<TextView>(R.id.tv_amount_after)
        val tvNote = helper.getView<TextView>(R.id.tv_note)

        tvCreateUserName.text = "操作人: ${item.ownerInitLog?.create_user_name}"
        tvAmountBefore.text = "调整前金额: ${NumberUtils.toStringDecimal(item.ownerInitLog?.before_init_amount)}"
        tvAmountAfter.text = "调整后金额: ${NumberUtils.toStringDecimal(item.ownerInitLog?.init_amount)}"
        tvNote.text = "备注: ${item.ownerInitLog?.note}"

    }
}
