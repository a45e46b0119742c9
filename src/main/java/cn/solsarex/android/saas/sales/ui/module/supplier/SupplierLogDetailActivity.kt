/*
 * Shows one supplier's account log as a paged list with a summary header, filtered by tab and by a
 * date range. The supplier comes from the launching intent. Tab choice sets filterPay, filterOwed,
 * filterReturn and docType, the date pickers set the search dates, and each of these changes calls
 * onLoad(false). onLoad fetches a page through getPrimaryApi, hands the list to onLoadSuccess, and
 * fills the one shared header with either the stat totals or the material box counts, depending on
 * docType. The search menu item opens FilterActivity with the current search, and onActivityResult
 * replaces search with the one it returns.
 */
package cn.solsarex.android.saas.sales.ui.module.supplier

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CustomerDocSearch
import cn.solsarex.android.saas.sales.entity.Metarial
import cn.solsarex.android.saas.sales.entity.Stat
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.entity.SupplierLog
import cn.solsarex.android.saas.sales.entity.SupplierLogDetailEvent
import cn.solsarex.android.saas.sales.entity.TabEntity
import cn.solsarex.android.saas.sales.service.SupplierService
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.module.finance.detail.FilterActivity
import cn.solsarex.android.saas.sales.ui.widget.supplier.SupplierLogDetailAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import io.reactivex.rxjava3.core.Flowable
import kotlinx.android.synthetic.main.activity_supplier_account_detail.*
import java.util.Calendar

class SupplierLogDetailActivity : ListActivity<SupplierLogDetailAdapter, SupplierLog>() {
    private var supplier: Supplier? = null
    private var data: SupplierLogDetailEvent? = null
    /**
     * These three filters are passed unchanged to the service. Null sends no filter and "1" turns
     * that filter on. The tab listener sets at most one of them at a time.
     */
    private var filterPay: String? = null
    private var filterOwed: String? = null
    private var filterReturn: String? = null
    /**
     * docType decides which header section and which bottom bar are shown. It is written in
     * onTabSelect and read in onLoad's success callback.
     */
    private val docTypeNormal = 1
    private val docTypeBox = 2
    private var docType = docTypeNormal
    /**
     * Inflated once in onInit and reused by every load, so it must exist before the first response
     * arrives.
     */
    private var headerView: View? = null
    /**
     * Holds the dates and the other criteria sent with every request. onActivityResult replaces
     * the whole object.
     */
    private var search = CustomerDocSearch()

    override fun onCreateAdapter(): SupplierLogDetailAdapter {
        return SupplierLogDetailAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // The cast needs the "supplier" extra that start puts in. If the extra is missing, the
        // cast throws here.
        supplier = intent.getSerializableExtra("supplier") as Supplier

        setToolbarTitle(supplier?.name)

        val mTabEntities = ArrayList<CustomTabEntity>()
        mTabEntities.add(TabEntity("全部单据"))
        mTabEntities.add(TabEntity("欠款单据"))
        mTabEntities.add(TabEntity("收款单据"))
        mTabEntities.add(TabEntity("退筒单据"))

        tab_layout.setTabData(mTabEntities)
        tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                when (position) {
                    // Tabs 0 to 2 are normal documents. All filters are cleared first, then tab 1
                    // sets filterOwed and tab 2 sets filterPay, while tab 0 leaves all three null.
                    0, 1, 2 -> {
                        filterPay = null
                        filterOwed = null
                        filterReturn = null


                        when (position) {
                            1 -> {
                                filterOwed = "1"
                            }
                            2 -> {
                                filterPay = "1"
                            }
                        }
                        docType = docTypeNormal

                        vg_bottom_normal.visibility = View.VISIBLE
                        vg_bottom_box.visibility = View.GONE
                    }
                    // Tab 3 asks only for returned-box documents and switches to the box header
                    // and the box bottom bar.
                    3 -> {
                        filterPay = null
                        filterOwed = null

                        filterReturn = "1"

                        docType = docTypeBox

                        vg_bottom_normal.visibility = View.GONE
                        vg_bottom_box.visibility = View.VISIBLE
                    }
                }

                // Reloads from the first page, since isLoadMore is false.
                onLoad(false)
            }

