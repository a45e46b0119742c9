/*
 * Edits a ReplenishGoodSearch filter and returns it to the caller. The filter arrives as the
 * "search" extra and updateView copies it into the views. The supplier, batch, warehouse and
 * creator rows each open a picker for a result, and onActivityResult writes the picked item's id
 * and name into search, then refreshes the views. The date rows write straight into search and
 * their label. Clear swaps in an empty filter, and search sends the current one back under
 * "search" with RESULT_OK.
 */
package cn.solsarex.android.saas.sales.ui.module.replenish

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.BatchInfo
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.ReplenishGoodSearch
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.ui.module.purchase.SupplierListActivity
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils

import kotlinx.android.synthetic.main.activity_replenish_good_filter.*

class ReplenishGoodFilterActivity : ToolbarActivity() {

    // Replaced wholesale by the incoming extra and by the clear button, so a reference taken
    // before either step no longer sees later edits.
    var search = ReplenishGoodSearch()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_replenish_good_filter)
        setToolbarTitle("筛选")
        // The caller must pass a ReplenishGoodSearch under "search" for this cast to succeed.
        search = intent.getSerializableExtra("search") as ReplenishGoodSearch
        updateView()
        vg_supplier.setOnClickListener {
            SupplierListActivity.start(this)
        }
        vg_batch_number.setOnClickListener {
            BatchInfoListActivity.start(this)
        }
        vg_warehouse.setOnClickListener {
            WarehouseListActivity.startFilterWarehouse(this)
        }
        vg_create_user.setOnClickListener {
            EmployeeListActivity.start(this)
        }
        vg_begin_date.setOnClickListener {
            DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    // The date is written to search and to its label together, so no updateView
                    // call is needed here.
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
        btn_clear.setOnClickListener {
            search = ReplenishGoodSearch()
            updateView()
        }
        btn_search.setOnClickListener {
            val intent = Intent()
            intent.putExtra("search", search)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Branches on request code whenever data is present. 4129 is the code
        // BatchInfoListActivity.start uses, with its "batchInfo" extra. The other codes are read
        // with the "supplier", "intent_warehouse" and "employee" extras.
        if (requestCode == 4131 && data != null) {
            val bean = data.getSerializableExtra("supplier") as Supplier
            search.supplierId = bean.supplier_id
            search.supplierName = bean.name
        } else if (requestCode == 4129 && data != null) {
            val bean = data.getSerializableExtra("batchInfo") as BatchInfo
            // The batch number serves as both the id and the display name.
            search.batchNumberId = bean.batch_number
            search.batchNumberName = bean.batch_number
        }  else if (requestCode == 4097 && data != null) {
            val bean = data.getSerializableExtra("intent_warehouse") as Warehouse
            search.warehouseId = bean.warehouse_id
            search.warehouseName = bean.name
        } else if (requestCode == 4120 && data != null) {
            val bean = data.getSerializableExtra("employee") as Employee
            search.createUserId = bean.user_id
            search.createUserName = bean.name
        }
        // Runs after every result, even one that matched no branch, so the views always show the
        // current search.
        updateView()
    }

    private fun updateView() {
        tv_supplier.text = search.supplierName
        tv_batch_number.text = search.batchNumberName
        tv_warehouse_name.text = search.warehouseName
        tv_create_user_name.text = search.createUserName
        tv_begin_date.text = search.beginDate
        tv_end_date.text = search.endDate
    }

}
