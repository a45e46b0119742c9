/*
 * Draws accounts as grid cells with a type icon. The one whose accountId equals selectId gets a
 * white background, a #F40C0C border and a check mark. Because selectId is compared with ==, a
 * null selectId matches any account whose accountId is also null.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Color
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundRelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AccountSelectGridAdapter(data: MutableList<Account>?)  : BaseQuickAdapter<Account, BaseViewHolder>(R.layout.item_account_select_grid,data) {

    var selectId: String? = null

    override fun convert(helper: BaseViewHolder, item: Account) {
        helper.setText(R.id.tv_name, item.name)
        val reView = helper.getView<RoundRelativeLayout>(R.id.rel_grid)
        val greView = helper.getView<ImageView>(R.id.iv_account_flag)
        val imgSelect = helper.getView<View>(R.id.img_select)
        // Type ids "4" and "7" share one icon, as do "5" and "8"; "more" has its own. Null or any
        // unlisted id falls back to the other icon.
        val resId = when (item.accountTypeId) {
            "1" -> R.mipmap.ic_account_type_cash2
            "2" -> R.mipmap.ic_account_type_bank_card2
            "5" -> R.mipmap.ic_account_type_ali2
            "4" -> R.mipmap.ic_account_type_wx_pay2
            "7" -> R.mipmap.ic_account_type_wx_pay2
            "8" -> R.mipmap.ic_account_type_ali2
            "more" -> R.mipmap.ic_account_type_more2
            else -> R.mipmap.ic_account_type_other2
        }
        greView.setImageResource(resId)
        if (selectId == item.accountId) {
            reView.setRvBackgroundColor(ContextCompat.getColor(context, R.color.whilte))
            reView.setRvStrokeColor(Color.parseColor("#F40C0C"))
            imgSelect.visibility = View.VISIBLE
        } else {
            // Unselected cells use the same colour for border and background, so the border does
            // not stand out.
            reView.setRvBackgroundColor(ContextCompat.getColor(context, R.color.color_F9FAFB))
            reView.setRvStrokeColor(Color.parseColor("#F9FAFB"))
            imgSelect.visibility = View.GONE
        }
    }

}
