/*
 * Lets the user pick advance receipt or payment orders for one customer within a date range, then
 * hands the picks back to the calling screen. The static start() method launches the screen with a
 * customer id, an earlier selection and a type. onInit copies that selection into checkList and
 * wires up the two date fields and the confirm button. onLoad fetches pages for the chosen dates
 * and re-marks any rows found in checkList, while onItemChildClick toggles a row and keeps
 * checkList in step.
 */
package cn.solsarex.android.saas.sales.ui.module.finance.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AdvancePaymentListEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.service.FinanceService
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.widget.AdvancePaymentOrderSelectAdapter
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.TimeUtil

import com.chad.library.adapter.base.BaseQuickAdapter

import io.reactivex.rxjava3.core.Flowable

import kotlinx.android.synthetic.main.activity_advance_payment_order_select.*

import java.io.Serializable
import java.util.ArrayList

class AdvancePaymentOrderSelectActivity : ListActivity<AdvancePaymentOrderSelectAdapter, AdvancePaymentListEntity>() {

    /**
     * Selection kept across reloads and matched by id, so checks survive a date change or a new
     * page.
     */
    private val checkList = ArrayList<AdvancePaymentListEntity>()

    override fun onCreateAdapter(): AdvancePaymentOrderSelectAdapter {
        return AdvancePaymentOrderSelectAdapter(list)
    }

    /**
     * 0 asks for the receipt list; any other value asks for the charge list, where 1 sends status
     * "3" and every other value sends "1".
     */
    private var type = 0

    override fun onInit(savedInstanceState: Bundle?) {
        // Unchecked cast. The value is null when the caller put no list, and that case is skipped
        // below.
        val tempList = intent.getSerializableExtra("checkList") as ArrayList<AdvancePaymentListEntity>?
        type = intent.getIntExtra("type", 0)
        toolbarTitle = "选择预" + (if (type == 0) "收" else "付") + "款单"
        // Clearing first stops a second onInit from adding the same entries twice.
        checkList.clear()

        if (tempList !== null) {
            checkList.addAll(tempList)
        }

        tv_start_time.text = TimeUtil.getFirstDayOfMonth()
        tv_end_time.text = TimeUtil.getDate()

        tv_start_time.setOnClickListener {
            DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    tv_start_time.text = date
                    // onLoad(false) reloads as a fresh request rather than a load-more, so the
                    // list matches the new start date.
                    onLoad(false)
                }
            }, tv_start_time.text.toString())
        }

        tv_end_time.setOnClickListener {
            DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    tv_end_time.text = date
                    onLoad(false)
                }
            }, tv_end_time.text.toString())
        }

        tv_confirm.setOnClickListener {
            val intent = Intent()
            val list = ArrayList<AdvancePaymentListEntity>()
            // Walks only the loaded adapter rows, so a checkList entry that is not on any loaded
            // page is not returned.
            adapter.data.forEach {
                if (it.isChecked) {
                    list.add(it)
                }
            }
            intent.putExtra("checkList", list as Serializable)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        // Registers the status icon so taps on it reach onItemChildClick.
        adapter.addChildClickViewIds(R.id.iv_status)
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Pages hold 15 rows. The offset comes from listData and depends on whether this call is a
        // load-more.
        val start = listData.getPageStart(isLoadMore)
        val flowable: Flowable<ResponseData<ListData<AdvancePaymentListEntity>>> = if (type == 0) {
            FinanceService.getAdvancePaymentOrderList(start, 15, tv_start_time.text.toString(), tv_end_time.text.toString(), intent.getStringExtra("customerId"), "2", SpUtils.getString("sp_shop_id"))
        } else {
            FinanceService.getAdvanceChargeOrderList(start, 15, tv_start_time.text.toString(), tv_end_time.text.toString(), intent.getStringExtra("customerId"), if (type == 1) "3" else "1", SpUtils.getString("sp_shop_id"))
        }

        flowable
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<AdvancePaymentListEntity>>() {
                    override fun onSucceed(t: ListData<AdvancePaymentListEntity>?) {
                        t?.run {
                            // Default to the unused amount, but keep the amount and check state of orders selected before
                            list.forEach {
                                // For example, a row with 500 unused that was earlier picked with
                                // amount 200 ends up with amount 200 and checked.
                                it.amount = it.un_used_amount
                                checkList.forEach { check ->
                                    if (it.id == check.id) {
                                        it.amount = check.amount
                                        it.isChecked = true
                                    }
                                }
                            }
                            // Stores the requested offset on the result so onLoadSuccess can tell
                            // a first page from an appended one.
                            this.start = start
                            // Set before onLoadSuccess so the adapter binds the new rows with the
                            // current type.
                            adapter.type = this@AdvancePaymentOrderSelectActivity.type
                            onLoadSuccess(this)
                        }
                    }

                    override fun showPageView(): IPageView {
                        return this@AdvancePaymentOrderSelectActivity
                    }
                })

    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemChildClick(adapter, view, position)
        val advancePayment = adapter.getItem(position) as AdvancePaymentListEntity
        // This flips the check mark and records it in checkList. The amount stays as loaded.
        advancePayment.isChecked = !advancePayment.isChecked
        // Removing by id and then re-adding keeps at most one entry per order; an unchecked row
        // simply drops out.
        checkList.removeAll { it.id == advancePayment.id }
        if (advancePayment.isChecked) {
            checkList.add(advancePayment)
        }
        adapter.notifyItemChanged(position)
    }

    companion object {
        fun start(context: Activity, customerId: String?, checkList: ArrayList<AdvancePaymentListEntity>, type: Int) {
            val intent = Intent(context, AdvancePaymentOrderSelectActivity::class.java)
            intent.putExtra("customerId", customerId)
            intent.putExtra("checkList", checkList as Serializable)
            intent.putExtra("type", type)
            // The caller must match request code 0x1140 and read the picks from the "checkList"
            // extra.
            context.startActivityForResult(intent, 0x1140)
        }
    }


    override fun onCreateContentResId(): Int {
        return R.layout.activity_advance_payment_order_select
    }
}
