/*
 * Shows one payment record and the orders linked to it. The record comes either from a serialized
 * "detail" extra or, when an "object_id" extra is present, from a network fetch. In both cases
 * refreshUi fills the fixed text fields and rebuilds the list of linked order rows. Each order row
 * is clickable and opens a detail screen chosen by the payment's is_custom_order and deal_type
 * strings.
 */
package cn.solsarex.android.saas.sales.ui.module.collection_money

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.PaymentDetail
import cn.solsarex.android.saas.sales.service.PaymentTypeService
import cn.solsarex.android.saas.sales.ui.module.finance.detail.CustomerReceiptsDetailNewActivity
import cn.solsarex.android.saas.sales.ui.module.order.SalesDetailActivity
import cn.solsarex.android.saas.sales.ui.module.store.StoreAfterSalesDetailActivity
import cn.solsarex.android.saas.sales.ui.module.store.StoreDiffDetailActivity
import cn.solsarex.android.saas.sales.ui.module.store.StoreOrderDetailActivity
import cn.solsarex.android.saas.sales.util.HttpObserver

class CollectionMoneyDetailActivity : ToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_collection_money_detail)
        setToolbarTitle("收款明细")
        // An empty id is treated like a missing one, so the screen falls back to the serialized
        // detail instead of asking the server.
        var object_id = intent.getStringExtra("object_id")
        if (object_id.isNullOrEmpty()){
            // No id given: show the detail passed in directly
            val serializableExtra = intent.getSerializableExtra("detail")
            // A missing extra gives null and the fields keep their layout defaults; an extra of
            // another type would throw a ClassCastException at this cast.
            var it = serializableExtra as PaymentDetail?
            if (it != null) {
                refreshUi(it)
            }
        }else{
            getPayInfoDetail()
        }
    }

    /**
     * Requests the record by the same object_id extra that onCreate checked. A successful response
     * with a null body leaves the screen unchanged.
     */
    private fun getPayInfoDetail() {
        PaymentTypeService.getPayInfoDetail(intent.getStringExtra("object_id")).compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<PaymentDetail>() {
                    override fun onSucceed(t: PaymentDetail?) {
                        if (t != null) {
                            refreshUi(t)
                        }
                    }

                    // Hands the activity to HttpObserver as the context it asks for while the
                    // request runs.
                    override fun showProgressDialog(): Context? {
                        return this@CollectionMoneyDetailActivity
                    }
                })
    }

    /**
     * Safe to call more than once: the text fields are overwritten and the order container is
     * emptied before rows are added, so rows do not pile up.
     */
    fun refreshUi(it: PaymentDetail) {
        findViewById<TextView>(R.id.tv_type).text = it.deal_type_name
        findViewById<TextView>(R.id.tv_amount).text = it.amount
        findViewById<TextView>(R.id.tv_pay_type).text = it.pay_type_name
        findViewById<TextView>(R.id.tv_shop_name).text = it.shop_name
        findViewById<TextView>(R.id.tv_date).text = it.tdate
        findViewById<TextView>(R.id.tv_transaction_id).text = it.transaction_id

        // Linked order list
        findViewById<LinearLayout>(R.id.ll_deal_order).removeAllViews()
        // With no orders, only a payment with is_custom_order "1" and type "2" gets a single row
        // built from the payment itself. Any other payment falls through to the loop below, which
        // adds nothing for a null or empty list, so the list stays empty.
        if (it.order == null || it.order.isNullOrEmpty()) {
            if (it.is_custom_order == "1" && it.type == "2") {
                val layout = layoutInflater.inflate(R.layout.item_deal_order, null)
                val tvDealOrderNo = layout.findViewById<TextView>(R.id.tv_deal_order_no)
                tvDealOrderNo.paint.isUnderlineText = true
                tvDealOrderNo.text = it.deal_order_no
                val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                findViewById<LinearLayout>(R.id.ll_deal_order).addView(layout, layoutParams)
                // pay_id and deal_type are copied now, so the click routes on the values from this
                // render. Deal types other than "4" and "7" leave the tap without effect.
                val id = it.pay_id
                val dealType = it.deal_type
                layout.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        when (dealType) {
                            "4" ->
                                StoreAfterSalesDetailActivity.star(this@CollectionMoneyDetailActivity, id)

                            "7" ->
                                StoreDiffDetailActivity.star(this@CollectionMoneyDetailActivity, id)
                        }
                    }
                })

                // Returning skips the order loop, which would add nothing here anyway.
                return
            }
        }
        // Adds one underlined row per order; for example, three orders give three rows, and each
        // row opens the screen for its own deal_id.
        it.order?.forEach { order ->
            val layout = layoutInflater.inflate(R.layout.item_deal_order, null)
            val tvDealOrderNo = layout.findViewById<TextView>(R.id.tv_deal_order_no)
            tvDealOrderNo.paint.isUnderlineText = true
            tvDealOrderNo.text = order.deal_order_no
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            findViewById<LinearLayout>(R.id.ll_deal_order).addView(layout, layoutParams)
            val id = order.deal_id
            layout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The target screen depends on the payment's own type, not the order's
                    if ("1" == it.is_custom_order){
                        // For custom payments, only deal_type "4" and "7" navigate; the order
                        // detail screen is used for "4" and the diff detail screen for "7".
                        when (it.deal_type) {
                            "4" ->
                                StoreOrderDetailActivity.star(this@CollectionMoneyDetailActivity, id!!)

                            "7" ->
                                StoreDiffDetailActivity.star(this@CollectionMoneyDetailActivity, id)
                        }
                    }else{
                        // Non-custom payments open the sales detail for deal_type "1" and the
                        // receipts detail for "3"; any other type does nothing.
                        if ("1" == it.deal_type) {
                            SalesDetailActivity.startActivity(this@CollectionMoneyDetailActivity, id, false)
                        } else if ("3" == it.deal_type) {
                           CustomerReceiptsDetailNewActivity.start(this@CollectionMoneyDetailActivity, id)
                        }
                    }

                }
            })
        }
    }
}
