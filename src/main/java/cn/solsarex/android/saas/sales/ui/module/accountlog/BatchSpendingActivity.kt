/*
 * Lets the user pick several payment entries, choose a settlement account and submit them
 * together. onInit reads the search filter and payment type from the Intent, and onLoad fetches
 * all matching entries. Each date group becomes one header section followed by its entry sections.
 * Taps and the select-all box change each entry's isChecked flag, and count() then rebuilds the
 * shared checkList and refreshes the totals. Submitting fetches accounts and opens a bottom
 * dialog, whose confirm button calls save() with the joined ids, the chosen accountId and the
 * optional date.
 */
package cn.solsarex.android.saas.sales.ui.module.accountlog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.common.util.DateUtils
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.PaymentListBaseEntity
import cn.solsarex.android.saas.sales.entity.PaymentListEntity
import cn.solsarex.android.saas.sales.entity.PaymentListSearchEntity
import cn.solsarex.android.saas.sales.entity.PaymentSection
import cn.solsarex.android.saas.sales.service.AccountLogService
import cn.solsarex.android.saas.sales.service.SalesOrderService
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.widget.AccountSelectDialogAdapter
import cn.solsarex.android.saas.sales.ui.widget.BatchSpendingSectionAdapter
import cn.solsarex.android.saas.sales.util.BottomDialogUtils
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpanUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

/**
 * The list holds PaymentSection items of two kinds: headers that carry only a date, and rows that
 * wrap a PaymentListEntity.
 */
class BatchSpendingActivity : ListActivity<BatchSpendingSectionAdapter, PaymentSection>() {

    /**
     * Kept in a field so the close button and the dismiss listener act on the same dialog
     * instance.
     */
    private var dialogAccount: AlertDialog? = null
    /**
     * Set by a tap in the account dialog and cleared when the dialog is dismissed, so a later
     * dialog never reuses an earlier choice.
     */
    private var accountId: String? = null
    private var search = PaymentListSearchEntity()
    /**
     * Payment type sent to the server, also used to pick the title. It falls back to 1 when the
     * Intent lacks it.
     */
    private var type = 1
    /**
     * Shared buffer filled only by getCheckList(). Any code reading it directly sees the state
     * from the last count() or getCheckIds() call.
     */
    private val checkList = arrayListOf<PaymentListEntity>()

    override fun onCreateAdapter(): BatchSpendingSectionAdapter {
        return BatchSpendingSectionAdapter(list)
    }

