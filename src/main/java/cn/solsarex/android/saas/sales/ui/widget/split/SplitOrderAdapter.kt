/*
 * Binds split orders in a paged list, with LoadMoreModule adding the library's load-more support.
 * Each row shows the date, the out and in goods with their numbers, a finished mark and a state
 * label.
 */
package cn.solsarex.android.saas.sales.ui.widget.split

import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.split.SplitOrder

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SplitOrderAdapter(data: MutableList<SplitOrder>) : BaseQuickAdapter<SplitOrder, BaseViewHolder>(R.layout.item_list_split_order,data), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: SplitOrder) {
        helper.setText(R.id.tv_trans_date,"业务日期："+item.tdate)
            .setGone(R.id.tv_success,item.is_finish.isNullOrEmpty()||item.is_finish!="1")
            .setText(R.id.tv_out_good_name, item.defind_name)
            .setText(R.id.tv_out_number, "数量：${item.number}")
            .setText(R.id.tv_in_good_name, item.der_define_name)
            .setText(R.id.tv_in_number, "数量：${item.der_number}")

        val tvState = helper.getView<TextView>(R.id.tv_state)
        // State "0" gets one text color, and every other value, including null, gets the other.
        if (item.state == "0") {
            tvState.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
        }else {
            tvState.setTextColor(ContextCompat.getColor(context, R.color.color_9CA3AF))
        }

        tvState.text=item.stateName
    }
}
