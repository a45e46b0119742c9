/*
 * Shows a customer's owed-order documents for a date range, lets the user tick documents and an
 * opening-balance row, then asks the server for a share payload and sends it. The start helper
 * passes the customer and dates as extras, and onInit copies them into the search filters and
 * wires the listeners. onLoad fetches the documents and shows the opening-balance row only when
 * its owed amount is nonzero. Selection lives in each CustomerDoc's isChecked flag plus the
 * cb_select box, and setRefresh recomputes the button label, count and total after every change.
 * shareBill sends the checked ids and an opening-balance flag, and the reply picks the share
 * route.
 */
package cn.solsarex.android.saas.sales.ui.module.finance.detail

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View

import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.CustomerDoc
import cn.solsarex.android.saas.sales.entity.CustomerDocData
import cn.solsarex.android.saas.sales.entity.CustomerDocSearch
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder
import cn.solsarex.android.saas.sales.service.FinanceService
import cn.solsarex.android.saas.sales.ui.widget.BillShareAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.ShareUtil
import cn.solsarex.android.saas.sales.util.SpanUtil

import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder

import kotlinx.android.synthetic.main.activity_bill_share.*

/**
 * 账单分享
 */
class BillShareActivity : ListActivity<BillShareAdapter, CustomerDoc>() {

    /**
     * 客户
     */
    private var customer: Customer? = null

    /**
     * 期初金额
     */
    private var customerDocDetail: CustomerDoc? = null

    private var shopId: String? = null

    // Holds the filters sent by both requests; only the dates and shop id are set here, so every
    // other filter keeps whatever CustomerDocSearch starts with.
    private var search = CustomerDocSearch()

    //选中的欠款单
    private val checkList = arrayListOf<CustomerDoc>()

    companion object {
        // The extra keys must match those read in onInit; customer must be non-null there, because
        // onInit casts it with a non-null `as Customer`, which throws on null.
        fun start(context: Context, customer: Customer?, beginDate: String?, endDate: String?) {
            val intent = Intent(context, BillShareActivity::class.java)
            intent.putExtra("customer", customer)
            intent.putExtra("beginDate", beginDate)
            intent.putExtra("endDate", endDate)
            context.startActivity(intent)
        }
    }

    override fun onCreateToolbarTitle(): CharSequence {
        return "分享欠款单"
    }

    override fun onCreateAdapter(): BillShareAdapter {
        return BillShareAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {

        customer = intent.getSerializableExtra("customer") as Customer
        search.beginDate = intent.getStringExtra("beginDate")
        search.endDate = intent.getStringExtra("endDate")
        //进来就传当前门店id
        if (!TextUtils.isEmpty(SpUtils.getString("sp_shop_id"))) {
            // The stored shop id is applied only when non-empty; otherwise search.shopId stays at
            // its default.
            search.shopId = SpUtils.getString("sp_shop_id")
        }

        // Flips the tapped document's flag first so that setRefresh, which reads the list, sees
        // the new state; notifyItemChanged then redraws only that row.
        adapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as CustomerDoc
            item.isChecked = !item.isChecked
            setRefresh()
            adapter.notifyItemChanged(position)
        }

        // cb_select is the opening-balance box; the getCheckList result is discarded here because
        // setRefresh rebuilds it anyway.
        cb_select.setOnCheckedChangeListener { _, _ ->
            getCheckList()
            setRefresh()
        }

        btn_select_all.setOnClickListener {
            setCheckedAll()
            setRefresh()
        }

        btn_share.setOnClickListener {
            // Sharing is refused only when neither the opening balance nor any document is
            // checked; an empty id string means no documents are selected.
            if (!cb_select.isChecked && TextUtils.isEmpty(getCheckIds())) {
                ToastUtils.showShort("请选择期初或者欠款单")
                return@setOnClickListener
            }
            shareBill()
        }
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Page size is fixed at 500, and currentPage is written back into the result so
        // onLoadSuccess can place the page.
        val currentPage = listData.getPageStart(isLoadMore)
        //分页默认给500
        FinanceService.getOwedOrder(customer?.custom_id, currentPage, 500, search.beginDate, search.endDate, search.accountsTypeId, search.orderNo, search.employeeId, search.shopId, search.stateId, search.accountId).compose(ResponseTransformer.transform()).compose(bindUntilDestroy()).subscribe(object : HttpObserver<CustomerDocData>() {
            override fun onSucceed(data: CustomerDocData?) {
                data?.let {
                    // An owed amount that parses to 0.0 hides the opening row, but
                    // customerDocDetail is still stored below.
                    if (NumberUtils.toDouble(data.init?.owed_amount) == 0.0) {
                        ll_initial.visibility = View.GONE
                    } else {
                        ll_initial.visibility = View.VISIBLE
                        tv_name.text = data.init?.deal_type_name
                        tv_initial_balance.text = data.init?.owed_amount
                    }
                    customerDocDetail = data.init
                    it.start = currentPage
                    // Elvis binds tighter than ==, so this reads (link_custom_type ?: "") == "2";
                    // a null type gives false.
                    adapter.isShowRelatedCustomer = data.statistics?.link_custom_type ?: "" == "2"
                    onLoadSuccess(it)

                    // Recomputes the label, count and total against the newly loaded items.
                    setRefresh()
                }
            }

            override fun showPageView(): IPageView? {
                return this@BillShareActivity
            }
        })
    }

    /**
     * 全选
     */
    private fun setCheckedAll() {
        // If everything is already selected, this clears all; otherwise it selects all.
        val checked = !isCheckedAll()
        list.forEach {
            it.isChecked = checked
        }
        // The opening box is ticked only when selecting and the row is visible; changing it also
        // fires its listener, so setRefresh may run twice.
        cb_select.isChecked = checked && ll_initial.visibility == View.VISIBLE
        adapter.notifyDataSetChanged()
    }

