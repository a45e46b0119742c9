/*
 * Binds each Account to a tile in a RecyclerView and draws the chosen state from the item's own
 * select flag. The adapter keeps no selection of its own, so the highlight moves only when callers
 * change item.select and the affected rows are bound again.
 */
package cn.solsarex.android.saas.sales.ui.widget.wallet

import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.wallet.Account
import cn.solsarex.android.saas.sales.util.DensityUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AccountFilterAdapter(data: MutableList<Account>) :
        BaseQuickAdapter<Account, BaseViewHolder>(R.layout.item_account_filter, data) {

    override fun convert(holder: BaseViewHolder, item: Account) {
        val viewContent = holder.getView<View>(R.id.view_content)
        val tvAccount = holder.getView<TextView>(R.id.tv_name)
        holder.setText(R.id.tv_name, item.name)
        // Each branch sets the background, text colour and check icon, so a recycled row never
        // keeps the look of the item it showed before.
        if (item.select) {
            viewContent.setBackgroundResource(R.drawable.shape_ec_corner_sel)
            tvAccount.setTextColor(Color.parseColor("#ef2505"))
            holder.setVisible(R.id.iv_is_check, true)
        } else {
            viewContent.setBackgroundResource(R.drawable.shape_ec_corner)
            tvAccount.setTextColor(Color.parseColor("#000000"))
            holder.setVisible(R.id.iv_is_check, false)
        }

        // The margins are written into the view's existing layout params object on every bind.
        val lp = viewContent.layoutParams as RecyclerView.LayoutParams
        lp.leftMargin = DensityUtil.dip2px(context, 15f)
        // Only positions 2, 5, 8 and so on, the third of each run of three, get a right margin.
        // Every other position has its right margin reset to 0, so a recycled view does not carry
        // one over.
        if (holder.layoutPosition % 3 == 2) {
            lp.rightMargin = DensityUtil.dip2px(context, 15f)
        } else {
            lp.rightMargin = 0
        }
    }
}
