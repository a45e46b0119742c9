/*
 * Shows one custom payment or receipt record and lets it be revoked. start passes type and id as
 * extras; onInit reads them, sets the title and wires the list and revoke button. onLoad picks the
 * out- or in-detail request by isPayment, fills the head text views and replaces the child lines.
 * A successful revoke sets RESULT_OK and closes.
 */
package cn.solsarex.android.saas.sales.ui.module.accountlog

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.AccountLogApi
import cn.solsarex.android.saas.sales.entity.AccountLogDetail
import cn.solsarex.android.saas.sales.entity.AccountLogDetailItem
import cn.solsarex.android.saas.sales.service.AccountLogService
import cn.solsarex.android.saas.sales.ui.widget.AccountLogDetailAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.HttpUtils
import cn.solsarex.android.saas.sales.util.OrderJumpUtils

import kotlinx.android.synthetic.main.activity_account_log_detail.*

/**
 * 自定义支付 (deal type 13, other-out document) or 自定义收款 (14, other-in document): its head and
 * its account lines; it can be revoked here.
 */
class AccountLogDetailActivity : ProgressActivity() {

    private var type: String? = null
    private var id: String? = null
    private val items = ArrayList<AccountLogDetailItem>()
    // Built on demand over items, which onLoad clears and refills before notifying.
    private val adapter by lazy { AccountLogDetailAdapter(items) }

    private val isPayment: Boolean
        get() = type == OrderJumpUtils.DEAL_TYPE_DEFINE_PAYMENT

    override fun onInit(savedInstanceState: Bundle?) {
        type = intent.getStringExtra("type")
        id = intent.getStringExtra("id")
        setToolbarTitle(if (isPayment) "支出单详情" else "收入单详情")
        rv_detail.layoutManager = LinearLayoutManager(this)
        rv_detail.adapter = adapter
        tv_revoke.setOnClickListener { revoke() }
    }

    override fun onLoad() {
        (if (isPayment) AccountLogService.getAccountLogOutDetail(id) else AccountLogService.getAccountLogInDetail(id))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<AccountLogDetail>() {
                    override fun onSucceed(t: AccountLogDetail?) {
                        // A null body leaves the screen unchanged.
                        t ?: return
                        // Null fields show as empty text after the label instead of "null".
                        tv_order_no.text = String.format("单号：%s", t.order_no ?: "")
                        tv_deal_user.text = String.format("交易对象：%s", t.deal_user_name ?: "")
                        tv_info.text = String.format("门店：%s\n日期：%s\n制单人：%s\n备注：%s", t.shop_name ?: "",
                                t.tdate ?: "", t.create_user_name ?: "", t.remark ?: "")
                        items.clear()
                        // A null child list leaves the list empty, since items was already
                        // cleared.
                        t.child?.let { items.addAll(it) }
                        adapter.notifyDataSetChanged()
                    }

                    override fun showPageView() = pageView
                })
    }

    private fun revoke() {
        // Calls the API from Retrofit directly rather than through a service, so it composes
        // RxHelper.ioMainThread itself before the response transform.
        val api = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AccountLogApi::class.java)
        (if (isPayment) api.revokeAccountLogOut(id) else api.revokeAccountLogIn(id))
                .compose(RxHelper.ioMainThread())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("撤销成功")
                        // The result is set before finish so a caller that started this screen for
                        // a result receives it.
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                })
    }

    override fun getContentResId() = R.layout.activity_account_log_detail

    companion object {
        fun start(activity: Activity?, type: String?, id: String?) {
            // A null activity makes start do nothing.
            activity ?: return
            val intent = Intent(activity, AccountLogDetailActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("id", id)
            activity.startActivity(intent)
        }
    }
}
