/*
 * Lists adjustment records with the counterparty, a coloured state, the product, quantity,
 * warehouse, creator and business date. The type field decides whether state colour and text come
 * from state with state_name, or from state_type with state.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AdjustHistoryEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 调整单列表适配器
 *
 */
class AdjustHistoryAdapter(data: MutableList<AdjustHistoryEntity>?) :
    BaseQuickAdapter<AdjustHistoryEntity, BaseViewHolder>(R.layout.item_adjust_history, data), LoadMoreModule {
    /**
     * Must be set before rows are bound, because convert reads it on each bind.
     */
    var type: Int = 0//为1时按state显示状态，否则按state_type

    override fun convert(helper: BaseViewHolder, item: AdjustHistoryEntity) {
        // A missing deal_user_name falls back to an owner label when deal_user_type is "3" and a
        // customer label otherwise.
        helper.setText(R.id.tv_flag, if (item.deal_user_name.isNullOrEmpty()) {
            if (item.deal_user_type == "3") "货主" else "顾客"
        } else {
            item.deal_user_name
        })
        val tvState = helper.getView<TextView>(R.id.tv_state)
        // This default colour stays for code "3", which leaves the colour untouched; "0" switches
        // to color_0CC276 and any other value, null included, to color_9CA3AF.
        @ColorRes var res = R.color.color_FFAF1A
        if (type == 1) {
            when (item.state) {
                "0" -> res = R.color.color_0CC276
                "3" -> {
                }
                else -> res = R.color.color_9CA3AF
            }
            tvState.text = item.state_name
        }else{
            when (item.state_type) {
                "0" -> res = R.color.color_0CC276
                "3" -> {
                }
                else -> res = R.color.color_9CA3AF
            }
            // In this mode the raw state value is shown as text, while the colour follows
            // state_type.
            tvState.text = item.state
        }
        // The colour is set on every bind, so a recycled row never keeps the previous state's
        // colour.
        tvState.setTextColor(ContextCompat.getColor(context, res))
        helper.setText(R.id.tv_title, item.product_name)
                .setText(R.id.tv_number, "数量：".plus(item.number.toString()))
                .setText(R.id.tv_warehouse, "仓库：".plus(item.warehouse_name))
                .setText(R.id.tv_admin, "制单人：".plus(item.create_user_name))
                .setText(R.id.tv_date, "业务日期：".plus(item.tdate))
    }
}
