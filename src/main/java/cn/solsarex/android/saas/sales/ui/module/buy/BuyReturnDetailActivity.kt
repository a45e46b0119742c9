/*
 * Shows one purchase return order in the inherited order-entry layout, locked to read-only, and
 * lets the user revoke it or change the paid amount and settlement account. start passes the
 * return id as an extra. onInit reads that id and disables the entry fields, then onLoad fetches
 * the detail and updateView writes it into the views. The detail's actions list decides which
 * buttons appear. A save reloads the page, while a revoke returns RESULT_OK and closes the screen.
 */
package cn.solsarex.android.saas.sales.ui.module.buy

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.BuyReturnDetail
import cn.solsarex.android.saas.sales.entity.ReturnReason
import cn.solsarex.android.saas.sales.service.BuyService
import cn.solsarex.android.saas.sales.util.ClickUtils

import com.afollestad.materialdialogs.MaterialDialog

import kotlinx.android.synthetic.main.activity_buy_return_order.*

/**
 * @Description: 采购退货单明细
 */
open class BuyReturnDetailActivity : BuyReturnOrderActivity() {

    // Read from the intent in onInit; every request in this screen sends it, so it must be set
    // before onLoad runs.
    var returnId: String = ""
    // Holds the most recently loaded detail; it is replaced on every successful load.
    var returnDetail: BuyReturnDetail? = null

    companion object {
        fun start(activity: Activity, returnId: String) {
            val intent = Intent(activity, BuyReturnDetailActivity::class.java)
            intent.putExtra("returnId", returnId)
            // The caller receives RESULT_OK under this request code only after a successful
            // revoke.
            activity.startActivityForResult(intent, 4357)
        }
    }

    override fun getToolbarTitle(): CharSequence = "采购退货单明细"

    override fun onInit(savedInstanceState: Bundle?) {
        super.onInit(savedInstanceState)

        returnId = intent.getStringExtra("returnId")

        vg_header.visibility = View.VISIBLE

        initDetail()
    }

    // Disables the date, reason and note inputs and hides the draft and return buttons; updateView
    // may show those buttons again from the actions list.
    open fun initDetail() {
        vg_date.isEnabled = false
        iv_date_arrow.visibility = View.GONE
        vg_return_reason.isEnabled = false
        tv_return_reason.hint = ""
        iv_return_reason_arrow.visibility = View.GONE
        et_note.isEnabled = false
        et_note.hint = ""
        btn_draft.visibility = View.GONE
        btn_return.visibility = View.GONE
        btn_revoke.setOnClickListener { showRevokeDialog() }
        // Save requires a non-empty paid amount and a non-empty account id, in that order, before
        // the double-click guard lets requestModify run.
        btn_save.setOnClickListener {
            if (TextUtils.isEmpty(et_amount_received.text)) {
                ToastUtils.show("请填写实付金额")
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(account?.accountId)) {
                ToastUtils.show("请选择结算账户")
                return@setOnClickListener
            }

            if (!ClickUtils.isFastDoubleClick()) {
                requestModify()
            }
        }
    }

    // Turned off so the detail is not fetched again on every resume; refreshes happen only through
    // onLoad, for example after a save.
    override fun isOpenResumeLoad(): Boolean = false

    override fun onLoad() {
        super.onLoad()

        BuyService.getReturnDetail(returnId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<BuyReturnDetail>() {
                override fun showPageView(): IPageView = pageView
                override fun onSucceed(t: BuyReturnDetail?) {
                    // The !! throws if a successful response carries a null body.
                    returnDetail = t!!
                    updateView(t)
                }
            })
    }


