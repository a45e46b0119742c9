/*
 * Binds one product line inside an order card of the store order list: the image, name, amount and
 * a quantity prefixed with "x". StoreOrderManageAdapter creates one of these for each bound order
 * and forwards its item clicks to the order card's listener.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreOrderManageOrderListEntityProduct
import cn.solsarex.android.saas.sales.util.SpanUtil

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class StoreOrderManageOrderProductAdapter(data: MutableList<StoreOrderManageOrderListEntityProduct>?) :
    BaseQuickAdapter<StoreOrderManageOrderListEntityProduct, BaseViewHolder>(R.layout.item_store_order_manage_order_product,data){
    override fun convert(helper: BaseViewHolder, item: StoreOrderManageOrderListEntityProduct) {
        val imageView = helper!!.getView<ImageView>(R.id.iv_img_storeOrderManageProductItem)
        // The default product image is used both while loading and when the load fails.
        Glide.with(context).load(item?.image)
            .error(R.mipmap.ic_product_default).placeholder(R.mipmap.ic_product_default).into(imageView)
        helper.getView<TextView>(R.id.tv_name_storeOrderManageProductItem).text = item?.name

        val amountView = helper.getView<TextView>(R.id.tv_amount_storeOrderManageProductItem)
        // The amount's decimal string with a trailing "元" is passed to SpanUtil with "元" as the
        // tag and size 13f. Unlike the other adapters, the amount does not go through
        // formatMoneyText.
        val text = NumberUtils.toStringDecimal(item?.amount) + "元"
        SpanUtil.setTextSizeSpanContainTag(context, amountView, text , "元", 13f)

        val tv_total_count_storeOrderManageProductItem = helper.getView<TextView>(R.id.tv_total_count_storeOrderManageProductItem)
        // Only the number is shown, with no unit. It is the weight when price_unit is "1", and the
        // package count for any other value, null included.
        if (item?.price_unit == "1") { //按重量
            tv_total_count_storeOrderManageProductItem.text = "x" + NumberUtils.toStringDecimal(item.weight)
        } else {//按件
            tv_total_count_storeOrderManageProductItem.text = "x" + NumberUtils.toStringDecimal(item?.`package`)
        }



    }
}
