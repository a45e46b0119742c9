/*
 * Binds one order row listed under a single product: the order time, customer name, a quantity
 * text and the formatted amount. The quantity text is built first, then all four values are set
 * through BaseViewHolder's chained setText calls. LoadMoreModule lets the list page in more
 * orders.
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreOrderManageByProductDetailResultEntity
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class StoreOrderManageByProductDetailAdapter(data: MutableList<StoreOrderManageByProductDetailResultEntity>?) :
    BaseQuickAdapter<StoreOrderManageByProductDetailResultEntity, BaseViewHolder>(R.layout.item_store_order_manage_by_product_detail,data),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: StoreOrderManageByProductDetailResultEntity) {
        // As in the by-product summary, the text is "0件" when package and weight both convert to
        // 0.0. Here, though, a newline separates the two parts. So package 3 with weight 2.5 shows
        // the piece count on one line and the weight below it.
        var weight = ""
        if(NumberUtils.toDouble(item?.`package`) == 0.0&&NumberUtils.toDouble(item?.weight) == 0.0){
            weight = "0件"
        }else{
            if (NumberUtils.toDouble(item?.`package`) != 0.0) {
                weight += NumberUtils.toStringDecimal(item?.`package`) + "件"
            }
            if (NumberUtils.toDouble(item?.weight) != 0.0) {
                // The newline is added only after a package part has been written, so a row with
                // only a weight starts without a blank line.
                if(weight.isNotEmpty()){
                    weight += "\n"
                }
                weight += NumberUtils.toStringDecimal(item?.weight) + UnitUtils.getWeightUnit()
            }
        }

        holder!!.setText(R.id.tv_date_storeOrderManageByProductDetail, item?.order_time)
            .setText(R.id.tv_custom_name_storeOrderManageByProductDetail, item?.custom_name)
            .setText(R.id.tv_count_storeOrderManageByProductDetail, weight)
            .setText(R.id.tv_amount_storeOrderManageByProductDetail, NumberUtils.toStringDecimal(item?.amount).formatMoneyText())

    }
}
