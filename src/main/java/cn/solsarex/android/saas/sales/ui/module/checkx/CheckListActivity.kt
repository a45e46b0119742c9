/*
 * Lists stock checks in pages of 15 and opens a check's detail when it is tapped. The list is
 * filtered by a typed order number, a warehouse and a begin/end date range. Every filter control
 * writes its choice into the activity's fields, then calls refresh() or onLoad(false), and onLoad
 * reads all of those fields at that moment to build the request. The date range starts with both
 * ends set to the value stored under sp_tdate. The preset popup rewrites both ends, and the custom
 * row lets each end be picked separately.
 */
package cn.solsarex.android.saas.sales.ui.module.checkx

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.ui.view.popup.Popup
import cn.solsarex.android.common.ui.view.popup.PopupListView
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.StockCheck
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.service.StockCheckService
import cn.solsarex.android.saas.sales.service.WarehouseService
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.checkx.CheckAdapter
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils
import cn.solsarex.android.saas.sales.util.HttpObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class CheckListActivity : PullToRefreshActivity<CheckAdapter, StockCheck>() {
    /**
     * Sent unchanged as the state argument of every list request; nothing here reassigns it.
     */
    private var state: Int = 0
    /**
     * Starts as the same kind of placeholder that requestWarehouseList inserts at index 0, so the
     * popup has a current value before any other warehouse is picked; its id is what onLoad sends
     * until then.
     */
    private var warehouse: Warehouse? = Warehouse("", "全部")
    private val dateRangeList = ArrayList<String>()

    /**
     * Label of the preset currently ticked in the date popup; it must equal one of the entries in
     * dateRangeList for setCheck to mark it.
     */
    private var dateRange = "今天"

    /**
     * Both ends start from the same stored value, so the first load covers a single day, matching
     * the initial dateRange.
     */
    private var beginDate: String? = SpUtils.getString("sp_tdate")
    private var endDate: String? = SpUtils.getString("sp_tdate")
    private var orderNo: String = ""

    override fun onCreateAdapter(): CheckAdapter {
        return CheckAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // Every text change reloads from the first page with the new order number; responses that
        // overlap are sorted out in onLoad.
        findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                orderNo = s.toString()
                onLoad(false)
            }
        })
        findViewById<TextView>(R.id.tv_filter_date).setOnClickListener {
            showDateRangeDialog(it)
        }
        findViewById<TextView>(R.id.tv_filter_warehouse).setOnClickListener {
            requestWarehouseList()
        }
        findViewById<TextView>(R.id.tv_begin_date).setOnClickListener {
            val listener = object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    beginDate = date
                    findViewById<TextView>(R.id.tv_begin_date).text = beginDate
                    refresh()
                }
            }
            // The picker opens on whatever text the label shows, so after the custom preset nulls
            // beginDate it still starts from the label's earlier text.
            DatePickerDialogUtils.show(fragmentManager, listener, (findViewById<TextView>(R.id.tv_begin_date)).text.toString())
        }
        findViewById<TextView>(R.id.tv_end_date).setOnClickListener {
            val listener = object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    endDate = date
                    findViewById<TextView>(R.id.tv_end_date).text = endDate
                    refresh()
                }
            }
            DatePickerDialogUtils.show(fragmentManager, listener, (findViewById<TextView>(R.id.tv_end_date)).text.toString())
        }
    }

    private fun requestWarehouseList() {
        // Asks for start 0 and Integer.MAX_VALUE items so all warehouses arrive in one page; the
        // list is fetched again on every tap of the filter.
        WarehouseService.list(0, Integer.MAX_VALUE, 0, null, "1").compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Warehouse>>() {
                    override fun onSucceed(t: ListData<Warehouse>?) {
                        val warehouse = Warehouse("", "全部")
                        // Prepends a fresh placeholder so that index 0 of the popup matches the
                        // initial warehouse field.
                        t!!.list.add(0, warehouse)
                        showWarehouseList(t.list)
                    }

                    override fun showProgressDialog(): Context? {
                        return activity
                    }
                })
    }

    private fun showWarehouseList(warehouses: List<Warehouse>) {
        PopupListView.Builder(this)
                .setItems(warehouses)
                .setCheck(warehouse)
                .setOnItemClickListener(object : Popup.OnItemClickListener {
                    override fun onItemClick(window: PopupWindow, view: View, i: Int) {
                        // Stores the picked warehouse object itself; onLoad sends its
                        // warehouse_id.
                        warehouse = warehouses[i]
                        refresh()
                    }
                })
                .show(findViewById(R.id.tv_filter_warehouse))
    }

    private fun showDateRangeDialog(view: View) {
        // The list is rebuilt on each open, and clear() keeps the four presets from piling up
        // across opens; indexes 0 to 3 map to the branches below.
        dateRangeList.clear()
        dateRangeList.add("今天")
        dateRangeList.add("近7天")
        dateRangeList.add("近30天")
        dateRangeList.add("自定义")
        PopupListView.Builder(this)
                .setItems(dateRangeList)
                .setCheck(dateRange)
                .setOnItemClickListener(object : Popup.OnItemClickListener {
                    override fun onItemClick(window: PopupWindow, view: View, i: Int) {
                        dateRange = dateRangeList[i]
                        // Presets 0 to 2 anchor endDate at the stored sp_tdate value and hide the
                        // custom row. Preset 3 nulls both ends and shows the row, so the refresh
                        // below sends null dates until the user picks them.
                        if (i == 0) {
                            endDate = SpUtils.getString("sp_tdate")
                            beginDate = SpUtils.getString("sp_tdate")
                            (findViewById<LinearLayout>(R.id.vg_date_range)).visibility = View.GONE
                        } else if (i == 1) {
                            endDate = SpUtils.getString("sp_tdate")
                            // For example, a day-of-month of 5 minus 7 days rolls back into the
                            // previous month, because getLastDays works through Calendar rather
                            // than on the text.
                            beginDate = getLastDays(endDate ?: "", 7)
                            (findViewById<LinearLayout>(R.id.vg_date_range)).visibility = View.GONE
                        } else if (i == 2) {
                            endDate = SpUtils.getString("sp_tdate")
                            beginDate = getLastDays(endDate ?: "", 30)
                            (findViewById<LinearLayout>(R.id.vg_date_range)).visibility = View.GONE
                        } else if (i == 3) {
                            endDate = null
                            beginDate = null
                            (findViewById<LinearLayout>(R.id.vg_date_range)).visibility = View.VISIBLE
                        }
                        refresh()
                    }
                })
                .show(view)
    }

    /**
     * Parses endDate as yyyy-MM-dd, subtracts the days through Calendar.DAY_OF_MONTH, which
     * carries over month and year boundaries, and formats the result in the same pattern.
     */
    private fun getLastDays(endDate: String, days: Int): String {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val date = simpleDateFormat.parse(endDate)
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.add(Calendar.DAY_OF_MONTH, -days)
        return simpleDateFormat.format(calendar.time)
    }


    override fun onLoad(isLoadMore: Boolean) {
        // getPageStart(false) gives the first page and true the next offset; the value is captured
        // so the response can be tagged with it.
        val start = listData.getPageStart(isLoadMore)
        // Snapshot of the search text at send time, compared with orderNo when the response
        // arrives.
        val no = orderNo
        StockCheckService.getStockCheckList(start, 15, state, warehouse?.warehouse_id, no, beginDate, endDate)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<StockCheck>>() {
                    override fun onSucceed(t: ListData<StockCheck>?) {
                        // A response for an order number no longer typed is dropped.
                        if (no != orderNo) return
                        // Writes the requested start back onto the response before onLoadSuccess,
                        // which then receives the page together with its offset.
                        t!!.start = start
                        onLoadSuccess(t)
                    }

                    override fun showPageView(): IPageView {
                        return pageView
                    }
                })
    }

    override fun getToolbarTitle(): CharSequence {
        return "盘点历史"
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // position indexes the adapter's backing list, and the check is opened by its check_id.
        val check = list[position]
        CheckDetailActivity.start(this, check.check_id)
    }

    override fun getContentResId(): Int {
        return R.layout.activity_check_list
    }
}
