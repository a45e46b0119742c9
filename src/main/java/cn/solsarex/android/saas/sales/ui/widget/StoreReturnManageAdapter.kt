/*
 * Binds one customer return request per row: avatar and name, a colored status taken from state, a
 * nested list of the returned products, a refund total and, for pending requests, a visible action
 * button. The nested product list gets a new adapter and layout manager on every bind, and its row
 * clicks are passed to this adapter's own item click listener. The total sums approved amounts
 * once the refund has succeeded and applied amounts otherwise. LoadMoreModule allows further pages
 * of returns to be appended.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreOrderManageReturnListEntity
import cn.solsarex.android.saas.sales.entity.StoreOrderManageReturnListEntityProduct
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.SpanUtil

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class StoreReturnManageAdapter(data: MutableList<StoreOrderManageReturnListEntity>?) :
    BaseQuickAdapter<StoreOrderManageReturnListEntity, BaseViewHolder>(R.layout.item_store_return_manage, data),
    LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: StoreOrderManageReturnListEntity) {
        val ivAvatar: ImageView = helper.getView(R.id.iv_avatar_storeReturnManageItem)
        // A missing or failing avatar falls back to the default customer image.
        Glide.with(context).load(item.face)
            .error(R.mipmap.ic_store_customer_default_avatar)
            .placeholder(R.mipmap.ic_store_customer_default_avatar)
            .into(ivAvatar)
        val tvUserName: TextView = helper.getView(R.id.tv_user_name_storeReturnManageItem)
        tvUserName.text = item.custom_name

        val tvState: TextView = helper.getView(R.id.tv_state_storeReturnManageItem)
        // Each of the three known states maps to its own label; "0" and "2" are drawn red and "1"
        // grey.
        when (item.state) {
            "0" -> {
                tvState.text = "待处理"
                tvState.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
            }
            "1" -> {
                tvState.text = "退款成功"
                tvState.setTextColor(ContextCompat.getColor(context, R.color.color_6b7280))
            }
            "2" -> {
                tvState.text = "已拒绝"
                tvState.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
            }
        }

        val rvProduct: RecyclerView = helper.getView(R.id.rv_product_storeReturnManageItem)
        // The return's state is handed to the nested adapter along with its products.
        val productAdapter = StoreOrderManageReturnProductAdapter(
            item.products as ArrayList<StoreOrderManageReturnListEntityProduct>, item.state
        )
        rvProduct.adapter = productAdapter
        // Each bind builds a fresh adapter and layout manager for the inner list, so no product
        // rows carry over from a recycled row.
        rvProduct.layoutManager = LinearLayoutManager(context)
        // Forward clicks on inner product rows as clicks on this return item
        productAdapter.setOnItemClickListener { _, view, _ ->
            getOnItemClickListener()?.onItemClick(this, view, helper.layoutPosition)
        }

        val llTotalLayout: LinearLayout =
            helper.getView(R.id.ll_total_storeReturnManageItem)
        val tvTotalTitle: TextView =
            helper.getView(R.id.tv_total_package_storeReturnManageItem)
        val tvTotalMoney: TextView =
            helper.getView(R.id.tv_total_amount_storeReturnManageItem)
        // Worked example: for a state "1" return whose approve_amount values read as 10.5 and 2,
        // the loop adds them to a total of 12.5. That total is formatted and shown with 元 appended
        // in 13f text, and other states sum apply_amount the same way.
        var totalMoney = 0.0
        if (item.state == "1") {
            for (entity in item.products!!) {
                NumberUtils.toDouble(entity?.approve_package)
                totalMoney += NumberUtils.toDouble(entity?.approve_amount)
            }
            tvTotalTitle.text = ("实退金额: ")
            SpanUtil.setTextSizeSpanContainTag(
                context, tvTotalMoney, formatMoneyText(
                    NumberUtils.toStringDecimal(totalMoney), false, 0f, false
                ).toString() + '元', "元", 13f
            )
        } else {
            for (entity in item.products!!) {
                NumberUtils.toDouble(entity?.apply_package)
                totalMoney += NumberUtils.toDouble(entity?.apply_amount)
            }
            tvTotalTitle.text = ("合计退款: ")
            SpanUtil.setTextSizeSpanContainTag(
                context, tvTotalMoney, formatMoneyText(
                    NumberUtils.toStringDecimal(totalMoney), false, 0f, false
                ).toString() + '元', "元", 13f
            )
        }

        val llDetailLayout: LinearLayout =
            helper.getView(R.id.ll_bottom_storeReturnManageItem)
        val tvDetail: RoundTextView = helper.getView(R.id.tv_detail_storeReturnManageItem)
        // Only pending returns, state "0", show the bottom bar with its red-outlined button; every
        // other state hides the whole bar.
        if (item.state == "0") {
            llDetailLayout.visibility = View.VISIBLE
            tvDetail.text = "去处理"
            tvDetail.setRvStrokeColor(ContextCompat.getColor(context, R.color.color_F40C0C))
            tvDetail.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
        } else {
            llDetailLayout.visibility = View.GONE
        }
    }
}
