/*
 * Builds the filter for the stock log list. A StockLogSearch arrives in the launching intent, and
 * its warehouse, product, code and date fields are shown in text views. Picker screens and date
 * dialogs then edit both those views and the same search object. Warehouse and product choices
 * come back through onActivityResult, dates come through dialog listeners, and the search button
 * hands the edited object to StockLogListActivity.
 */
package cn.solsarex.android.saas.sales.ui.module.stock

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.entity.StockLogSearch
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils

class StockLogSearchActivity : ToolbarActivity() {

    /**
     * Replaced in onCreate by the object from the intent. Every handler below changes this one
     * instance, so the search button always sends the latest edits.
     */
    var search = StockLogSearch()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stock_log_search)
        setToolbarTitle("库存流水")

        // The cast is non-null, so starting this screen without a "search" extra of this type
        // throws here.
        search = intent.getSerializableExtra("search") as StockLogSearch

        val tvWarehouse = findViewById<TextView>(R.id.tv_warehouse)
        tvWarehouse.text = search.warehouseName
        findViewById<LinearLayout>(R.id.vg_warehouse).setOnClickListener {
            // Request code 0x1001 is matched in onActivityResult to read back the chosen
            // warehouse.
            startActivityForResult(Intent(this, WarehouseListActivity::class.java), 0x1001)
        }

        val tvGoods = findViewById<TextView>(R.id.tv_goods)
        tvGoods.text = search.productName
        findViewById<LinearLayout>(R.id.vg_goods).setOnClickListener {
            StockHomeActivity.startForSelect(activity)
        }

        val tvCode = findViewById<TextView>(R.id.tv_code)
        tvCode.text = search.code

        val tvDateBegin = findViewById<TextView>(R.id.tv_date_begin)!!
        tvDateBegin.text = search.beginDate
        findViewById<TextView>(R.id.tv_date_begin).setOnClickListener {
            val listener = object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    findViewById<TextView>(R.id.tv_date_begin).text = date
                    // The picked date goes into the view first, and the view's text is then copied
                    // into search.beginDate, so the screen and the filter hold the same value.
                    search.beginDate = findViewById<TextView>(R.id.tv_date_begin).text.toString()
                }
            }
            DatePickerDialogUtils.show(fragmentManager, listener, findViewById<TextView>(R.id.tv_date_begin).text.toString())
        }

        val tvDateEnd = findViewById<TextView>(R.id.tv_date_end)!!
        tvDateEnd.text = search.endDate
        findViewById<TextView>(R.id.tv_date_end).setOnClickListener {
            val listener = object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    findViewById<TextView>(R.id.tv_date_end).text = date
                    // Same pattern as the begin date: the view's text becomes search.endDate.
                    search.endDate = findViewById<TextView>(R.id.tv_date_end).text.toString()
                }
            }
            DatePickerDialogUtils.show(fragmentManager, listener, findViewById<TextView>(R.id.tv_date_end).text.toString())
        }

        findViewById<Button>(R.id.btn_search).setOnClickListener {
            StockLogListActivity.start(activity, search)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 仓库
        if (requestCode == 0x1001 && resultCode == RESULT_OK && data != null) {
            val warehouse = (data.getSerializableExtra("intent_warehouse") as Warehouse)
            findViewById<TextView>(R.id.tv_warehouse).text = warehouse.name
            search.warehouseId = warehouse.warehouse_id
            search.warehouseName = warehouse.name
        } else if (requestCode == 0x1014 && resultCode == RESULT_OK && data != null) {
            val stock = data.getSerializableExtra("stock") as Stock
            findViewById<TextView>(R.id.tv_goods).text = stock.name
            search.productId = stock.product_id
            search.productName = stock.name
            search.set_sell(stock.ifSell)
            search.batch_number = stock.batch_number
            search.container_no = stock.container_no
        }
    }

}
