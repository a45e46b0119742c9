/*
 * Loads one order by its order_id extra and fills the screen from the answer. onInit sets up the
 * product list and the three buttons. onLoad requests the detail, stores it in orderDetail and
 * passes it to show, which refills the product rows and uses the actions list to pick which
 * buttons appear. The product adapter wraps the products list itself, so show refills that same
 * list in place rather than replacing it. showPayTypeDialog shares two image views and one online
 * flag with its listeners through Ref holders.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreOrderDetailResult
import cn.solsarex.android.saas.sales.entity.StoreOrderDetailResultProduct
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import kotlinx.android.synthetic.main.activity_store_order_detail.*

import kotlin.jvm.internal.Ref

/**
 * 店铺订单详情: the order, its products and amounts, and the actions the server allows on it
 * (take / send / confirm, cancel, switch an online order to offline payment).
 */
class StoreOrderDetailActivity : ProgressActivity() {

    var order_id: String = ""
    var orderDetail: StoreOrderDetailResult? = null
    /** The pay-type dialog while it is open. */
    var dialog: Dialog? = null
    private val products = ArrayList<StoreOrderDetailResultProduct>()
    /**
     * The adapter holds the products reference, so it sees every change to that list once
     * notified; a row prefers define_name over name and package over weight.
     */
    private val productAdapter = object : BaseQuickAdapter<StoreOrderDetailResultProduct, BaseViewHolder>(android.R.layout.simple_list_item_2, products) {
        override fun convert(holder: BaseViewHolder, item: StoreOrderDetailResultProduct) {
            holder.setText(android.R.id.text1, item.define_name ?: item.name)
                    .setText(android.R.id.text2, String.format("%s × %s  %s元", item.price ?: "", item.`package` ?: item.weight ?: "",
                            NumberUtils.toStringDecimal(item.amount)))
        }
    }

    override fun onCreateToolbarTitle(): CharSequence = "订单详情"

    override fun onInit(savedInstanceState: Bundle?) {
        // A missing extra becomes an empty id, and onLoad still sends it to getOrderDetail.
        order_id = intent.getStringExtra("order_id") ?: ""
        rv_product.layoutManager = LinearLayoutManager(this)
        rv_product.adapter = productAdapter
        tv_confirm_storeOrderDetailActivity.setOnClickListener(OrderActionClickListener(this))
        tv_cancel.setOnClickListener(CancelOrderClickListener(this))
        tv_change_pay_type.setOnClickListener { showPayTypeDialog() }
    }

    override fun onLoad() {
        StoreService.getOrderDetail(order_id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<StoreOrderDetailResult>() {
                    override fun onSucceed(t: StoreOrderDetailResult?) {
                        // orderDetail is overwritten even when the body is null, while the views
                        // keep what they last showed.
                        orderDetail = t
                        t?.let { show(it) }
                    }

                    override fun showPageView() = pageView
                })
    }

    private fun show(detail: StoreOrderDetailResult) {
        tv_state.text = detail.state_text
        tv_order_sn.text = String.format("订单号：%s", detail.order_sn ?: "")
        tv_custom.text = String.format("客户：%s  %s", detail.custom_name ?: detail.received_user_name ?: "",
                detail.received_phone ?: detail.phone ?: "")
        // Only order_type "self" means pickup; any other value, null included, shows the delivery
        // line.
        tv_address.text = if (detail.order_type == "self") "到店自提" else String.format("送货上门：%s", detail.address ?: "")
        tv_amount.text = String.format("商品金额：%s元\n运费：%s元\n优惠：%s元\n应付：%s元\n已付：%s元",
                NumberUtils.toStringDecimal(detail.product_amount), NumberUtils.toStringDecimal(detail.freight_amount),
                NumberUtils.toStringDecimal(detail.coupon_amount), NumberUtils.toStringDecimal(detail.payable_amount),
                NumberUtils.toStringDecimal(detail.paid_amount))
        tv_note.text = String.format("备注：%s", detail.sell_note ?: "")
        // Clearing first keeps a reload from doubling the rows; a null product_info or list leaves
        // the list empty.
        products.clear()
        detail.product_info?.list?.let { products.addAll(it) }
        productAdapter.notifyDataSetChanged()

        val actions = detail.actions.orEmpty()
        // The first match in this fixed order wins, so actions ["SEND", "TAKE"] give "抢单"; at most
        // one of the three is offered.
        val label = when {
            actions.contains("TAKE") -> "抢单"
            actions.contains("SEND") -> "配送"
            actions.contains("CONFIRM") -> "确认订单"
            else -> null
        }
        // With no match the button is hidden and its text set to null.
        tv_confirm_storeOrderDetailActivity.visibility = if (label == null) View.GONE else View.VISIBLE
        tv_confirm_storeOrderDetailActivity.text = label
        // Either spelling of the cancel action shows the cancel button.
        tv_cancel.visibility = if (actions.contains("CANCEL") || actions.contains("cancel_order")) View.VISIBLE else View.GONE
        // Only an unpaid online order can be switched to offline payment.
        tv_change_pay_type.visibility = if (detail.pay_type == "1" && detail.pay_state != "1") View.VISIBLE else View.GONE
    }

    private fun showPayTypeDialog() {
        val view = layoutInflater.inflate(R.layout.dialog_store_pay_type, null)
        // Ref holders let the two row listeners and the confirm listener read and change the same
        // views and flag.
        val online = Ref.ObjectRef<ImageView>()
        val offline = Ref.ObjectRef<ImageView>()
        online.element = view.findViewById(R.id.iv_select_online)
        offline.element = view.findViewById(R.id.iv_select_offline)
        val isOnlinePay = Ref.BooleanRef()
        // The flag starts true, so confirming without tapping a row leaves online payment
        // selected.
        isOnlinePay.element = true
        view.findViewById<View>(R.id.ll_online).setOnClickListener(OnlinePayClickListener(online, offline, isOnlinePay))
        view.findViewById<View>(R.id.ll_offline).setOnClickListener(OfflinePayClickListener(online, offline, isOnlinePay))
        view.findViewById<View>(R.id.tv_confirm).setOnClickListener(PayTypeConfirmClickListener(this, isOnlinePay))
        // Each call builds a new Dialog and overwrites the field; an earlier dialog is not
        // dismissed here.
        dialog = Dialog(this).apply {
            setContentView(view)
            show()
        }
    }

    companion object {
        /**
         * The order_id put here is the extra onInit reads back.
         */
        fun star(context: Context, order_id: String) {
            val intent = Intent(context, StoreOrderDetailActivity::class.java)
            intent.putExtra("order_id", order_id)
            context.startActivity(intent)
        }
    }

    override fun getContentResId() = R.layout.activity_store_order_detail
}