    override fun getContentResId(): Int {
        return R.layout.activity_batch_spending
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // The extra is cast to a non-null type, so the screen must be opened through start(),
        // which always puts it.
        search = intent.getSerializableExtra("intent_search_entity") as PaymentListSearchEntity
        type = intent.getIntExtra(Constant.INTENT_PAYMENT_TYPE, 1)
        // Types 3 and 4 each get their own title suffix; every other value, including the default
        // 1, gets the third suffix.
        val title = String.format("批量%s", when (type) {
            3 ->
                "采购费用"
            4 ->
                "代卖垫付费用"
            else ->
                "代卖费用"
        })
        setToolbarTitle(title)

        val tv_tdate = findViewById<TextView>(R.id.tv_tdate)
        tv_tdate.text = DateUtils.getToday()

        val sv_change_date = findViewById<Switch>(R.id.sv_change_date)
        // This switch also decides in save() whether a date is sent, so the date row is shown
        // exactly when it will be used.
        sv_change_date.setOnCheckedChangeListener { buttonView, isChecked ->
            val ll_tdate = findViewById<LinearLayout>(R.id.ll_tdate)
            ll_tdate.visibility = if (isChecked) View.VISIBLE else View.GONE
        }

        val ll_tdate = findViewById<LinearLayout>(R.id.ll_tdate)
        ll_tdate.setOnClickListener {
            // The picker opens on the date currently shown, and the chosen value replaces the
            // label text that save() later reads.
            DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    tv_tdate.text = date
                }
            }, tv_tdate.text.toString())
        }

        val cb_select_all = findViewById<CheckBox>(R.id.cb_select_all)
        cb_select_all.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView!!.isPressed) {
                setCheckedAll(isChecked)
                count()
            }
        }

        val btn_submit = findViewById<AppCompatButton>(R.id.btn_submit)
        btn_submit.setOnClickListener {
            // checkList is not rebuilt here; it is current because count() runs after every load,
            // tap and select-all change.
            if (checkList.isEmpty()) {
                ToastUtils.showShort("请选择单据")
            } else {
                getAccountListData()
            }
        }
    }

    override fun onLoad(isLoadMore: Boolean) {
        val start = listData.getPageStart(isLoadMore)
        // A page size of Int.MAX_VALUE asks for every matching entry in one request, so paging
        // never really splits the list.
        AccountLogService.getPaymentList(start, Int.MAX_VALUE,
                search.beginDate, search.endDate, search.payment_type_id, search.batch_number, type.toString(), SpUtils.getString("sp_shop_id"))
                .compose(ResponseTransformer.transform<PaymentListBaseEntity>())
                .compose(bindUntilDestroy<PaymentListBaseEntity>())
                .subscribe(object : HttpObserver<PaymentListBaseEntity>() {

                    override fun showPageView(): IPageView {
                        return this@BatchSpendingActivity
                    }

                    override fun onSucceed(data: PaymentListBaseEntity?) {
                        if (data != null) {
                            data.start = start

                            // Flattens the grouped response. For example, two dates holding 2 and
                            // 1 entries give 5 sections: header, row, row, header, row.
                            val paymentSectionList = arrayListOf<PaymentSection>()
                            data.list.forEach {
                                paymentSectionList.add(PaymentSection(it.tdate))
                                it.list?.forEach {
                                    paymentSectionList.add(PaymentSection(it))
                                }
                            }
                            onLoadSuccess(paymentSectionList)
                        }
                        // Runs even when data is null, so the count and total labels always match
                        // the list as it stands.
                        count()
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // Header taps are ignored, because headers have no entry to toggle.
        if (!list[position].isHeader) {
            list[position].paymentListEntity?.isChecked = !list[position].paymentListEntity!!.isChecked
            val cb_select_all = findViewById<CheckBox>(R.id.cb_select_all)
            // Setting isChecked from code does not count as a press, so the select-all listener
            // skips it and only the box's look changes.
            cb_select_all.isChecked = isCheckedAll()
            adapter.notifyItemChanged(position)
            count()
        }
    }

    /**
     * Clears and refills the shared checkList from the current list, keeping list order, so every
     * caller gets a fresh snapshot.
     */
    private fun getCheckList(): ArrayList<PaymentListEntity> {
        checkList.clear()
        list.forEach {
            if (!it.isHeader && it?.paymentListEntity?.isChecked == true) {
                checkList.add(it.paymentListEntity!!)
            }
        }

        return checkList
    }

    /**
     * Joins the checked ids with commas and no trailing comma. For example, ids 7 and 9 give
     * "7,9", and an empty selection gives "".
     */
    private fun getCheckIds(): String {
        val paymentList = getCheckList()
        var ids = ""
        for (i in 0 until paymentList.size) {
            if (i == paymentList.size - 1) {
                ids += paymentList[i]?.id
            } else {
                ids += paymentList[i]?.id + ","
            }
        }

        return ids
    }

    private fun setCheckedAll(isChecked: Boolean) {
        list.forEach {
            if (!it.isHeader) {
                it?.paymentListEntity?.isChecked = isChecked
            }
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Returns true when there are no rows, so an empty list shows the select-all box as checked
     * after a tap.
     */
    private fun isCheckedAll(): Boolean {
        list.forEach {
            if (!it.isHeader && it?.paymentListEntity?.isChecked == false) {
                return false
            }
        }
        return true
    }

    private fun countTotalAmount(paymentList: List<PaymentListEntity>): Double {
        var amount = 0.00
        paymentList.forEach {
            amount += NumberUtils.toDouble(it?.amount)
        }
        return amount
    }

    /**
     * Calls getCheckList() twice, so the count and the total each come from a fresh rebuild of
     * checkList.
     */
    private fun count() {
        val tv_select_num = findViewById<TextView>(R.id.tv_select_num)
        // 已选3单
        SpanUtil.setOneTextColorAndSize(this, tv_select_num, String.format("已选%s单", getCheckList().size), "选", "单", R.style.tvStyleFive, R.style.tvStyleSix)

        val tv_total_amount = findViewById<TextView>(R.id.tv_total_amount)
        // For example, two selected amounts of 12.5 and 3 show as "¥15.50", with the "¥" sign
        // drawn at size 18.
        SpanUtil.setTextSizeSpan(this, tv_total_amount, String.format("¥%.2f", countTotalAmount(getCheckList())), "¥", 18f)
    }

    private fun getAccountListData() {
        SalesOrderService.getAccountList(SpUtils.getString("sp_shop_id"))
                .compose(ResponseTransformer.transform<ArrayList<Account>>())
                .compose(this.bindUntilDestroy<ArrayList<Account>>())
                .subscribe(object : HttpObserver<ArrayList<Account>>() {

                    override fun showPageView(): IPageView {
                        return this@BatchSpendingActivity
                    }

                    override fun onSucceed(data: ArrayList<Account>?) {
                        showAccountList(data!!)
                    }
                })
    }

    /**
     * Builds a new dialog on each call. With cancel turned off, the close icon is the only way
     * out, and it also clears accountId.
     */
    fun showAccountList(list: ArrayList<Account>) {
        dialogAccount = BottomDialogUtils.showDialog(activity, R.layout.dialog_account_selelct)
        dialogAccount?.setCancelable(false)
        val vg_root = dialogAccount?.findViewById<View>(R.id.vg_root)
        val iv_close = vg_root?.findViewById<ImageView>(R.id.iv_close)
        val rv_list = vg_root?.findViewById<RecyclerView>(R.id.rv_list)
        val tv_multi = vg_root?.findViewById<TextView>(R.id.tv_multi)
        val tv_select_account = vg_root?.findViewById<TextView>(R.id.tv_select_account)
        val tv_confirm = vg_root?.findViewById<TextView>(R.id.tv_confirm)
        tv_select_account?.text = "选择结算账户"
        tv_multi?.visibility = View.GONE
        tv_confirm?.visibility = View.VISIBLE

        val adapter = AccountSelectDialogAdapter(list)
        adapter.isSelect = true
        rv_list?.layoutManager = GridLayoutManager(this, 2)
        rv_list?.adapter = adapter

        dialogAccount?.setOnDismissListener {
            accountId = null
        }
        iv_close?.setOnClickListener {
            dialogAccount?.dismiss()
        }
        tv_confirm?.setOnClickListener {
            save()
        }
        // Stores the tapped account's id and sets initPosition so the adapter can highlight that
        // cell. The full refresh clears the old highlight.
        adapter.setOnItemClickListener(OnItemClickListener { _, _, position ->
            val item = list[position]
            accountId = item.accountId
            adapter.initPosition = position
            adapter.notifyDataSetChanged()
        })
        // Shows the dialog only if it is not already showing.
        if (dialogAccount?.isShowing == false) {
            dialogAccount?.show()
        }
    }

    private fun save() {
        // Confirming without first tapping an account stops here, so hangHandle is never sent a
        // null account.
        if (TextUtils.isEmpty(accountId)) {
            ToastUtils.showShort("请选择结算账户")
            return
        }
        val isUpdate = findViewById<Switch>(R.id.sv_change_date).isChecked
        // The server gets "1" or "0" for the date flag. tdate is sent only when the switch is on;
        // otherwise it is null.
        val isUpdateValue = if (isUpdate) "1" else "0"
        val tdate = if (findViewById<Switch>(R.id.sv_change_date).isChecked) findViewById<TextView>(R.id.tv_tdate).text.toString() else null
        AccountLogService.hangHandle(getCheckIds(), accountId, isUpdateValue, tdate)
                .compose(ResponseTransformer.transform<Any>())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showPageView(): IPageView {
                        return this@BatchSpendingActivity
                    }

                    override fun onSucceed(data: Any?) {
                        ToastUtils.showShort("提交成功")
                        // Closes only after the server accepts the submission. A failure keeps the
                        // screen and dialog open for another try.
                        finish()
                    }
                })

    }

    companion object {
        /**
         * Entry point that puts both extras onInit reads. It opens the screen for a result, so the
         * caller can react once finish() runs after a successful submit.
         */
        fun start(activity: Activity, search: PaymentListSearchEntity, type: Int) {
            val intent = Intent(activity, BatchSpendingActivity::class.java)
            intent.putExtra("intent_search_entity", search)
            // 采购费用、代卖费用、代卖垫付费用
            intent.putExtra(Constant.INTENT_PAYMENT_TYPE, type)
            activity.startActivityForResult(intent, 4192)
        }
    }
}
