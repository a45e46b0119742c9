/*
 * Edits the filters for an assembly-order search and hands them back to the caller. The current
 * AssemblySearchEntity arrives in the launching intent, and each picker writes into that one
 * shared object. After every change, updateSuperTextViewUI copies the dates and seller name back
 * into the views. Clear swaps in an empty entity, and confirm returns the object under the same
 * extra key with RESULT_OK, then finishes.
 */
package cn.solsarex.android.saas.sales.ui.module.assembly

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.AssemblySearchEntity
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListTotalActivity
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils

import kotlinx.android.synthetic.main.activity_assembly_order_list_search.*

class AssemblyOrderListSearchActivity : ToolbarActivity() {

    // The listeners below read this field when they run, so replacing it on clear takes effect for
    // every later pick and for confirm.
    var searchEntity: AssemblySearchEntity = AssemblySearchEntity()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assembly_order_list_search)
        setToolbarTitle("搜索")

        // Callers must put a serialized AssemblySearchEntity under this key, because the cast to a
        // non-null type throws if the extra is absent.
        searchEntity = intent.getSerializableExtra("intent_search_entity") as AssemblySearchEntity
        updateSuperTextViewUI()

        vg_begin_date.setOnClickListener {
            // The current label text is the picker's starting date. The chosen date goes into both
            // the label and the entity, and then the refresh rewrites the label from the entity.
            DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    tv_begin_date.text = date
                    searchEntity.beginDate = date
                    updateSuperTextViewUI()
                }
            }, tv_begin_date.text.toString())
        }

        vg_end_date.setOnClickListener {
            DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    tv_end_date.text = date
                    searchEntity.endDate = date
                    updateSuperTextViewUI()
                }
            }, tv_end_date.text.toString())
        }

        vg_seller.setOnClickListener {
            // Any employee chosen on the next screen is handled in onActivityResult, not in this
            // listener.
            EmployeeListTotalActivity.start(this@AssemblyOrderListSearchActivity, SpUtils.getString("sp_shop_id"))
        }

        clear.setOnClickListener {
            searchEntity = AssemblySearchEntity()
            updateSuperTextViewUI()
        }
        confirm.setOnClickListener {
            val intent = Intent()
            intent.putExtra("intent_search_entity", searchEntity)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        updateSuperTextViewUI()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or empty result leaves the filters untouched and skips the refresh.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        when (requestCode) {
            4096 -> {
                val customer = data.getSerializableExtra("intent_customer") as Customer
                searchEntity.customId = customer.custom_id
                searchEntity.customName = customer.name
            }
            4097 -> {
                val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
                searchEntity.warehouseId = warehouse.warehouse_id
                searchEntity.warehouseName = warehouse.name
            }
            4115 -> {
                val account = data.getSerializableExtra("account") as Account
                searchEntity.accountId = account.accountId
                searchEntity.accountName = account.name
            }
            4120 -> {
                val employee = data.getSerializableExtra("employee") as Employee
                // An employee whose user_id is "-1" sets sellerId to null but still stores that
                // employee's name in sellerName, so the seller label shows the choice while no
                // seller id is kept.
                if (employee.user_id == "-1") {
                    searchEntity.sellerId = null
                } else {
                    searchEntity.sellerId = employee.user_id
                }
                searchEntity.sellerName = employee.name
            }
        }
        updateSuperTextViewUI()
    }

    // Only the two dates and the seller name are shown here. The customer, warehouse and account
    // values set in onActivityResult stay in searchEntity and are returned on confirm without
    // being displayed.
    internal fun updateSuperTextViewUI() {
        tv_begin_date.text = searchEntity.beginDate
        tv_end_date.text = searchEntity.endDate
        tv_seller.text = searchEntity.sellerName
    }
}
