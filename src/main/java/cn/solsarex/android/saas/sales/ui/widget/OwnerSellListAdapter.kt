/*
 * Lists owner-side sales accounts, with each row showing name, shop and last login time. The state
 * field alone chooses between two looks: a disabled look with a tag and grey text, and the normal
 * look.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.OwnerSellListEntity
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class OwnerSellListAdapter(data: MutableList<OwnerSellListEntity>?) :
    BaseQuickAdapter<OwnerSellListEntity, BaseViewHolder>(R.layout.item_owner_sell_list, data),
    LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: OwnerSellListEntity) {
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val tvShop = helper.getView<TextView>(R.id.tv_shop_name)
        val tvLastLogin = helper.getView<TextView>(R.id.tv_login_time)
        val tvDisabled = helper.getView<RoundTextView>(R.id.tv_disabled)

        tvName.text = item.name
        tvShop.text = "所属门店：${item.shop_name}"
        tvLastLogin.text = "最后登录时间：${item.last_login_time}"

        // Only the exact string "1" counts as disabled; any other state, including null, gets the
        // normal colors and a hidden tag. Both branches reset all three colors and the tag, so
        // recycled rows stay consistent.
        if (item.state == "1") {
            tvDisabled.visibility = View.VISIBLE
            tvDisabled.text = "已禁用"
            tvName.setTextColor(ContextCompat.getColor(context,R.color.color_9CA3AF))
            tvShop.setTextColor(ContextCompat.getColor(context,R.color.color_9CA3AF))
            tvLastLogin.setTextColor(ContextCompat.getColor(context,R.color.color_9CA3AF))
        }else{
            tvDisabled.visibility = View.GONE
            tvName.setTextColor(ContextCompat.getColor(context,R.color.color_line_title))
            tvShop.setTextColor(ContextCompat.getColor(context,R.color.color_6b7280))
            tvLastLogin.setTextColor(ContextCompat.getColor(context,R.color.color_6b7280))
        }
    }

}
