/*
 * Shows payment account choices. Each row gets an icon chosen from accountTypeId, the account
 * name, and a highlighted border when its position equals the index given to setSelect. Even
 * positions also get a right margin, and odd positions get none.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.util.DensityUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MoneyTypeAdapter(data: MutableList<Account>) :
    BaseQuickAdapter<Account, BaseViewHolder>(R.layout.item_money_type, data) {

    /**
     * -1 matches no position, so no row is highlighted until setSelect is called.
     */
    private var mSelectIndex = -1

    override fun convert(helper: BaseViewHolder, item: Account) {
        val img = helper.getView<ImageView>(R.id.img_type)
        // Ids are matched as strings; for example, "4" gives the wx icon and "credit" gives the
        // owe icon.
        val resID = when (item.accountTypeId) {
            "1" -> R.mipmap.ic_account_type_cash
            "2" -> R.mipmap.ic_account_type_bank
            "4" -> R.mipmap.ic_account_type_wx
            "5" -> R.mipmap.ic_account_type_ali
            "6" -> R.mipmap.ic_account_type_other
            "credit" -> R.mipmap.ic_account_type_owe
            "more" -> R.mipmap.ic_account_type_more
            else -> 0
        }
        // 0 means an unknown type id, and then the image is cleared.
        if (0 != resID) {
            img.setImageResource(resID)
        } else {
            img.setImageDrawable(null)
        }
        val nameTv = helper.getView<TextView>(R.id.tv_name)

        nameTv.text = item.name

        val container = helper.getView<View>(R.id.container)
        if (mSelectIndex == helper.layoutPosition) {
            container.setBackgroundResource(R.drawable.shape_rec_str_2_f40c0c_ffeeee_r4)
        } else {
            container.setBackgroundResource(R.drawable.shape_rect_border_2_gray_fill_white_radius_4)
        }
        val params = container.layoutParams as RecyclerView.LayoutParams
        // Even positions (0, 2, 4) get 10dp of right margin, converted to pixels, which separates
        // each of them from the next item.
        if (helper.layoutPosition % 2 == 0) {
            params.rightMargin = DensityUtil.dip2px(context, 10f)
        } else {
            // The margin is set to 0 on purpose, because a recycled view keeps the layout params
            // from its earlier position.
            params.rightMargin = 0
        }
    }

    /**
     * This only stores the index and does not notify, so the caller must refresh the old and new
     * rows for the highlight to move.
     */
    fun setSelect(index: Int) {
        mSelectIndex = index
    }
}
