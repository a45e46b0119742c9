/*
 * Lets the user edit a ReplenishMoneySearch filter and hands it back to the screen that opened it.
 * onCreate reads the incoming search, shows it through updateView, and wires each row to a picker
 * activity, a single-choice dialog or a date dialog. Picker results return through
 * onActivityResult, which copies the chosen id and display name into search and redraws the
 * labels. The search button finishes with RESULT_OK and puts the edited object under the same
 * "search" key it was read from.
 */
package cn.solsarex.android.saas.sales.ui.module.replenish

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.BatchInfo
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.ReplenishMoneySearch
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.ui.module.accountlog.BatchInfoListActivity
import cn.solsarex.android.saas.sales.ui.module.common.AccountListActivity
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.solsarex.android.saas.sales.ui.module.purchase.GoodsListPurchaseActivity
import cn.solsarex.android.saas.sales.ui.module.purchase.SupplierListActivity
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils
import com.afollestad.materialdialogs.MaterialDialog

class ReplenishMoneyFilterActivity : ToolbarActivity() {

  /**
   * The single filter object that every handler edits; updateView renders it and the search button
   * returns it.
   */
  var search = ReplenishMoneySearch()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_replenish_money_filter)
    setToolbarTitle("筛选")

    // The caller must pass a ReplenishMoneySearch under "search"; the non-null cast fails if the
    // extra is absent.
    search = intent.getSerializableExtra("search") as ReplenishMoneySearch
    updateView()

    findViewById<LinearLayout>(R.id.vg_supplier).setOnClickListener {
      SupplierListActivity.start(this)
    }

    findViewById<LinearLayout>(R.id.vg_product).setOnClickListener {
      // The goods picker is scoped to the warehouse id kept in shared preferences, with an empty
      // preselected list.
      val warehouseId = SpUtils.getString("sp_global_warehouse_id")
      GoodsListPurchaseActivity.start(this, warehouseId, arrayListOf<GoodsItem>(), 1)
    }

    findViewById<LinearLayout>(R.id.vg_batch_number).setOnClickListener {
      BatchInfoListActivity.start(this, false, 0)
    }

    findViewById<LinearLayout>(R.id.vg_create_user).setOnClickListener {
      EmployeeListActivity.start(this)
    }

    findViewById<LinearLayout>(R.id.vg_account).setOnClickListener {
      AccountListActivity.start(this)
    }

    findViewById<LinearLayout>(R.id.vg_pay_state).setOnClickListener {
      val titleList = arrayOf("全部","未收款","部分收款","已收款")
      // Maps the stored state code to a dialog index so the current choice is preselected; a null
      // or unknown code selects the first entry, which means no state filter.
      val selected = when(search.compensation_state){
        "0"  -> 1
        "1" -> 2
        "2" -> 3
        else->0
      }
      MaterialDialog.Builder(this)
          .title("请选择收款状态")
          .items(titleList.toList())
          .itemsCallbackSingleChoice(selected) { _, _, which, _ ->
            search.compensation_state = when (which) {
              1 -> "0"
              2 -> "1"
              3 -> "2"
              else -> null
            }
            // The label is kept alongside the code so updateView can show it without remapping.
            search.compensation_state_name = titleList[which]
            updateView()
            // Returning true lets the dialog accept the selection.
            true
          }
               .show()
    }

    findViewById<LinearLayout>(R.id.vg_begin_date).setOnClickListener {
      // The label's current text is passed as the dialog's starting date.
      DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
        override fun onDateSet(date: String) {
          // Writes both the search and the label directly, so no full updateView is needed here.
          search.beginDate = date
          findViewById<TextView>(R.id.tv_begin_date).text = date
        }
      }, findViewById<TextView>(R.id.tv_begin_date).text.toString())
    }

    findViewById<LinearLayout>(R.id.vg_end_date).setOnClickListener {
      DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
        override fun onDateSet(date: String) {
          search.endDate = date
          findViewById<TextView>(R.id.tv_end_date).text = date
        }
      }, findViewById<TextView>(R.id.tv_end_date).text.toString())
    }


    // Replaces the whole object rather than nulling fields, so every filter, including both dates,
    // resets to ReplenishMoneySearch's defaults.
    findViewById<Button>(R.id.btn_clear).setOnClickListener {
      search = ReplenishMoneySearch()
      updateView()
    }

    findViewById<Button>(R.id.btn_search).setOnClickListener {
      val intent = Intent()
      intent.putExtra("search", search)
      this.setResult(Activity.RESULT_OK, intent)
      this.finish()
    }
  }

  /**
   * Copies each display field of search into its label; the id fields are not shown, only their
   * names.
   */
  fun updateView() {
    findViewById<TextView>(R.id.tv_supplier).text = search.supplierName
    findViewById<TextView>(R.id.tv_product).text = search.productName
    findViewById<TextView>(R.id.tv_batch_number).text = search.batchNumberName
    findViewById<TextView>(R.id.tv_account_name).text = search.accountName
    findViewById<TextView>(R.id.tv_create_user_name).text = search.userName
    findViewById<TextView>(R.id.tv_pay_state).text = search.compensation_state_name
    findViewById<TextView>(R.id.tv_begin_date).text = search.beginDate
    findViewById<TextView>(R.id.tv_end_date).text = search.endDate
  }



  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    when {
      // supplier picker
      requestCode == 4131 && data != null -> {
        // The supplier id filters and the name is only displayed.
        val supplier = data.getSerializableExtra("supplier") as Supplier
        search.supplierId = supplier.supplier_id
        search.supplierName = supplier.name
      }
      // product picker
      requestCode == 4116 && data != null -> {
        // The product result arrives as a Stock under "salesOrderItem"; only its product id and
        // name are kept.
        val stockItem = data.getSerializableExtra("salesOrderItem") as Stock
        search.productId = stockItem.product_id
        search.productName = stockItem.name
      }
      // batch picker
      requestCode == 4129 && data != null -> {
        val batchInfo = data.getSerializableExtra("batchInfo") as BatchInfo
        // A batch has no separate display name, so the batch number serves as both id and label.
        search.batchNumberId = batchInfo.batch_number
        search.batchNumberName = batchInfo.batch_number
      }
      // employee picker
      requestCode == 4120 && data != null -> {
        val employee = data.getSerializableExtra("employee") as Employee
        search.userId = employee.user_id
        search.userName = employee.name
      }
      // account picker
      requestCode == 4115 && resultCode == Activity.RESULT_OK && data != null -> {
        val accountItem = data.getSerializableExtra("account") as Account
        search.accountId = accountItem.accountId
        search.accountName = accountItem.name
      }
    }
    // Runs for every result, including unmatched or cancelled ones, which simply redraws the
    // unchanged values.
    updateView()
  }
}
