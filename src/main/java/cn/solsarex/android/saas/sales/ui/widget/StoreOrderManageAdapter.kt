/*
 * Binds one order card of the store order list: the customer's avatar and name, a delivery or
 * pickup badge, a coloured state label, a nested list of the order's products, two amount lines
 * and the action buttons. Each choice depends on the item's state, owed_amount and actions. Reused
 * rows are bound again here, so each branch sets visibility, text and colour explicitly. That
 * stops a previous order's look from carrying over. Taps on the nested product list are forwarded
 * to this adapter's own item click listener, so tapping a product acts like tapping the order
 * card. LoadMoreModule lets the list page in more orders.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreOrderManageOrderListEntity
import cn.solsarex.android.saas.sales.entity.StoreOrderManageOrderListEntityProduct
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.SpanUtil

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class StoreOrderManageAdapter(data: MutableList<StoreOrderManageOrderListEntity>?) :
    BaseQuickAdapter<StoreOrderManageOrderListEntity, BaseViewHolder>(R.layout.item_store_order_manage,data),
    LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: StoreOrderManageOrderListEntity) {
        val imageView = helper!!.getView<ImageView>(R.id.iv_avatar_storeOrderManageItem)
        // The default avatar is used both while loading and when the face URL fails to load.
        Glide.with(context).load(item?.face).error(R.mipmap.ic_store_customer_default_avatar)
            .placeholder(R.mipmap.ic_store_customer_default_avatar).into(imageView)
        helper.getView<TextView>(R.id.tv_user_name_storeOrderManageItem).text = item?.custom_name
        val orderTpye = helper.getView<RoundTextView>(R.id.tv_order_type_storeOrderManageItem)
        // The badge appears only in state "3". Every other state hides it, which also clears a
        // badge left by an order previously bound to this view.
        if (item?.state == "3") {//state为3时才标记配送还是自提
            orderTpye.visibility = View.VISIBLE//order_type为1时配送，否则自提
            // Delivery ("配送") uses a color_ffefe6 background with color_ff6000 text. The pickup
            // branch ("自提") uses color_e7f0ff with color_0f67ff. Any order_type other than "1"
            // counts as pickup.
            if (item.order_type == "1") {
                orderTpye.text = "配送"
                orderTpye.setRvBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_ffefe6
                    )
                )
                orderTpye.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_ff6000
                    )
                )
            } else {
                orderTpye.text = "自提"
                orderTpye.setRvBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_e7f0ff
                    )
                )
                orderTpye.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_0f67ff
                    )
                )
            }
        }else{
            orderTpye.visibility = View.GONE
        }
        val textView = helper.getView<TextView>(R.id.tv_state_storeOrderManageItem)
        textView.text = item.state_text
        // States "3", "4" and "5" show the label in color_6b7280. Every other state, including
        // null, falls to else and uses color_F40C0C.
        when (item.state) {
            "3" -> {
                textView.setTextColor(ContextCompat.getColor(context, R.color.color_6b7280))
            }
            "4" -> {
                textView.setTextColor(ContextCompat.getColor(context, R.color.color_6b7280))
            }
            "5" -> {
                textView.setTextColor(ContextCompat.getColor(context, R.color.color_6b7280))
            }
            else -> {
                textView.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
            }
        }

        val productRecycle = helper.getView<RecyclerView>(R.id.rv_product_storeOrderManageItem)
        // A new product adapter and LinearLayoutManager are created on every bind. This way the
        // nested list always shows this order's product_list and nothing from the reused row.
        val productAdapter = StoreOrderManageOrderProductAdapter(item.product_list as ArrayList<StoreOrderManageOrderListEntityProduct>)
        productRecycle.adapter = productAdapter
        productRecycle.layoutManager = LinearLayoutManager(context)
        // The clicked product's own position is ignored. The outer listener gets this order's
        // position, computed as its layout position minus the header count. For example, layout
        // position 3 with one header reports position 2. Nothing happens if no outer listener is
        // set.
        productAdapter.setOnItemClickListener { adapter, view, position ->
            val onItemClickListener = getOnItemClickListener()
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(
                    this@StoreOrderManageAdapter,
                    view,
                    helper.layoutPosition - headerLayoutCount
                )
            }
        }

        val priceTitle1 = helper.getView<TextView>(R.id.tv_amount1_title)
        val priceView1 = helper.getView<TextView>(R.id.tv_amount1)
        val priceTitle2 = helper.getView<TextView>(R.id.tv_amount2_title)
        val priceView2 = helper.getView<TextView>(R.id.tv_amount2)
        // State "4" hides the first title and value pair. It shows a single line titled "订单金额"
        // with payable_amount in color_111928.
        if (item.state == "4") {
            priceView1.visibility = View.GONE
            priceTitle1.visibility = View.GONE
            priceTitle2.setTextColor(ContextCompat.getColor(context, R.color.color_111928))
            priceView2.setTextColor(ContextCompat.getColor(context, R.color.color_111928))
            priceTitle2.text = "订单金额"
            SpanUtil.setTextSizeSpanContainTag(
                context,
                priceView2,
                NumberUtils.toStringDecimal(item.payable_amount).formatMoneyText() + "元",
                "元",
                14f
            )
        } else {
            // Other states show payable_amount on the first line, ending in "元，", and use the
            // second line for payment status. The first pair must be made visible here because
            // state "4" may have hidden it in a reused row.
            priceView1.visibility = View.VISIBLE
            priceTitle1.visibility = View.VISIBLE
            priceTitle1.text = "订单金额"
            priceView1.text = NumberUtils.toStringDecimal(item.payable_amount).formatMoneyText() + "元，"
            // An owed_amount that converts to 0.0 counts as fully paid, and the second line
            // repeats payable_amount under "已收款". Otherwise it shows owed_amount under "欠款金额" in
            // color_F40C0C. For example, payable 100 with owed 30 shows 30 in red.
            if (NumberUtils.toDouble(item.owed_amount) == 0.0) {//已收款
                priceTitle2.setTextColor(ContextCompat.getColor(context, R.color.color_111928))
                priceView2.setTextColor(ContextCompat.getColor(context, R.color.color_111928))
                priceTitle2.text = "已收款"
                SpanUtil.setTextSizeSpanContainTag(
                    context,
                    priceView2,
                    NumberUtils.toStringDecimal(item.payable_amount).formatMoneyText() + "元",
                    "元",
                    14f
                )
            } else {//客欠
                priceTitle2.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
                priceView2.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
                priceTitle2.text = "欠款金额"
                SpanUtil.setTextSizeSpanContainTag(
                    context,
                    priceView2,
                    NumberUtils.toStringDecimal(item.owed_amount).formatMoneyText() + "元",
                    "元",
                    14f
                )
            }
        }

        val bottom = helper.getView<View>(R.id.ll_bottom_storeOrderManageItem)
        val confirmBtn = helper.getView<TextView>(R.id.tv_confirm_storeOrderManageItem)
        val cancelBtn = helper.getView<TextView>(R.id.tv_cancel_storeOrderManageItem)
        // Null or empty actions hide the whole bottom bar. Otherwise the cancel button shows only
        // when "CANCEL" is present. The confirm button takes the first match of "CONFIRM", "TAKE",
        // "SEND", checked in that order. So actions holding both "SEND" and "CONFIRM" label it
        // "确认订单".
        if (item.actions!=null && item.actions!!.isNotEmpty()){
            if(item.actions!!.contains("CANCEL")){
                cancelBtn.visibility = View.VISIBLE
            }else{
                cancelBtn.visibility = View.GONE
            }
            if(item.actions!!.contains("CONFIRM")){
                confirmBtn.visibility = View.VISIBLE
                confirmBtn.text = "确认订单"
            }else if(item.actions!!.contains("TAKE")){
                confirmBtn.visibility = View.VISIBLE
                confirmBtn.text = "确认提货"
            }else if(item.actions!!.contains("SEND")){
                confirmBtn.visibility = View.VISIBLE
                confirmBtn.text = "确认发货"
            }else{
                confirmBtn.visibility = View.GONE
            }
            //当两个都隐藏的时候隐藏整个底部
            if(cancelBtn.visibility == View.GONE && confirmBtn.visibility == View.GONE ){
                // For example, actions holding only a value outside CANCEL, CONFIRM, TAKE and SEND
                // leave both buttons gone, so the bar is hidden as well.
                bottom.visibility = View.GONE
            }else{
                bottom.visibility = View.VISIBLE
            }
        }else{
            bottom.visibility = View.GONE
        }

    }
}
