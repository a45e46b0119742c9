/*
 * Edits a stock-check search (warehouse, order number, begin and end dates) and returns it to the
 * caller as an activity result. The search arrives as an intent extra in onCreate. Each field is
 * shown and then kept in step with its view through listeners, and the warehouse comes back from a
 * separate picker through onActivityResult. The search button returns the current object with
 * RESULT_OK and closes the screen.
 */
package cn.solsarex.android.saas.sales.ui.module.check

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StockCheckSearch
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import kotlinx.android.synthetic.main.activity_stock_check_filter.*
import java.util.Calendar

class FilterActivity : ToolbarActivity() {

    /**
     * Placeholder until onCreate replaces it with the caller's search. All listeners read and
     * write this field rather than a captured copy, so replacing it in the clear button sends
     * later edits to the new object.
     */
    private var search = StockCheckSearch()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stock_check_filter)

        search = intent.getSerializableExtra(SEARCH) as StockCheckSearch

        setToolbarTitle("搜索")
        vg_warehouse.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                WarehouseListActivity.startFilterWarehouse(this@FilterActivity)
            }
        })
        tv_warehouse.setText(search.warehouseName)
        // The text is filled before the watcher is attached, so loading the saved order number
        // does not run through the watcher.
        et_order_no.setText(search.orderNo)
        et_order_no.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                search.orderNo = s.toString()
            }
        })
        tv_begin_date.setText(search.beginDate)
        vg_begin_date.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The picker opens on today's date, not on the stored begin date. The chosen date
                // reaches both the search and the label as the string the listener produces.
                val calendar = Calendar.getInstance()
                DatePickerDialog
                        .newInstance(object : OnDateSetListener() {
                            override fun onDateSet(date: String) {
                                search.beginDate = date
                                tv_begin_date.setText(search.beginDate)
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show(supportFragmentManager, "")
            }
        })

        tv_end_date.setText(search.endDate)
        vg_end_date.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val calendar = Calendar.getInstance()
                DatePickerDialog
                        .newInstance(object : OnDateSetListener() {
                            override fun onDateSet(date: String) {
                                search.endDate = date
                                tv_end_date.setText(search.endDate)
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show(supportFragmentManager, "")
            }
        })

        btn_clear.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Clearing swaps in a fresh default search instead of blanking fields one by one,
                // then redraws every view from it.
                search = StockCheckSearch()
                tv_warehouse.setText(search.warehouseName)
                et_order_no.setText(search.orderNo)
                tv_begin_date.setText(search.beginDate)
                tv_end_date.setText(search.endDate)
            }
        })
        btn_search.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent()
                intent.putExtra(SEARCH, search)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 4097: result of the warehouse picker
        if (requestCode == 4097 && resultCode == Activity.RESULT_OK && data != null) {
            // This key must match the one the warehouse picker writes. Both id and name are stored
            // so that onCreate can restore the label from warehouseName when the filter is
            // reopened.
            val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
            tv_warehouse.text = warehouse.name
            search.warehouseId = warehouse.warehouse_id
            search.warehouseName = warehouse.name
        }

    }

    companion object {
        /**
         * StockCheckActivity reads the result with the literal "search", so this value must stay
         * equal to it.
         */
        private val SEARCH = "search"

        /**
         * The context must be an Activity, because it is cast in order to start for a result.
         * Request code 0 is the value StockCheckActivity checks for when the result comes back.
         */
        fun start(context: Context, search: StockCheckSearch) {
            val intent = Intent(context, FilterActivity::class.java)
            intent.putExtra(SEARCH, search)
            (context as Activity).startActivityForResult(intent, 0)
        }
    }

}
