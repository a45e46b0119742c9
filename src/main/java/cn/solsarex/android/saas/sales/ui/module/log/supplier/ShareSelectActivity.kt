/*
 * Lets the user pick a supplier's initial balance and any of its listed bills, then shares a
 * summary of the chosen ones through a one-key share sheet. onLoad fetches every detail row for
 * the supplier and search filter and stores the initial balance. Item clicks and the three
 * checkbox controls flip selection flags, and each change ends in count(), which rebuilds
 * checkList and refreshes the count and total. Confirm turns the selection into a comma-separated
 * id string, asks the service for share content, and passes its title, summary, image and link to
 * OnekeyShare.
 */
package cn.solsarex.android.saas.sales.ui.module.log.supplier

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import cn.sharesdk.onekeyshare.OnekeyShare
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder
import cn.solsarex.android.saas.sales.entity.SupplierDetailSearch
import cn.solsarex.android.saas.sales.entity.SupplierLogDetail
import cn.solsarex.android.saas.sales.entity.SupplierLogDetailEntity
import cn.solsarex.android.saas.sales.service.SupplierLogService
import cn.solsarex.android.saas.sales.ui.widget.SupplierLogDetailAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpanUtil

import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_share_select.*

class ShareSelectActivity : ListActivity<SupplierLogDetailAdapter, SupplierLogDetail>() {

    companion object {
        /**
         * Both extras are read back in onInit under the same keys, so a caller must supply a
         * SupplierDetailSearch; that filter drives both the list query and the share request.
         */
        fun start(context: Context, supplierId: String?,searchEntity: SupplierDetailSearch?) {
            val intent = Intent(context, ShareSelectActivity::class.java)
            intent.putExtra("object_id", supplierId)
            intent.putExtra("intent_search_entity", searchEntity)
            context.startActivity(intent)
        }
    }

    private var supplierId: String? = null
    private var search: SupplierDetailSearch = SupplierDetailSearch()

    // Parsed from the loaded stat.init_amount and added to the total only while cb_initial is
    // checked; it stays 0.0 until a load returns a stat.
    private var initBalanceAmount = 0.0

    override fun onCreateAdapter(): SupplierLogDetailAdapter {
        return SupplierLogDetailAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        supplierId = intent.getStringExtra("object_id")
        search = intent.getSerializableExtra("intent_search_entity") as SupplierDetailSearch
        setToolbarTitle("分享订单")

        (adapter as SupplierLogDetailAdapter).isSelect = true

        // Tapping the row toggles the checkbox, which also fires the cb_initial listener below, so
        // the select-all sync and count() run from that path as well.
        ll_initial.setOnClickListener {
            cb_initial.isChecked = !cb_initial.isChecked
            if (cb_select_all.isChecked && !cb_initial.isChecked)
                isItemClick = true
            cb_select_all.isChecked = isCheckedAll()
            count()
        }

        cb_initial.setOnCheckedChangeListener { _, isChecked ->
            if (cb_select_all.isChecked && !isChecked)
                isItemClick = true
            cb_select_all.isChecked = isCheckedAll()
            count()
        }

        cb_select_all.setOnCheckedChangeListener { _, isChecked ->
            // Unchecking caused by a single item should not clear all selections
            if (isItemClick) {
                isItemClick = false
                return@setOnCheckedChangeListener
            }
            // Applies the new state to every row and to the initial balance together.
            setCheckedAll(isChecked)
            count()
        }

        btn_confirm.setOnClickListener {
            when {
                // An empty id string means neither the initial balance nor any bill is selected.
                TextUtils.isEmpty(getCheckIdList()) -> ToastUtils.showShort("请选择期初或者欠款单")
                else -> shareBill()
            }
        }
    }

