/*
 * Shows payment types as a checkable text list and supports BaseQuickAdapter's load-more module.
 * The row whose payment_type_id equals selectId gets color_F40C0C text and a visible check icon;
 * all others get color_30 and a hidden icon. Both branches set both views because rows are reused.
 * With ==, a null selectId matches a type whose id is null, and a changed selectId shows only
 * after a rebind.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AccountsType

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AccountsTypeAdapter(data: MutableList<AccountsType>?) : BaseQuickAdapter<AccountsType, BaseViewHolder>(R.layout.item_list_check_text, data), LoadMoreModule {

    var selectId: String? = null

    override fun convert(helper: BaseViewHolder, item: AccountsType) {
        val tvText: TextView = helper.getView(R.id.text_content)
        val icCheck: ImageView = helper.getView(R.id.iv_check)
        tvText.text = item.name
        if (selectId == item.payment_type_id) {
            tvText.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
            icCheck.visibility = View.VISIBLE
        } else {
            tvText.setTextColor(ContextCompat.getColor(context, R.color.color_30))
            icCheck.visibility = View.GONE
        }
    }
}
