/*
 * Binds each client sales order into an item_client_sell_list row, and LoadMoreModule lets pages
 * be appended to the list. convert fills the text fields, hides the settled marker unless
 * is_settled equals "2", and colours the state label by state code.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ClientSellOrderListEntity
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 客户销售单 列表项 适配器
 */
class ClientSellListAdapter(data : MutableList<ClientSellOrderListEntity>?) :
    BaseQuickAdapter<ClientSellOrderListEntity, BaseViewHolder>(R.layout.item_client_sell_list, data),LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: ClientSellOrderListEntity) {
        var tv_state = helper.getView<TextView>(R.id.tv_state)
        // Quantity joins the formatted package count, "件", the formatted total weight and the
        // weight unit from SystemSettingsUtils into one string.
        helper.setText(R.id.tv_client_name,item?.client_name)
            .setText(R.id.tv_goods,"商品：${item?.products}")
            .setText(R.id.tv_batch_no,"批次号：${item?.batch_number}")
            .setText(R.id.tv_number,"数量：${NumberUtils.toStringDecimal(item.total_package) + "件" + NumberUtils.toStringDecimal(item.total_weight) + SystemSettingsUtils.getWeightUnit()}")
            .setText(R.id.tv_date,"业务日期：${item?.tdate}")
            .setGone(R.id.tv_is_setted, item?.is_settled != "2")
        // State "0" and "3" each get their own colour; any other value, including null, falls back
        // to color_9CA3AF.
        var colorId = if (item?.state == "0"){
            R.color.color_0CC276
        }else if (item?.state == "3"){
            R.color.color_FFAF1A
        }else{
            R.color.color_9CA3AF
        }
        tv_state.setText(item?.state_name)
        // The colour id is resolved against the adapter's context at bind time because
        // setTextColor takes a colour value, not a resource id.
        tv_state.setTextColor(ContextCompat.getColor(context,colorId))
    }

}
