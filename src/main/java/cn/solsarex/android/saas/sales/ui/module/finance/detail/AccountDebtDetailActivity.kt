/*
 * Shows one other-receivable document, loaded by the id passed to start, and lets the user revoke
 * it. onInit reads the id and wires the list and the revoke button. ProgressActivity then calls
 * onLoad, which fills the header views and replaces the line items the adapter shows. A successful
 * revoke posts CustomerChange on the EventBus, sets RESULT_OK and closes the screen.
 */
package cn.solsarex.android.saas.sales.ui.module.finance.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.LogApi
import cn.solsarex.android.saas.sales.entity.AccountDebt
import cn.solsarex.android.saas.sales.entity.event.CustomerChange
import cn.solsarex.android.saas.sales.service.LogService
import cn.solsarex.android.saas.sales.ui.widget.AccountDebtTypeAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.HttpUtils

import kotlinx.android.synthetic.main.activity_account_debt_detail.*

import org.greenrobot.eventbus.EventBus

/**
 * 其他应收 (document type 44): its head and its lines; it can be revoked here.
 */
class AccountDebtDetailActivity : ProgressActivity() {

    /**
     * Null when the activity is started without the extra; it is then passed as is to both the
     * load and the revoke requests.
     */
    private var id: String? = null
    /**
     * Backing list shared with the adapter; it is changed in place and always followed by
     * notifyDataSetChanged.
     */
    private val items = ArrayList<AccountDebt.Child>()
    /**
     * Lazy, so it is built on first use in onInit, bound to the same items instance.
     */
    private val adapter by lazy { AccountDebtTypeAdapter(items) }

    override fun onCreateToolbarTitle(): CharSequence = "其他应收详情"

    override fun onInit(savedInstanceState: Bundle?) {
        id = intent.getStringExtra("id")
        rv_detail.layoutManager = LinearLayoutManager(this)
        rv_detail.adapter = adapter
        tv_revoke.setOnClickListener { revoke() }
    }

    override fun onLoad() {
        LogService.getOtherReceivable(id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<AccountDebt>() {
                    override fun onSucceed(t: AccountDebt?) {
                        // A null body leaves the screen as it was.
                        t ?: return
                        tv_order_no.text = String.format("单号：%s", t.order_no ?: "")
                        tv_deal_user.text = String.format("客户：%s", t.deal_user_name ?: "")
                        tv_amount.text = String.format("应收金额：%s元", NumberUtils.toStringDecimal(t.amount))
                        // A missing field prints as an empty value after its label, so all four
                        // lines always appear.
                        tv_info.text = String.format("门店：%s\n日期：%s\n制单人：%s\n备注：%s", t.shop_name ?: "",
                                t.tdate ?: "", t.create_user_name ?: "", t.note ?: "")
                        // Clearing first makes a reload replace the lines instead of appending to
                        // them; a null child list leaves the list empty.
                        items.clear()
                        t.child?.let { items.addAll(it) }
                        adapter.notifyDataSetChanged()
                    }

                    override fun showPageView() = pageView
                })
    }

    private fun revoke() {
        HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(LogApi::class.java)
                .revokeOtherReceivable(id).compose(RxHelper.ioMainThread())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("撤销成功")
                        // Other subscribers of CustomerChange are told of the change, and the
                        // result code is set before finish so a caller waiting for a result
                        // receives it.
                        EventBus.getDefault().post(CustomerChange())
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                })
    }

    override fun getContentResId() = R.layout.activity_account_debt_detail

    companion object {
        /**
         * Uses startActivity, not a result request, so the RESULT_OK set by revoke reaches a
         * caller only if that caller launches this activity for a result itself.
         */
        fun start(context: Context, id: String?) {
            val intent = Intent(context, AccountDebtDetailActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }
}
