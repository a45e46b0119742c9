/*
 * Lists bank branches by name in item_area_select rows, in a list that can load more pages. The
 * branch whose code matches mselectId gets the selected icon, and every other branch gets the
 * unselected one.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.wallet.BankBranch

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class BankBranchAdapter(data: MutableList<BankBranch>) : BaseQuickAdapter<BankBranch, BaseViewHolder>(R.layout.item_area_select, data),
        LoadMoreModule {

    /**
     * Compared with ylBankBranchCode in convert. Setting it does not rebind rows, so visible rows
     * keep their icon until they are rebound.
     */
    var mselectId: String? = null
    override fun convert(holder: BaseViewHolder, item: BankBranch) {
        holder.getView<TextView>(R.id.tv_area_name).text = item.ylBankBranchName

        val imgSelect = holder.getView<ImageView>(R.id.img_select)
        if (item.ylBankBranchCode == mselectId) {
            imgSelect.setImageResource(R.mipmap.ic_button_select_02)
        } else {
            imgSelect.setImageResource(R.mipmap.ic_button_select_01)
        }
    }
}
