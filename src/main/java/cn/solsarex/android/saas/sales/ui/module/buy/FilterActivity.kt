/*
 * Provides a filter screen that edits a BuySearch criteria object and hands it back to the caller.
 * A caller opens it through start with the current criteria, and onCreate reads them back, draws
 * them with updateView and wires each row. A row either flips a string flag, opens a picker
 * activity, shows the type dialog or shows a date picker. Picker results come back in
 * onActivityResult, which copies an id and a display name into search and redraws. The search
 * button returns the changed object under the same "search" key, while the clear button swaps in a
 * fresh BuySearch.
 */
package cn.solsarex.android.saas.sales.ui.module.buy

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.BatchInfo
import cn.solsarex.android.saas.sales.entity.BuySearch
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.module.accountlog.BatchInfoListActivity
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.ui.module.purchase.GoodsListPurchaseActivity
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils

import com.afollestad.materialdialogs.MaterialDialog

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_filter_buy.*

class FilterActivity : ToolbarActivity() {


    // Every listener, the dialog callback and onActivityResult share this one criteria object. It
    // is replaced as a whole on create and on clear, and the lambdas read the property each time,
    // so they always see the current instance.
    var search = BuySearch()

    // Passed to the goods picker as its list argument; nothing in this class adds items to it.
    protected var goodsList: ArrayList<GoodsItem> = ArrayList()

    override fun getToolbarTitle(): CharSequence {
        return "搜索"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_buy)
        // The cast has no null check, so launching this screen without a "search" extra fails
        // here; start always supplies one.
        search = intent.getSerializableExtra("search") as BuySearch
        // Drawing must come after the read so the rows show the incoming criteria rather than the
        // defaults.
        updateView()
        btn_clear.setOnClickListener {
            // A fresh object with its defaults; the following updateView pushes those defaults
            // into every row and both switches.
            search = BuySearch()
            updateView()
        }
        sv_filter_zero.setOnCheckedChangeListener { button, isChecked ->
            if (isChecked) {
                // Stored as a string flag: unchecking writes "0", whereas the finished-batch
                // switch below clears its field to null.
                search.is_empty_price = "1"
            } else {
                search.is_empty_price = "0"
            }
        }
        sv_filter_finish_batch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                search.is_finish = "1"
            } else {
                search.is_finish = null
            }
        }
        vg_supplier.setOnClickListener {
            SupplierListActivity.start(this)
        }
        vg_commodity.setOnClickListener {
            // With no warehouse chosen yet, an empty string is passed, so the goods picker still
            // opens.
            GoodsListPurchaseActivity.start(this@FilterActivity, search.warehouseId?:"", goodsList, 1)
        }
        vg_create_user.setOnClickListener {
            EmployeeListActivity.start(this@FilterActivity)
        }
        vg_warehouse.setOnClickListener {
            WarehouseListActivity.start(this@FilterActivity)
        }

        vg_type.setOnClickListener {
            showTypeDialog()
        }
        vg_batch_number.setOnClickListener {
            BatchInfoListActivity.start(this@FilterActivity)
        }
        vg_begin_date.setOnClickListener {
            // The label's current text is the picker's starting value. The callback sets both the
            // criteria and the label directly, with no updateView.
            DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {

                override fun onDateSet(date: String) {
                    search.beginDate = date
                    tv_begin_date.text = date
                }
            }, tv_begin_date.text.toString())
        }
        vg_end_date.setOnClickListener {
            DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {

                override fun onDateSet(date: String) {
                    search.endDate = date
                    tv_end_date.text = date
                }
            }, tv_end_date.text.toString())
        }
        btn_search.setOnClickListener {
            val intent = Intent()
            // Same extra key that start uses, so the caller reads the edited criteria back under
            // "search".
            intent.putExtra("search", search)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun showTypeDialog() {
        // search.typeIndex preselects the current row; for example, picking "批次" gives i = 2,
        // typeId "2" and typeName "批次".
        MaterialDialog.Builder(this)
                .title("单据类型")
                .items("全部", "非批次", "批次")
                .itemsCallbackSingleChoice(search.typeIndex) { dialog, view, i, text ->
                    search.typeIndex = i

                    search.typeName = text.toString()
                    // Index 0 ("全部") leaves typeId null, so no type filter is sent; indexes 1 and
                    // 2 map to "1" and "2".
                    when(i) {
                        1-> {
                            search.typeId = "1"
                        }
                        2-> {
                            search.typeId = "2"
                        }
                        else -> {
                            search.typeId = null
                        }
                    }
                    tv_type.text = text
                    // Returning true lets the dialog accept the chosen item.
                    true
                }.show()
    }

    private fun updateView() {
        // is_empty_price is read as a non-null string, so only "1" checks the switch. is_finish
        // may be null, hence the isNullOrEmpty guard before the compare.
        sv_filter_zero.isChecked = search.is_empty_price.isNotEmpty() && search.is_empty_price == "1"
        sv_filter_finish_batch.isChecked = !search.is_finish.isNullOrEmpty() && search.is_finish == "1"
        tv_supplier.text = search.supplierName
        tv_create_user_name.text = search.createUserName
        tv_warehouse.text = search.warehouseName
        tv_type.text = search.typeName
        tv_batch_number.text = search.batchNumberName
        tv_commodity.text = search.product_name
        tv_begin_date.text = search.beginDate
        tv_end_date.text = search.endDate
    }

    // Request codes: 4131 supplier, 4120 employee, 4097 warehouse, 4129 batch, 4116 goods
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A branch is chosen by request code plus non-null data only; a picker that closes without
        // data leaves search unchanged.
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4131 && data != null) {
            val supplier = data.getSerializableExtra("supplier") as Supplier
            search.supplierId = supplier.supplier_id
            search.supplierName = supplier.name
        } else if (requestCode == 4120 && data != null) {
            val employee = data.getSerializableExtra("employee") as Employee
            search.createUserId = employee.user_id
            search.createUserName = employee.name
        }  else if (requestCode == 4097 && data != null) {
            // The warehouse picker uses the key "intent_warehouse" rather than a plain type name
            // like the others.
            val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
            search.warehouseId = warehouse.warehouse_id
            search.warehouseName = warehouse.name
        } else if (requestCode == 4129 && data != null) {
            val batchInfo = data.getSerializableExtra("batchInfo") as BatchInfo
            // The batch number serves as both the filter id and the shown label.
            search.batchNumberId = batchInfo.batch_number
            search.batchNumberName = batchInfo.batch_number
        } else if (requestCode == 4116 && data != null) {
            val salesOrderItem = data.getSerializableExtra("salesOrderItem") as Stock
            search.product_id = salesOrderItem.product_id
            search.product_name = salesOrderItem.name
            tv_commodity.text = salesOrderItem.name
        }
        // Runs for every request code, including ones no branch handles, so the views always match
        // search afterwards.
        updateView()
    }

    companion object {

        /**
         * The context must be an Activity because of the cast, and the result returns with request
         * code 0.
         */
        fun start(context: Context, search: BuySearch) {
            val intent = Intent(context, FilterActivity::class.java)
            intent.putExtra("search", search)
            (context as Activity).startActivityForResult(intent, 0)
        }
    }
}