    private fun shareBill() {
        // Sends the date range and shop from the filter passed in at start, plus the selected ids.
        SupplierLogService.getShareSupplierDetail(supplierId,search.start_date, search.end_date, search.shop_id, getCheckIdList()).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ShareOwedOrder>() {
                    override fun showProgressDialog(): Context {
                        return this@ShareSelectActivity
                    }

                    override fun onSucceed(t: ShareOwedOrder?) {
                        // The response fields go straight into the share sheet.
                        showShare(t!!.title, t.summary, t.img_url, t.url)
                    }

                })
    }

    private fun showShare(title: String, summary: String, img_url: String, url: String) {
        val oks = OnekeyShare()
        //关闭sso授权
        oks.disableSSOWhenAuthorize()

        // title标题
        oks.setTitle(title)
        // titleUrl是标题的网络链接
        oks.setTitleUrl(url)
        // text是分享文本
        oks.setText(summary)
        // setImageUrl是网络图片的url
        oks.setImageUrl(img_url)
        // The same link serves as both the title link and the shared URL.
        oks.setUrl(url)
        oks.show(this)
    }

    // Builds the id string from cb_initial and checkList, so it depends on count() having
    // refreshed checkList after the last selection change. Example: initial checked with bills 12
    // and 15 gives "0,12,15,", trimmed to "0,12,15"; nothing selected gives "".
    private fun getCheckIdList(): String{
        var checkIdList = ""
        // "0" stands for the initial balance
        if (cb_initial.isChecked)
            checkIdList += "0,"
        for (checkItem in checkList) {
            checkIdList += checkItem.id + ","
        }
        if (checkIdList.endsWith(",")) {
            checkIdList = checkIdList.substring(0, checkIdList.length - 1)
        }
        return checkIdList
    }

    private fun setCheckedAll(isChecked: Boolean) {
        for (item in adapter.data) {
            item.isChecked = isChecked
        }
        // Setting cb_initial fires its own listener, which recomputes select-all and recounts.
        cb_initial.isChecked = isChecked
        adapter.notifyDataSetChanged()
    }

    // True only when every row and the initial balance are checked; an empty list with the initial
    // balance checked counts as all selected.
    private fun isCheckedAll(): Boolean {
        for (item in list) {
            if (!item.isChecked)
                return false
        }
        if (!cb_initial.isChecked)
            return false
        return true
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Requests from offset 0 with Int.MAX_VALUE as the size so all rows arrive at once;
        // isLoadMore is not used.
        SupplierLogService.getSupplierDetailList(0, Int.MAX_VALUE, supplierId!!, null, "1",null, search).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<SupplierLogDetailEntity>() {
                    override fun showPageView(): IPageView {
                        return pageView
                    }

                    override fun onSucceed(t: SupplierLogDetailEntity?) {
                        if (t != null) {
                            val stat = t.stat
                            if (stat != null) {
                                initBalanceAmount = NumberUtils.toDouble(stat.init_amount)
                                tv_initial_balance.text = "期初余额：¥ ${NumberUtils.toStringDecimal(stat.init_amount)}"
                            }

                            onLoadSuccess(t)

                            // Refreshes the count and total so the new initial balance shows at
                            // once.
                            count()
                        }
                    }
                })
    }

    // Set just before code unchecks select-all as a side effect of a single deselection; the
    // select-all listener consumes and resets it so that change is not treated as "clear all".
    private var isItemClick = false

    private fun count() {
        // The initial balance counts as one order, so the initial balance plus two bills shows
        // "已选3单".
        SpanUtil.setOneTextColorAndSize(this, tv_select_num, String.format("已选%s单",
            if (cb_initial.isChecked) getCheckList().size + 1 else getCheckList().size), "选", "单", R.style.tvStyleFive, R.style.tvStyleNine)
        tv_total_amount.text = String.format("¥%.2f", countTotalAmount(getCheckList()))
    }

    // Example: bills with amount_topay 10.5 and 4.5 plus a checked initial balance of 20 give
    // 35.0, shown as "¥35.00".
    private fun countTotalAmount(checkList: List<SupplierLogDetail>): Double {
        var totalAmount = 0.0
        for (item in checkList) {
            totalAmount += NumberUtils.toDouble(item.amount_topay)
        }
        if (cb_initial.isChecked)
            totalAmount += initBalanceAmount
        return totalAmount
    }

    // Reused snapshot of checked rows; getCheckList clears and refills it on each call, so all
    // callers share the same instance.
    private val checkList: MutableList<SupplierLogDetail> = ArrayList()

    private fun getCheckList(): List<SupplierLogDetail> {
        checkList.clear()
        for (item in adapter.data) {
            if (item.isChecked) {
                checkList.add(item)
            }
        }
        return checkList
    }

    // Flips the tapped row's flag, syncs select-all, recounts, then redraws only that row.
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val item = adapter.getItem(position) as SupplierLogDetail
        item.isChecked = !item.isChecked
        if (cb_select_all.isChecked && !item.isChecked) {
            isItemClick = true
        }
        cb_select_all.isChecked = isCheckedAll()
        count()
        adapter.notifyItemChanged(position)
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_share_select
    }
}