            override fun onTabReselect(position: Int) {

            }
        })

        // The date labels start from whatever dates a new CustomerDocSearch holds.
        tv_begin_date.text = search.beginDate
        tv_end_date.text = search.endDate

        tv_begin_date.setOnClickListener {
            // The picker opens on today's date rather than the current begin date. The chosen
            // string becomes beginDate and the first page is reloaded.
            val now = Calendar.getInstance()
            val dpd = DatePickerDialog.newInstance(
                object : OnDateSetListener() {
                    override fun onDateSet(date: String) {
                        search.beginDate = date
                        tv_begin_date.text = search.beginDate
                        onLoad(false)
                    }
                },
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
            )
            dpd.show(supportFragmentManager, "")
        }

        tv_end_date.setOnClickListener {
            // Same flow as the begin date, but writes endDate.
            val now = Calendar.getInstance()
            val dpd = DatePickerDialog.newInstance(
                object : OnDateSetListener() {
                    override fun onDateSet(date: String) {
                        search.endDate = date
                        tv_end_date.text = search.endDate
                        onLoad(false)
                    }
                },
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
            )
            dpd.show(supportFragmentManager, "")
        }


        // Inflated against recyclerView with attach set to false, so it gets matching layout
        // params. The adapter then adds it as the list header.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_customer_account_detail, recyclerView, false)
        adapter.addHeaderView(headerView!!)


        // This starting state matches tab 0 and docTypeNormal.
        vg_bottom_normal.visibility = View.VISIBLE
        vg_bottom_box.visibility = View.GONE

        btn_receipts.setOnClickListener {
            // supplier is non-null here because the cast in onInit already succeeded.
            SupplierLogPayActivity.start(activity, supplier!!)
        }
        btn_doc_receipts.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
            }
        })
        btn_return_box.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
            }
        })
    }

    /**
     * Shows the normal section and hides the box section of the same header view.
     */
    private fun initHeaderViewNormal(headerView: View, statistics: Stat) {
        val vg_normal = headerView.findViewById<ViewGroup>(R.id.vg_normal)
        val vg_box = headerView.findViewById<ViewGroup>(R.id.vg_box)
        vg_normal.visibility = View.VISIBLE
        vg_box.visibility = View.GONE

        // 初始化数据
        val tv_total_amount = headerView.findViewById<TextView>(R.id.tv_total_amount)
        val tv_put_amount = headerView.findViewById<TextView>(R.id.tv_put_amount)
        val tv_receivable_amount = headerView.findViewById<TextView>(R.id.tv_balance_receivable)
        val tv_total_count = headerView.findViewById<TextView>(R.id.tv_total_count)
        val tv_total_discount = headerView.findViewById<TextView>(R.id.tv_total_discount)

        // amount_payable is parsed and made absolute, so a value of "-120.5" shows as "¥120.50".
        // The other amounts are inserted as the strings received.
        var amountPayable = Math.abs(NumberUtils.toDouble(statistics.amount_payable))
        tv_total_amount.text = String.format("¥%.2f", amountPayable)
        tv_put_amount.text = String.format("¥%s", statistics.amount_paid)
        tv_receivable_amount.text = String.format("¥%s", statistics.amount_topay)
        tv_total_count.text = String.format("应收笔数：%s笔", statistics.total_count)
        tv_total_discount.text = String.format("优惠金额：¥%s", statistics.discount_amount)
    }

    /**
     * The reverse of initHeaderViewNormal: it shows the box section and writes the three box
     * counts as raw strings.
     */
    private fun initHeaderViewBox(headerView: View, box: Metarial) {
        val vg_normal = headerView.findViewById<ViewGroup>(R.id.vg_normal)
        val vg_box = headerView.findViewById<ViewGroup>(R.id.vg_box)
        vg_normal.visibility = View.GONE
        vg_box.visibility = View.VISIBLE

        val tv_total = headerView.findViewById<TextView>(R.id.tv_box_total)
        val tv_return = headerView.findViewById<TextView>(R.id.tv_box_return)
        val tv_owned = headerView.findViewById<TextView>(R.id.tv_box_owned)

        tv_total.text = box.total
        tv_return.text = box.return_
        tv_owned.text = box.owed
    }

    override fun onLoad(isLoadMore: Boolean) {
        getPrimaryApi(isLoadMore)
            .subscribe(object : HttpObserver<SupplierLogDetailEvent>() {
                override fun onSucceed(t: SupplierLogDetailEvent?) {
                    // The response is stored in data, and t is assumed non-null.
                    data = t!!

                    // Passes the rows to ListActivity, which handles appending or replacing pages.
                    onLoadSuccess(t.list)

                    // The header changes only when the response carries the section for the
                    // current docType. Otherwise it keeps the values from an earlier load.
                    if (docType == docTypeNormal && t.stat != null) {
                        initHeaderViewNormal(headerView!!, t.stat!!)
                    } else if (docType == docTypeBox && t.metarial != null) {
                        initHeaderViewBox(headerView!!, t.metarial!!)
                    }
                }

                override fun showPageView(): IPageView = this@SupplierLogDetailActivity
            })
    }

    override fun getContentResId(): Int {
        return R.layout.activity_supplier_account_detail
    }

    /**
     * Builds one page request: a page start from listData according to isLoadMore, a page size of
     * 15, and the supplier id (empty if null). It also sends the tab filters and every search
     * field. The transform unwraps the response, and the result is bound to the activity's
     * destroy.
     */
    private fun getPrimaryApi(isLoadMore: Boolean): Flowable<SupplierLogDetailEvent> {
        return SupplierService.getCustomDocList(
            supplier?.supplier_id.orEmpty(),
            listData.getPageStart(isLoadMore),
            15,
            search.beginDate,
            search.endDate,
            filterPay,
            filterOwed,
            filterReturn,
            search.accountsTypeId,
            search.orderNo,
            search.employeeId,
            search.shopId,
            search.stateId,
            search.accountId
        )
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Adds a single search item under MENU_ITEM_DEFAULT_ID, always shown as an action.
        // onOptionsItemSelected matches on that id.
        val menuItem = menu.add(0, MENU_ITEM_DEFAULT_ID, 0, "搜索")
        menuItem.setIcon(R.mipmap.ic_search_flag2)
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles request code 0 with RESULT_OK. It updates the date labels from the returned
        // search, and the new criteria take effect on the next load.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                search = data.getSerializableExtra("search") as CustomerDocSearch
                tv_begin_date.text = search.beginDate
                tv_end_date.text = search.endDate
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            // Hands the current search to FilterActivity so the filter screen starts from the
            // active criteria.
            FilterActivity.start(activity, search)
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Entry point: puts the supplier under the "supplier" key that onInit reads.
         */
        fun start(context: Context, supplier: Supplier) {
            val intent = Intent(context, SupplierLogDetailActivity::class.java).apply {
                putExtra("supplier", supplier)
            }
            context.startActivity(intent)
        }
    }
}