    /**
     * 是否全选
     */
    private fun isCheckedAll(): Boolean {
        // Returns false at the first unchecked document.
        list.forEach {
            if (!it.isChecked) {
                return false
            }
        }
        // With all documents checked, the opening box must be ticked too, unless its row is
        // hidden; an empty list with a hidden row counts as all selected.
        return cb_select.isChecked || ll_initial.visibility != View.VISIBLE
    }

    /**
     * 欠款单id
     */
    private fun getCheckIds(): String {
        // Joins the checked ids with commas, e.g. ids 12 and 15 give "12,15"; no selection gives
        // "".
        val checkBuilder = StringBuilder()
        val checkList = getCheckList()
        checkList.forEachIndexed { index, customerDoc ->
            checkBuilder.append(customerDoc.id)
            if (index < checkList.size - 1) {
                checkBuilder.append(",")
            }
        }
        return checkBuilder.toString()
    }

    /**
     * 合计金额
     */
    private fun countTotalAmount(): Double {
        // Sums the owed amounts of the checked documents and adds the opening amount when
        // cb_select is ticked, e.g. 100.5 + 20 + 30 = 150.5, shown as "¥150.50".
        var amount = 0.0
        getCheckList().forEach {
            amount += NumberUtils.toDouble(it.owed_amount)
        }
        if (cb_select.isChecked) {
            amount += NumberUtils.toDouble(customerDocDetail?.owed_amount)
        }
        return amount
    }

    @SuppressLint("SetTextI18n")
    private fun setRefresh() {
        if (isCheckedAll()) {
            btn_select_all.text = "取消全选"
        } else {
            btn_select_all.text = "全选"
        }

        // The opening balance counts as one extra item: two documents plus the opening box give
        // 已选择3张欠款单; the characters either side of the number and two styles are passed to
        // SpanUtil.
        val selectNum = if (cb_select.isChecked) getCheckList().size + 1 else getCheckList().size
        SpanUtil.setOneTextColorAndSize(this@BillShareActivity, tv_select_num, String.format("已选择%s张欠款单", selectNum), "择", "张", R.style.tvStyleThree, R.style.tvStyleFour)
        tv_total_amount.text = String.format("¥%.2f", countTotalAmount())
    }

    /**
     *  选择的欠款单
     */
    private fun getCheckList(): ArrayList<CustomerDoc> {
        // Clears and refills the shared buffer on each call, skipping null entries, so every
        // caller gets the same instance and a later call replaces earlier results.
        checkList.clear()
        list.forEach {
            if (it != null && it.isChecked) {
                checkList.add(it)
            }
        }
        return checkList
    }

    /**
     * 欠款单分享
     */
    private fun shareBill() {
        // The last argument is "1" when the opening balance is included and "0" otherwise;
        // accountsTypeId and stateId, which the load sends, are not passed here.
        FinanceService.getShareOwedOrder(customer?.custom_id, search.beginDate, search.endDate, search.orderNo, search.employeeId, search.shopId, search.accountId, getCheckIds(), if (cb_select.isChecked) "1" else "0")
                .compose(ResponseTransformer.transform()).compose(bindUntilDestroy()).subscribe(object : HttpObserver<ShareOwedOrder>() {
            override fun onSucceed(data: ShareOwedOrder?) {
                data?.let {
                    // Only the value "1" takes the mini-program route, using the title, base64
                    // image and share_id; any other value, null included, opens the platform
                    // dialog.
                    if (it.custom_check_share_type == "1") {
                        //微信小程序模式
                        ShareUtil.shareBillToBuyersProgram(this@BillShareActivity, it.title, it.image_base64, it.share_id)
                    } else {
                        //其他分享模式
                        data.img_url = data.img_url
                        // Each tap builds a fresh ShareOwedOrder from the reply, with summary
                        // copied into content, and sets the platform by the tapped view; cancel
                        // only dismisses, and other views do nothing.
                        DialogPlus.newDialog(this@BillShareActivity)
                                .setContentHolder(ViewHolder(R.layout.dialog_share_select))
                                .setGravity(Gravity.BOTTOM)
                                .setOnClickListener { dialog, v ->
                                    val shareDialogShareOrder = ShareOwedOrder()
                                    shareDialogShareOrder.content = data.summary
                                    shareDialogShareOrder.title = data.title
                                    shareDialogShareOrder.url = data.url
                                    shareDialogShareOrder.img_url = data.img_url
                                    when (v?.id) {
                                        R.id.tv_wx_friend -> {
                                            shareDialogShareOrder.platformName = Wechat.NAME
                                            ShareUtil.share(shareDialogShareOrder)
                                            dialog.dismiss()
                                        }
                                        R.id.tv_wx_circle -> {
                                            shareDialogShareOrder.platformName = WechatMoments.NAME
                                            ShareUtil.share(shareDialogShareOrder)
                                            dialog.dismiss()

                                        }
                                        R.id.tv_wx_qq -> {
                                            shareDialogShareOrder.platformName = QQ.NAME
                                            ShareUtil.share(shareDialogShareOrder)
                                            dialog.dismiss()

                                        }
                                        R.id.tv_cancel -> dialog.dismiss()
                                    }
                                }
                                .create()
                                .show()


                    }
                }



            }

            // Gives the observer this activity as the Context it asks for while the request runs.
            override fun showProgressDialog(): Context? {
                return this@BillShareActivity
            }
        })
    }

    override fun getContentResId(): Int {
        // This layout provides cb_select, ll_initial and the other views used through the
        // synthetic import.
        return R.layout.activity_bill_share
    }

    override fun isOpenResumeLoad(): Boolean {
        return false
    }
}
