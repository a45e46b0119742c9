/*
 * Shows one receipt and lets the user revoke it. onInit reads receipt_id and wires up the list and
 * the buttons. onLoad calls requestDetail, which subclasses override to change the endpoint, fills
 * the views through show, and only then loads the column settings for the document list. The
 * orders list is shared by reference with CustomerReceiptsDetailAdapter, so show refills it in
 * place and then notifies the adapter. Revoking posts CustomerChange and finishes with RESULT_OK.
 */
package cn.solsarex.android.saas.sales.ui.module.finance.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.CustomerApi
import cn.solsarex.android.saas.sales.api.FinanceApi
import cn.solsarex.android.saas.sales.entity.CustomSetResult
import cn.solsarex.android.saas.sales.entity.CustomerReceiptsDetail
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.event.CustomerChange
import cn.solsarex.android.saas.sales.service.FinanceService
import cn.solsarex.android.saas.sales.ui.module.finance.CustomShowSettingActivity
import cn.solsarex.android.saas.sales.ui.widget.CustomerReceiptsDetailAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.HttpUtils

import io.reactivex.rxjava3.core.Flowable

import kotlinx.android.synthetic.main.activity_customer_receipts_detail.*

import org.greenrobot.eventbus.EventBus

/**
 * 收款单详情: the receipt's head, its accounts, and the documents it settled, in the columns set
 * under "app/financialLog/customReceiptDetail". The receipt can be revoked here.
 */
open class CustomerReceiptsDetailNewActivity : ProgressActivity() {

    /**
     * Protected so subclasses can read it. It is null if the intent carried no receipt_id.
     */
    protected var receiptId: String? = null
    /**
     * This list is handed to the adapter once and is only changed in place, never replaced, so the
     * adapter always sees the current rows.
     */
    private val orders = ArrayList<CustomerReceiptsDetail.Order>()
    /**
     * Created on first access, which is the assignment in onInit.
     */
    private val adapter by lazy { CustomerReceiptsDetailAdapter(orders) }

    override fun onCreateToolbarTitle(): CharSequence = "收款单详情"

    override fun onInit(savedInstanceState: Bundle?) {
        receiptId = intent.getStringExtra("receipt_id")
        rv_order.layoutManager = LinearLayoutManager(this)
        rv_order.adapter = adapter
        // Opens the column settings screen with 2. onActivityResult reloads the columns on request
        // code 4484 with RESULT_OK.
        tv_setting.setOnClickListener { CustomShowSettingActivity.start(this, 2) }
        tv_revoke.setOnClickListener { revoke() }
    }

    /**
     * The only step that picks the endpoint. ioMainThread is composed here, and the subclass
     * override composes it as well before show touches views.
     */
    protected open fun requestDetail(receiptId: String?): Flowable<ResponseData<CustomerReceiptsDetail>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
                .getCustomerReceiptsDetailNew(receiptId).compose(RxHelper.ioMainThread())
    }

    override fun onLoad() {
        requestDetail(receiptId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<CustomerReceiptsDetail>() {
                    override fun onSucceed(t: CustomerReceiptsDetail?) {
                        // A null body skips show, but the columns are still loaded.
                        t?.let { show(it) }
                        // The columns are requested after each detail load, so one load gives one
                        // settings request.
                        loadColumns()
                    }

                    override fun showPageView() = pageView
                })
    }

    private fun show(detail: CustomerReceiptsDetail) {
        tv_custom_name.text = detail.custom_name
        // Null fields show as empty text, not as "null".
        tv_order_no.text = String.format("单号：%s", detail.order_no ?: "")
        tv_total_amount.text = String.format("收款金额：%s元", NumberUtils.toStringDecimal(detail.total_amount))
        tv_discount_amount.text = String.format("优惠金额：%s元", NumberUtils.toStringDecimal(detail.discount_amount))
        // Builds one line per account, such as two entries of 50 and 30 giving two "name：amount元"
        // lines. A null receipt_detail sets the text to null.
        tv_accounts.text = detail.receipt_detail?.joinToString("\n") {
            String.format("%s：%s元", it.account_name ?: "", NumberUtils.toStringDecimal(it.amount))
        }
        tv_info.text = String.format("门店：%s\n收款人：%s\n时间：%s\n备注：%s", detail.shop_name ?: "",
                detail.receipt_user_name ?: "", detail.create_time ?: "", detail.note ?: "")
        // The list is cleared first so a reload replaces the rows instead of appending to them.
        orders.clear()
        detail.order_list?.let { orders.addAll(it) }
        adapter.notifyDataSetChanged()
        // The document section is hidden when the receipt settled no documents.
        ll_order.visibility = if (orders.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun loadColumns() {
        FinanceService.getCustomSetDetail("app/financialLog/customReceiptDetail")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<CustomSetResult>() {
                    override fun onSucceed(t: CustomSetResult?) {
                        // Copies the column list into a new ArrayList. A null result or a null
                        // cols_value leaves the adapter with an empty column list.
                        adapter.customSetList = ArrayList(t?.cols_value ?: ArrayList())
                        adapter.notifyDataSetChanged()
                    }
                })
    }

    private fun revoke() {
        HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CustomerApi::class.java)
                .revokeReceipts(receiptId).compose(RxHelper.ioMainThread())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("撤销成功")
                        // Tells EventBus subscribers that this customer's figures changed.
                        EventBus.getDefault().post(CustomerChange())
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK on request code 4484 reloads the columns; other results are ignored here.
        if (requestCode == 4484 && resultCode == Activity.RESULT_OK) loadColumns()
    }

    override fun getContentResId() = R.layout.activity_customer_receipts_detail

    companion object {
        fun start(context: Context?, receiptId: String?) {
            // A null context returns without starting anything.
            context ?: return
            val intent = Intent(context, CustomerReceiptsDetailNewActivity::class.java)
            intent.putExtra("receipt_id", receiptId)
            context.startActivity(intent)
        }
    }
}
