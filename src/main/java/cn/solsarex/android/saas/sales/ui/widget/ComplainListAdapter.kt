/*
 * Binds complaint rows with the supplier, a state label coloured by state code, the goods, the
 * complainant, the acceptance status and the business date. The state and deal_state codes are
 * compared as strings. Only deal_state "1" colours part of the acceptance text.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ComplainListEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ComplainListAdapter(data: MutableList<ComplainListEntity>) : BaseQuickAdapter<ComplainListEntity, BaseViewHolder>(R.layout.item_complain_list, data),LoadMoreModule{
    override fun convert(helper: BaseViewHolder, item: ComplainListEntity) {
        helper.getView<TextView>(R.id.tv_supply_name).text=item.supplier_name
        var tvSupplyState=helper.getView<TextView>(R.id.tv_supply_state)
        // "0" maps to color_0CC276 and "3" to color_FFAF1A. Any other value, including null, maps
        // to color_9CA3AF.
        var colorId=if(item.state=="0") R.color.color_0CC276 else if(item.state=="3") R.color.color_FFAF1A else R.color.color_9CA3AF
        tvSupplyState.text=item.state_name
        tvSupplyState.setTextColor(ContextCompat.getColor(context,colorId))

        helper.getView<TextView>(R.id.tv_goods).text="商品: "+item.product_list
        helper.getView<TextView>(R.id.tv_complain_user_name).text="投诉人: "+item.complain_user_name
        var tvDealState=helper.getView<TextView>(R.id.tv_deal_state)
        //红色
        if(item.deal_state=="1") {
            // Index 6 is the length of the prefix "受理状态: " (four characters, a colon and a space),
            // so only deal_state_name is coloured. Changing the prefix means changing this offset.
            var textSpan= SpannableString("受理状态: "+item.deal_state_name)
            var colorSpan=ForegroundColorSpan(Color.parseColor("#ee0000"))
            textSpan.setSpan(colorSpan,6,textSpan.length,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            tvDealState.text=textSpan
        }else{
            // Setting plain text replaces any span left over from a recycled row.
            tvDealState.text="受理状态: "+item.deal_state_name
        }
        helper.getView<TextView>(R.id.tv_complain_date).text="业务日期: "+item.tdate
    }
}
