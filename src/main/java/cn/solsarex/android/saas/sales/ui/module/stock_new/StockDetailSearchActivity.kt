/*
 * A screen for editing a stock-log search filter: the caller's filter comes in, the user adjusts
 * it, and it goes back as the result. start launches the screen for result with request code 4168.
 * initView reads the filter into `search` and wires pickers that change it, and updateView mirrors
 * it onto the labels. The warehouse and goods pickers report back through onActivityResult under
 * codes 4097 and 4116. Confirm returns the filter under "intent_search_entity" only if a product
 * is chosen and the date check passes.
 */
package cn.solsarex.android.saas.sales.ui.module.stock_new

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.StockLogSearch
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.util.DateUtil
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils

import kotlinx.android.synthetic.main.activity_stock_detail_search.*

import java.io.Serializable

class StockDetailSearchActivity : ToolbarActivity() {

    companion object {

        /**
         * The context is cast to Activity, so passing any other Context throws ClassCastException;
         * the caller gets the edited filter in its own onActivityResult under code 4168.
         */
        fun start(context: Context, search: StockLogSearch) {
            val i = Intent(context, StockDetailSearchActivity::class.java)
            i.putExtra("search", search as Serializable)
            (context as Activity).startActivityForResult(i, 4168)
        }
    }

    /**
     * Replaced by the intent extra in initView and by a fresh object on clear, so listeners read
     * this field at call time rather than holding an old instance.
     */
    var search: StockLogSearch = StockLogSearch()

    /**
     * The last goods selection, sent back to the goods picker as "selectedList" so it can show
     * what was chosen; only its first element feeds the filter.
     */
    protected var goodsList = ArrayList<GoodsItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stock_detail_search)
        initView()
    }

    private fun initView() {
        setToolbarTitle("搜索")
        // The cast throws if the "search" extra is absent, so the screen must be opened through
        // start.
        search = intent.getSerializableExtra("search") as StockLogSearch

        vg_warehouse.setOnClickListener { WarehouseListActivity.startForStock(this, 4097) }
        vg_goods.setOnClickListener {
            val intent = Intent(activity, StockGoodListActivity::class.java)
            intent.putExtra("warehouseId", "")
            intent.putExtra("selectedList", goodsList as Serializable)
            startActivityForResult(intent, 4116)
        }
        // The picker opens at the date currently shown, and the chosen date is written to both the
        // label and the filter.
        vg_begin_date.setOnClickListener { DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
            override fun onDateSet(date: String) {
                tv_begin_date.text = date
                search.beginDate = date
                updateView()
            }
        }, tv_begin_date.text.toString()) }
        vg_end_date.setOnClickListener { DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
            override fun onDateSet(date: String) {
                tv_end_date.text = date
                search.endDate = date
                updateView()
            }
        }, tv_end_date.text.toString()) }
        // Resets the filter fields only; goodsList keeps its contents.
        tv_clear.setOnClickListener {
            search = StockLogSearch()
            updateView()
        }
        tv_confirm.setOnClickListener {
            if (TextUtils.isEmpty(search.productId)) {
                ToastUtils.showShort("请选择商品")
                return@setOnClickListener
            }
            // The final argument is 3; a true result is treated as a range longer than three
            // months, as the message says.
            val isDateTooLong = DateUtil.DateCompare(search.beginDate, search.endDate, 3)

            if (isDateTooLong) {
                ToastUtils.show("最大筛选范围为3个月")
                return@setOnClickListener
            } else {
                val data = Intent()
                data.putExtra("intent_search_entity", search)
                setResult(RESULT_OK, data)
                finish()
            }
        }

        updateView()
    }

    /**
     * Reads only from `search`, so it must run after every change to the filter to keep the labels
     * in step.
     */
    fun updateView() {
        tv_warehouse.text = search.warehouseName
        tv_goods_name.text = search.productName
        tv_begin_date.text = search.beginDate
        tv_end_date.text = search.endDate

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled pickers and results without data leave the filter untouched.
        if (resultCode != Activity.RESULT_OK || data == null) return

        when (requestCode) {
            4097 -> {
                val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
                search.warehouseId = warehouse.warehouse_id
                search.warehouseName = warehouse.name
                updateView()
            }
            4116 -> {
                val selectedList = data.getSerializableExtra("selectedList") as ArrayList<GoodsItem>
                goodsList.clear()
                goodsList.addAll(selectedList)
                // An empty selection keeps the previous product fields; otherwise the `!!` calls
                // throw if the first item lacks product_id, name, ifSell, agent_sell_id or
                // ifFixed.
                if (!goodsList.isEmpty()) {
                    search.productId = goodsList[0].product_id!!
                    search.productName = goodsList[0].name!!
                    with(search) {
                        is_sell = goodsList[0].ifSell!!
                        sell_agent_id = goodsList[0].agent_sell_id!!
                        batch_number = goodsList[0].batch_number
                        container_no = goodsList[0].container_no
                        is_fixed = goodsList[0].ifFixed!!
                    }
                }
                updateView()
            }
        }
    }

}
