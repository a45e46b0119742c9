/*
 * Shows one saved sales return draft, fills the inherited return form from the server's detail,
 * and lets the user delete the draft. onInit reads the draft id and wires the delete button,
 * onLoad fetches the detail, and its success callback fills the inherited product list, box list
 * and map, account and reason. It also stores the detail, which buildSalesOrderReturnParams later
 * reads for sell_id, so a save before the detail arrives sends no sell_id. Deleting asks for
 * confirmation first, then calls the delete service and closes the screen once the call succeeds.
 */
package cn.solsarex.android.saas.sales.ui.module.returnx

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.ReturnReason
import cn.solsarex.android.saas.sales.entity.SalesOrderReturn
import cn.solsarex.android.saas.sales.entity.SalesOrderReturnParams
import cn.solsarex.android.saas.sales.service.SalesReturnOrderService
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.pritf.HtmlUtils

import com.afollestad.materialdialogs.MaterialDialog

class SalesReturnOrderDraftActivity : SalesReturnOrderActivity() {
    private var salesOrderReturn: SalesOrderReturn? = null
    private var returnId: String? = null

    override fun onInit(savedInstanceState: Bundle?) {
        super.onInit(savedInstanceState)
        findViewById<LinearLayout>(R.id.vg_header).visibility = View.VISIBLE

        // Read under the same "object_id" key that start() writes; it stays null if the activity
        // is opened without that extra, and that null is passed on to both detail and delete.
        returnId = intent.getStringExtra("object_id")

        findViewById<TextView>(R.id.tv_delete).setOnClickListener {
            showDeleteDialog()
        }
    }

    override fun onLoad() {
        super.onLoad()
        SalesReturnOrderService.detail(returnId)
                .compose(ResponseTransformer.transform())
                .compose(bindToLifecycle())
                .subscribe(object : HttpObserver<SalesOrderReturn>() {
                    override fun showPageView(): IPageView? {
                        return this@SalesReturnOrderDraftActivity
                    }

                    // The detail is stored before the null check, so a null response also clears
                    // any earlier detail and leaves the form untouched.
                    override fun onSucceed(t: SalesOrderReturn?) {
                        salesOrderReturn = t
                        if (t == null) return

                        findViewById<TextView>(R.id.tv_order_state).text = t.getStatus(t.state)
                        findViewById<TextView>(R.id.tv_order_no).text = t.order_no
                        findViewById<TextView>(R.id.tv_create_user_name).text = t.create_user_name
                        findViewById<TextView>(R.id.tv_customer).text = t.custom_name
                        findViewById<TextView>(R.id.tv_warehouse).text = t.warehouse_name

                        // The inherited lists are cleared before refilling, so loading twice
                        // replaces the rows instead of adding them again.
                        returnList.clear()
                        returnList.addAll(t.products)
                        returnAdapter?.isEnable = true
                        returnAdapter?.notifyDataSetChanged()

                        boxList.clear()
                        plasticBoxMap.clear()
                        // Each material is turned into a box row: metarial_id is copied from
                        // material_id, with "" when that is null, so the map key is never null.
                        // The return counts and deposits go into the count and deposit fields. Two
                        // materials with the same id both stay in boxList, but the map keeps only
                        // the last one.
                        t.materials?.forEach {
                            it.metarial_id = it.material_id ?: ""
                            it.count = NumberUtils.toStringDecimal(it.return_count)
                            it.deposit = NumberUtils.toStringDecimal(it.return_deposit)
                            boxList.add(it)
                            plasticBoxMap[it.metarial_id] = it

                        }
                        boxAdapter.notifyDataSetChanged()

                        setTotalInfo(t)

                        findViewById<ClearEditText>(R.id.et_paid_amount).setText(t.paid_amount)

                        // Null account and reason ids become "". The reason object takes
                        // define_reason, but the label shows reason.
                        account = Account(t.account_id ?: "", t.account_name ?: "")
                        findViewById<TextView>(R.id.tv_account).text = t.account_name

                        findViewById<TextView>(R.id.tv_date).text = t.tdate

                        returnReason = ReturnReason(t.reason_id ?: "", t.define_reason ?: "")
                        findViewById<TextView>(R.id.tv_return_reason).text = t.reason

                        findViewById<EditText>(R.id.et_note).setText(t.note)

                        // The delete button is shown only when the server's actions list contains
                        // "DELETE". A null list hides it.
                        if (t.actions?.contains("DELETE") == true) {
                            findViewById<TextView>(R.id.tv_delete).visibility = View.VISIBLE
                        } else {
                            findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
                        }
                    }
                })
    }

    /**
     * The amount line is summed on the client from the loaded product rows, while the money line
     * uses the server's total_amount. For amounts "12.5" and "7.5" the amount line shows 20.0
     * whatever total_amount holds.
     */
    private fun setTotalInfo(orderReturn: SalesOrderReturn) {
        findViewById<TextView>(R.id.total_return_count).text = HtmlUtils.buildColorSpanned(R.string.str_total_return_count_sum, orderReturn.total_package)
        findViewById<TextView>(R.id.total_return_weight).text = HtmlUtils.buildColorSpanned(R.string.str_total_return_weight_sum, orderReturn.totalWeightWithUnit,
                Constant.HIGH_LIGHT, SystemSettingsUtils.getWeightUnit())

        var totalAmount = 0.0
        returnList.forEach {
            totalAmount += NumberUtils.toDouble(it.amount)
        }
        findViewById<TextView>(R.id.total_amount).text = HtmlUtils.buildColorSpanned(R.string.str_total_return_amount_sum,
                NumberUtils.toStringDecimal(totalAmount))

        findViewById<TextView>(R.id.tv_total_money).text = "¥" + NumberUtils.toString(orderReturn.total_amount, Constant.DEFAULT_SCALE)
    }

    /**
     * Answers false to the base class's resume-load query, so loading here depends on onLoad.
     */
    override fun isOpenResumeLoad(): Boolean {
        return false
    }

    /**
     * Builds on whatever the parent builds for save or draft, adding this draft's id and the
     * sell_id from the loaded detail.
     */
    override fun buildSalesOrderReturnParams(isDraft: Boolean): SalesOrderReturnParams {
        val params = super.buildSalesOrderReturnParams(isDraft)
        params.return_id = returnId
        params.sell_id = salesOrderReturn?.sell_id
        return params
    }

    private fun showDeleteDialog() {
        MaterialDialog.Builder(this)
                .title("提醒")
                .content("确认删除吗？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { dialog, which -> requestDelete() }
                .show()
    }

    /**
     * Bound until destroy and with a progress dialog on this activity. On success the screen
     * closes, so the list it came from must refresh itself.
     */
    private fun requestDelete() {
        SalesReturnOrderService.delete(returnId)
                .compose(bindUntilDestroy())
                .compose(ResponseTransformer.transform())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog(): Context? {
                        return activity
                    }

                    override fun onSucceed(t: Any?) {
                        finish()
                    }
                })
    }

    companion object {
        /**
         * The intent is built even when context is null, but it is started only for a non-null
         * context.
         */
        fun start(context: Context?, id: String?) {
            val intent = Intent(context, SalesReturnOrderDraftActivity::class.java)
            intent.putExtra("object_id", id)
            context?.run {
                startActivity(intent)
            }
        }
    }
}
