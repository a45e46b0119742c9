/*
 * Binds one row of the by-product order summary: the product image and name, the order count
 * followed by "笔订单", a combined quantity text and the formatted total amount. LoadMoreModule lets
 * the list page in more products.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreOrderManageByProductEntity
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class StoreOrderManageByProductAdapter(data: MutableList<StoreOrderManageByProductEntity>?) :
    BaseQuickAdapter<StoreOrderManageByProductEntity, BaseViewHolder>(R.layout.item_store_order_manage_by_product,data),
    LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: StoreOrderManageByProductEntity) {
        val imageView = helper!!.getView<ImageView>(R.id.iv_img_storeOrderManageByProductItem)
        // The default product image is used both while loading and when the load fails.
        Glide.with(context).load(item?.image).error(R.mipmap.ic_product_default)
            .placeholder(R.mipmap.ic_product_default).into(imageView)
        helper.getView<TextView>(R.id.tv_product_name_storeOrderManageByProductItem).text = item?.name
        helper.getView<TextView>(R.id.tv_order_count_storeOrderManageByProductItem).text = item?.order_count+"笔订单"
        val countView = helper.getView<TextView>(R.id.tv_total_count_storeOrderManageByProductItem)
        // The quantity text is built from the package and weight totals. If both convert to 0.0,
        // it is "0件". Otherwise each non-zero part is appended: the package with "件", then the
        // weight with the weight unit, with no separator. So package 0 and weight 2.5 yields only
        // the weight part, while package 3 and weight 2.5 runs both parts together.
        var total =""
        if(NumberUtils.toDouble(item?.total_package) == 0.0&&NumberUtils.toDouble(item?.total_weight)==0.0){
            total = "0件"
        }else{
            if (NumberUtils.toDouble(item?.total_package) != 0.0) {
                total += NumberUtils.toStringDecimal(item?.total_package) + "件"
            }
            if (NumberUtils.toDouble(item?.total_weight) != 0.0) {
                total += NumberUtils.toStringDecimal(item?.total_weight) + UnitUtils.getWeightUnit()
            }
        }
        countView.text = total
        val amountView = helper.getView<TextView>(R.id.tv_total_amount_storeOrderManageByProductItem)
        // The total amount goes through formatMoneyText and gets no "元" suffix here.
        amountView.text = NumberUtils.toStringDecimal(item?.total_amount).formatMoneyText()
    }
}
