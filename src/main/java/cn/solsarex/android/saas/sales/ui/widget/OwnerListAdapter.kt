/*
 * Lists owners under section headers. Each row shows an initial badge, the name, a disabled flag
 * and the payable balance, and the balance is tinted when it is positive.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Color
import android.widget.TextView
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.OwnerListItemEntity
import cn.solsarex.android.saas.sales.util.BigDecimalUtils
import cn.solsarex.android.saas.sales.util.SpanUtil
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class OwnerListAdapter(data: MutableList<OwnerListItemEntity>) : BaseSectionQuickAdapter<OwnerListItemEntity, BaseViewHolder>(
    R.layout.item_agent_list_header,
    R.layout.item_owner_list,
    data) {

    override fun convertHeader(helper: BaseViewHolder, item: OwnerListItemEntity) {
        helper.getView<TextView>(R.id.title).text = item.header
    }

    override fun convert(helper: BaseViewHolder, item: OwnerListItemEntity) {
        val tvTag = helper.getView<TextView>(R.id.tv_tag)
        // The badge is the first character of the name, so a name Alpha gives A. A null or empty
        // name gives an empty badge instead of reaching substring.
        val strTag = if(item.item?.name.isNullOrEmpty()){
            ""
        }else{
            item.item?.name?.substring(0, 1)
        }
        tvTag.text = strTag

        val tvName = helper.getView<TextView>(R.id.tv_name)
        tvName.text = item.item?.name

        // The flag shows only when state is the string "1". Any other value, including null, hides
        // it.
        helper.setVisible(R.id.tv_disable_flag,item.item?.state == "1")

        val tvAmount = helper.getView<TextView>(R.id.tv_amount_remain)
        // Rebuilding the text on every bind drops any span a recycled row carried, so only
        // positive balances end up coloured. For example, amount_remain 120.50 gives 应付余额:
        // ¥120.50, and the span covers ¥120.50.
        tvAmount.text = "应付余额: ¥${item.item?.amount_remain}"
        if (BigDecimalUtils.greaterOther(item.item?.amount_remain,0)){
            SpanUtil.setTextColorSpan(tvAmount,Color.parseColor("#D65540"),"¥${item.item?.amount_remain}")
        }
    }
}
