/*
 * Shows groups of CheckGoods, each as a header title above a container into which one view per
 * product is inflated at bind time. Product views use the same layout and the same counted-state,
 * badge, info-line and stock logic as CheckGoodsAdapter, but they are plain views, not recycled
 * holders. A click on a product's ll_child area passes the group's adapter position and the
 * product's index to onChildItemListener. While that listener is null, clicks do nothing.
 */
package cn.solsarex.android.saas.sales.ui.widget.checkx

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.checkx.CheckGoods
import cn.solsarex.android.saas.sales.entity.checkx.CheckGoodsGroup
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

open class CheckGoodsGroupAdapter(data:MutableList<CheckGoodsGroup>?):BaseQuickAdapter<CheckGoodsGroup,BaseViewHolder>(R.layout.item_list_check_goods_group,data),LoadMoreModule {

    /**
     * Read at click time, so it can be set or replaced after the product views are built.
     */
    var onChildItemListener: OnChildItemListener? = null

    override fun convert(helper: BaseViewHolder, item: CheckGoodsGroup) {
        val tvHeaderTitle: TextView =  helper.getView(R.id.tv_header_title)
        val llProducts: ViewGroup =  helper.getView(R.id.ll_products)
        tvHeaderTitle.text = item.title

        // The recycled holder's container may still hold views from a group bound earlier, so it
        // is emptied first; without this, product views would pile up across rebinds.
        llProducts.removeAllViews()
        item.products.forEachIndexed { index, checkGoods ->
            val view = buildProductItem(helper.layoutPosition, index, checkGoods,llProducts)
            llProducts.addView(view)
        }
    }

    /**
     * Inflates one product view against parent without attaching it, because convert adds it;
     * since the method is open, a subclass may override it.
     */
    open fun buildProductItem(parentPosition:Int,position:Int,item:CheckGoods,parent:ViewGroup):View{
        val view = LayoutInflater.from(context).inflate(
            R.layout.item_list_check_goods, parent, false)
        val tvGoodsName = view.findViewById<TextView>(R.id.tv_goods_name)
        val tvFixed: RoundTextView = view.findViewById(R.id.tv_fixed)
        val ivAgent: ImageView = view.findViewById(R.id.iv_agent)
        val tvInfo = view.findViewById<TextView>(R.id.tv_info)
        val tvBeforeStock = view.findViewById<TextView>(R.id.tv_before_stock)
        val tvCheckStock = view.findViewById<TextView>(R.id.tv_check_stock)
        val tvCheckBalance = view.findViewById<TextView>(R.id.tv_check_balance)
        val isChecked: Boolean
        // Same rule as CheckGoodsAdapter: "1" needs packageValue, "2" needs weight, "3" needs any
        // unit with a check_number, and other values need both packageValue and weight.
        isChecked= when(item.is_fixed){
            "1"-> !item.packageValue.isNullOrEmpty()
            "2"-> !item.weight.isNullOrEmpty()
            "3"-> item.unit_list.any { !it.check_number.isNullOrEmpty() }
            else-> !item.packageValue.isNullOrEmpty() && !item.weight.isNullOrEmpty()
        }


        GoodUtil.setGoodFix(context,item.is_fixed,tvFixed)

        ivAgent.visibility = if(NumberUtils.toInt(item.agent_sell_id) >0) View.VISIBLE else View.GONE

        tvGoodsName.text = item.name?.trim()

        // Parts are joined with two spaces, only between non-empty parts; the board number is
        // added only when the board setting is on.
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

        if(builder.isNotEmpty()){
            tvInfo.visibility = View.VISIBLE
            tvInfo.text = builder
        }else{
            tvInfo.visibility = View.GONE
        }

        tvBeforeStock.text = String.format("当前库存: %s",
            GoodUtil.getCheckBeforeStockAttr(item.is_fixed,item.before_package,item.before_weight,item.unit_list,item.package_unit_name))

        // A counted product shows its counted stock and the colored difference; an uncounted one
        // shows the pending label with the stock text colored.
        if(isChecked){
            //已经盘点过
            tvCheckStock.text = String.format("盘点库存: %s",
                GoodUtil.getCheckStockAttr(item.is_fixed,item.packageValue,item.weight,item.unit_list,item.package_unit_name))

            tvCheckBalance.text = String.format("盘点差额: %s",
                GoodUtil.getCheckBalanceStockAttr(item.is_fixed,item.before_package,item.packageValue,item.before_weight,item.weight,item.unit_list,item.package_unit_name))

            SpanUtil.setTextColorSpanAfter(tvCheckBalance,context.resources.getColor(R.color.color_24),": ")
        }else{
            tvCheckStock.text = "盘点库存: 待盘点"
            SpanUtil.setTextColorSpanAfter(tvCheckStock,context.resources.getColor(R.color.color_24),": ")
        }

        // Clicks are taken on ll_child inside the inflated view rather than on the whole view.
        view.findViewById<LinearLayout>(R.id.ll_child)
            .setOnClickListener {
                onChildItemListener?.onChildItemClick(parentPosition, position)
            }

        return view
    }

    /**
     * parentPosition is the group's adapter position at bind time, and position is the index
     * within that group's products.
     */
    interface OnChildItemListener{
        fun onChildItemClick(parentPosition:Int,position: Int)
    }
}