    open fun updateView(detail: BuyReturnDetail) {
        tv_order_state.text = detail.stateText
        tv_order_no.text = String.format("单号：%s", detail.order_no)
        tv_create_user_name.text = detail.create_user_name
        tv_supplier.text = detail.supplier_name
        tv_warehouse.text = detail.warehouse_name

        ll_board_goods.visibility = View.GONE
        rv_board_goods.visibility = View.GONE

        // The list is cleared before it is refilled, so a reload after saving does not duplicate
        // the product lines.
        goodsList.clear()
        if (detail.products != null) {
            goodsList.addAll(detail.products!!)
        }
        goodsAdapter.notifyDataSetChanged()
        // The empty listener replaces any item click handling, so tapping a product line does
        // nothing.
        goodsAdapter.setOnItemClickListener { _, _, _ -> }

        // Only this total passes through NumberUtils; the bottom amounts print the raw strings
        // from the detail.
        tv_product_total_amount.text = String.format("¥ %s", NumberUtils.toStringDecimal(detail.total_amount))
        tv_bottom_total_amount_receivable.text = String.format("¥%s", detail.total_amount)
        et_amount_received.setText(detail.received_amount)
        tv_debt.text = String.format("¥%s", detail.owed_amount)
        tv_total_debt.text = String.format("¥%s", detail.total_owed)

        // A missing account id becomes an empty string, so pressing save without choosing an
        // account shows the account prompt.
        account = Account(detail.account_id ?: "", detail.account_name ?: "")
        tv_account.text = detail.account_name

        tv_date.text = detail.tdate

        returnReason = ReturnReason(detail.reason_id ?: "")
        tv_return_reason.text = detail.reason
        et_note.setText(detail.note)

        // Each action toggles its own button. For example, actions ["REVOKE","CANCEL"] show revoke
        // and delete and hide draft and return.
        if (detail.actions != null && detail.actions!!.contains("REVOKE")) btn_revoke.visibility = View.VISIBLE else btn_revoke.visibility = View.GONE

        if (detail.actions != null && detail.actions!!.contains("DRAFT")) {
            btn_draft.visibility = View.VISIBLE
        } else {
            btn_draft.visibility = View.GONE
        }

        if (detail.actions != null && detail.actions!!.contains("PUBLISH")) {
            btn_return.visibility = View.VISIBLE
        } else {
            btn_return.visibility = View.GONE
        }

        if (detail.actions != null && detail.actions!!.contains("CANCEL")) {
            btn_delete.visibility = View.VISIBLE
        } else {
            btn_delete.visibility = View.GONE
        }

        // With MODIFY, the amount and account are editable and save is shown. Without it, state
        // "3" leaves those fields editable but keeps save hidden. Any other state locks them and
        // clears their hints.
        if (detail.actions != null && detail.actions!!.contains("MODIFY")) {
            et_amount_received.isEnabled = true
            tv_full.visibility = View.VISIBLE
            vg_account.isEnabled = true
            iv_account_arrow.visibility = View.VISIBLE
            btn_save.visibility = View.VISIBLE
        } else {
            //状态为3时, 实付金额和结算账户可以编辑
            if (detail.state == "3") {
                et_amount_received.isEnabled = true
                tv_full.visibility = View.VISIBLE
                vg_account.isEnabled = true
                iv_account_arrow.visibility = View.VISIBLE
                btn_save.visibility = View.GONE
            } else {
                et_amount_received.isEnabled = false
                et_amount_received.hint = ""
                tv_full.visibility = View.GONE
                vg_account.isEnabled = false
                tv_account.hint = ""
                iv_account_arrow.visibility = View.GONE
                btn_save.visibility = View.GONE
            }
        }
    }

    // Overridden with an empty body; this screen's data comes from onLoad.
    override fun initData() {
    }

    private fun requestModify() {
        // Sends the current account id and the field text as typed. On success onLoad runs again,
        // so the amounts and buttons reflect the server's new state.
        BuyService.returnModify(returnId, account?.accountId, et_amount_received.text.toString())
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun showProgressDialog(): Context = activity
                override fun onSucceed(t: Any?) {
                    ToastUtils.showShort("保存成功")
                    onLoad()
                }
            })
    }

    // Confirmation step before revoking. The positive button still passes through the double-click
    // guard, so repeated taps send only one request.
    private fun showRevokeDialog() {
        MaterialDialog.Builder(this)
            .title("提醒")
            .content("是否撤销采购退货单？")
            .positiveText("确定")
            .negativeText("取消")
            .onPositive { _, _ ->
                if (!ClickUtils.isFastDoubleClick()) {
                    requestRevoke()
                }
            }
            .show()
    }

    private fun requestRevoke() {
        BuyService.returnRevoke(returnId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun showProgressDialog(): Context = activity
                override fun onSucceed(t: Any?) {
                    // RESULT_OK tells the activity that started this one that the order was
                    // revoked.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            })
    }

}
