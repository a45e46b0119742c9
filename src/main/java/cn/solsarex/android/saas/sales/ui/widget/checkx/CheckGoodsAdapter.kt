/*
 * Shows one row for each CheckGoods item that is waiting for a stock count or already has one.
 * convert first decides from is_fixed whether the item has been counted. It then fills the type
 * badge, the agent icon, the name and an info line built from optional fields. Last it shows the
 * current stock and either the counted stock with its difference or a pending label. Each stock
 * string comes from a GoodUtil call that receives is_fixed and the related fields.
 * CheckGoodsGroupAdapter repeats the same row layout and logic.
 */
package cn.solsarex.android.saas.sales.ui.widget.checkx

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.checkx.CheckGoods
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * @Description 现场盘点 待盘点adapter
 */
open class CheckGoodsAdapter(data:MutableList<CheckGoods>?):BaseQuickAdapter<CheckGoods,BaseViewHolder>(R.layout.item_list_check_goods,data),LoadMoreModule {


    override fun convert(helper: BaseViewHolder, item: CheckGoods) {
        val itemView = helper.itemView
        val tvFixed : RoundTextView= helper.getView(R.id.tv_fixed)
        val ivAgent : ImageView = helper.getView(R.id.iv_agent)
        val tvGoodsName = itemView.findViewById<TextView>(R.id.tv_goods_name)
        val tvInfo = itemView.findViewById<TextView>(R.id.tv_info)
        val tvBeforeStock = itemView.findViewById<TextView>(R.id.tv_before_stock)
        val tvCheckStock = itemView.findViewById<TextView>(R.id.tv_check_stock)
        val tvCheckBalance = itemView.findViewById<TextView>(R.id.tv_check_balance)
        // Counted state depends on is_fixed: "1" needs packageValue, "2" needs weight, "3" needs
        // at least one unit_list entry with a check_number, and any other value, null included,
        // needs both packageValue and weight; empty strings count as missing.
        val isChecked: Boolean
        isChecked= when(item.is_fixed){
            "1"-> !item.packageValue.isNullOrEmpty()

            "2"-> !item.weight.isNullOrEmpty()

            "3"-> item.unit_list.any { !it.check_number.isNullOrEmpty() }

            else-> !item.packageValue.isNullOrEmpty() && !item.weight.isNullOrEmpty()
        }


        GoodUtil.setGoodFix(context,item.is_fixed,tvFixed)

        // The agent icon shows only when agent_sell_id converts to a number above zero.
        ivAgent.visibility = if(NumberUtils.toInt(item.agent_sell_id) >0) View.VISIBLE else View.GONE

        tvGoodsName.text = item.name?.trim()

        // The info text depends on isAgent(): owner and container for agent items, category and
        // batch otherwise. Two spaces go in only when text already comes before, so cat_name "A"
        // with an empty batch and board "5" (board setting on) gives "A  板号：5".
        val builder = StringBuilder()
        if(item.isAgent()){//代客
            if(!item.owner_name.isNullOrEmpty()){
                builder.append(item.owner_name)
            }
            if(!item.container_no.isNullOrEmpty()){
                if(builder.isNotEmpty()){
                    builder.append("  ")
                }
                builder.append(item.container_no)
            }
        }else{
            if(!item.cat_name.isNullOrEmpty()){
                builder.append(item.cat_name)
            }
            if(!item.batch_number.isNullOrEmpty()){
                if(builder.isNotEmpty()){
                    builder.append("  ")
                }
                builder.append(item.batch_number)
            }
        }

        //板号
        if(SystemSettingsUtils.isOpenBoard() && !item.board_number.isNullOrEmpty()){
            if(builder.isNotEmpty()){
                builder.append("  ")
            }
            builder.append("板号：${item.board_number}")
        }

        // An empty info line is hidden rather than shown blank.
        if(builder.isNotEmpty()){
            tvInfo.visibility = View.VISIBLE
            tvInfo.text = builder
        }else{
            tvInfo.visibility = View.GONE
        }

        // Current stock is shown on every row, counted or not.
        tvBeforeStock.text = String.format("当前库存: %s",
            GoodUtil.getCheckBeforeStockAttr(item.is_fixed,item.before_package,item.before_weight,item.unit_list,item.package_unit_name))

        // Without a count, the difference line is cleared, and only the stock line is written.
        if(isChecked){
            //已经盘点过
            tvCheckStock.text = String.format("盘点库存: %s",
                GoodUtil.getCheckStockAttr(item.is_fixed,item.packageValue,item.weight,item.unit_list,item.package_unit_name))

            // The difference is built from both the before and the counted package and weight
            // values, plus the unit list.
            tvCheckBalance.text = String.format("盘点差额: %s",
                GoodUtil.getCheckBalanceStockAttr(item.is_fixed,item.before_package,item.packageValue,item.before_weight,item.weight,item.unit_list,item.package_unit_name))

            // Called only after the text is set, with the ": " separator that the label contains.
            SpanUtil.setTextColorSpanAfter(tvCheckBalance,context.resources.getColor(R.color.color_24),": ")
        }else{
            tvCheckStock.text = "盘点库存: 待盘点"
            tvCheckBalance.text = ""
            SpanUtil.setTextColorSpanAfter(tvCheckStock,context.resources.getColor(R.color.color_24),": ")
        }
    }
}
