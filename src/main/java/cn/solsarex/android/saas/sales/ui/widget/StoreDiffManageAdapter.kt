/*
 * Binds a page of store price-difference orders with load-more paging. Each order row shows the
 * customer, a status label coloured by state, the totals, and a nested RecyclerView that lists the
 * order's products through StoreDiffManageProductAdapter. A tap on any product is forwarded to the
 * outer adapter's item-click listener with the order's data index, so the screen handles product
 * taps the same way as taps on the order row.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreDiffManageOrderListEntityItem
import cn.solsarex.android.saas.sales.entity.StoreDiffManageOrderListEntityProduct
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class StoreDiffManageAdapter : BaseQuickAdapter<StoreDiffManageOrderListEntityItem, BaseViewHolder>,
    LoadMoreModule {

    constructor(data: MutableList<StoreDiffManageOrderListEntityItem>?) : super(R.layout.item_store_diff_manage, data) {
    }

    override fun convert(helper: BaseViewHolder, item: StoreDiffManageOrderListEntityItem) {
        with(item) {
            val iv_customer_avatar = helper.getView<ImageView>(R.id.iv_customer_avatar)
            // The default customer avatar serves both as placeholder and on error.
            Glide.with(context).load(item.face).error(R.mipmap.ic_store_customer_default_avatar).placeholder(R.mipmap.ic_store_customer_default_avatar).into(iv_customer_avatar)
            helper.getView<TextView>(R.id.tv_customer_name).setText(custom_name)

            val tv_order_status = helper.getView<TextView>(R.id.tv_order_status)
            // "0" (pending payment) uses color_F40C0C, while "1" (completed) and "2" (revoked)
            // both use color_6b7280; any other value leaves the text and colour the recycled
            // holder last had.
            when (item.state) {
                "0" -> {
                    tv_order_status.setText("待支付")
                    tv_order_status.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
                }
                "1" -> {
                    tv_order_status.setText("已完成")
                    tv_order_status.setTextColor(ContextCompat.getColor(context, R.color.color_6b7280))
                }
                "2" -> {
                    tv_order_status.setText("已撤销")
                    tv_order_status.setTextColor(ContextCompat.getColor(context, R.color.color_6b7280))
                }
            }

            val rlv_product = helper.getView<RecyclerView>(R.id.rlv_product)
            // A new nested adapter and layout manager are set on every bind, so the product list
            // always matches the order now bound. products is cast to ArrayList, so the list held
            // there must be one.
            val adapter = StoreDiffManageProductAdapter(item.products as ArrayList<StoreDiffManageOrderListEntityProduct>)
            rlv_product.adapter = adapter
            rlv_product.layoutManager = LinearLayoutManager(context)
            // 点击商品时按所在订单的位置回调外层列表的点击事件
            adapter.setOnItemClickListener { adapter, view, position ->
                getOnItemClickListener()?.onItemClick(this@StoreDiffManageAdapter, view, helper.layoutPosition - headerLayoutCount)
            }

            // Unlike the per-product weight line, the total is not checked against is_fixed, so
            // total_diff_weight always prints with the weight unit.
            helper.getView<TextView>(R.id.tv_total_weight_diff).text = "合计重量差: ${NumberUtils.toStringDecimal(item.total_diff_weight) + UnitUtils.getWeightUnit()}，差价:"
            val tv_total_price_diff = helper.getView<TextView>(R.id.tv_total_price_diff)
            SpanUtil.setTextSizeSpanContainTag(context, tv_total_price_diff, NumberUtils.toStringDecimal(item.total_diff_amount).formatMoneyText() + '元', "元", 13f)
        }
    }

    /**
     * Binds the product rows inside one order. Each row shows image, name, weight difference and
     * price difference by the same rules as StoreDiffDetailProductAdapter, but uses its own
     * layout.
     */
    class StoreDiffManageProductAdapter : BaseQuickAdapter<StoreDiffManageOrderListEntityProduct, BaseViewHolder> {
        constructor(data: MutableList<StoreDiffManageOrderListEntityProduct>?) : super(R.layout.item_store_diff_manage_product, data) {
        }

        override fun convert(helper: BaseViewHolder, item: StoreDiffManageOrderListEntityProduct) {
            with(item) {
                val iv_product_avatar = helper.getView<ImageView>(R.id.iv_product_avatar)
                Glide.with(context).load(item.image).error(R.mipmap.ic_product_default).placeholder(R.mipmap.ic_product_default).into(iv_product_avatar)
                helper.getView<TextView>(R.id.tv_product_name).setText(item.name)
                // Weight is shown only when is_fixed is neither fixed nor fixed multi-unit per
                // TransformUtil; otherwise "-" is shown.
                helper.getView<TextView>(R.id.tv_weight_diff).text = "重量差: ${if (!TransformUtil.isFixedMultiUnit(item.is_fixed) && !TransformUtil.isFixed(item.is_fixed)) NumberUtils.toStringDecimal(item.diff_weight) + UnitUtils.getWeightUnit() else "-"}，差价:"
                val tv_point_price_diff = helper.getView<TextView>(R.id.tv_point_price_diff)
                // As in the totals, the trailing 元 is handed to SpanUtil with the size 13f.
                SpanUtil.setTextSizeSpanContainTag(context, tv_point_price_diff, NumberUtils.toStringDecimal(item.diff_amount).formatMoneyText() + '元', "元", 13f)
            }
        }
    }
}
