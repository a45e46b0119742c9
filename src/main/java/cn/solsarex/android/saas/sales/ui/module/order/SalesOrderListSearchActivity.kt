/*
 * Lets the user build sales order search criteria in a single SearchEntity, which arrives in the
 * launching intent and goes back as the result. Free-text fields write into the entity through
 * text watchers, choice fields through dialogs, and list fields through other activities whose
 * results arrive in onActivityResult, keyed by request code. After each change
 * updateSuperTextViewUI repaints every view from the entity, so the entity, not the views, holds
 * the state. Reset swaps in a blank entity; confirm copies the text fields once more and finishes
 * with RESULT_OK.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.AdapterView
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.ProductManager
import cn.solsarex.android.saas.sales.entity.SearchEntity
import cn.solsarex.android.saas.sales.entity.StockProductBatchEntity
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.common.AccountListActivity
import cn.solsarex.android.saas.sales.ui.module.common.CustomerListActivity
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListTotalActivity
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.SelectDialog
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils
import com.afollestad.materialdialogs.MaterialDialog
import kotlinx.android.synthetic.main.activity_sales_order_list_search.*

class SalesOrderListSearchActivity : ToolbarActivity() {

    // Holds every criterion on this screen. Reset replaces the whole object, so every listener
    // reads it through this property and never keeps an earlier instance.
    var searchEntity = SearchEntity()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sales_order_list_search)

        setToolbarTitle("搜索")

        // The launcher must pass a SearchEntity under this key, or the non-null cast throws and
        // the screen cannot open. The result goes back under the same key.
        searchEntity = intent.getSerializableExtra("intent_search_entity") as SearchEntity

        // The watchers are not attached yet, so this first fill does not write back into the
        // entity.
        updateSuperTextViewUI()


        ll_customer.setOnClickListener {
            // The 4096 branch of onActivityResult reads the chosen Customer from the
            // intent_customer extra.
            startActivityForResult(Intent(this, CustomerListActivity::class.java), 4096)
        }
        orderSn.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                searchEntity.orderNo = s.toString()
            }
        })

        ll_warehouse.setOnClickListener {
            // The 4097 branch of onActivityResult reads a Warehouse from the intent_warehouse
            // extra.
            WarehouseListActivity.startFilterWarehouse(this, true)
        }


        ll_product.setOnClickListener {
            // Passes the goods already chosen; the 4116 branch of onActivityResult replaces them
            // with the returned list.
            SalesOrderGoodsListSearchActivity.start(this, searchEntity.goods)
        }


        ll_delivery.setOnClickListener {
            MaterialDialog.Builder(this)
                    .title("请选择配送状态")
                    .items("无", "未配送", "已配送")
                    .itemsCallbackSingleChoice(searchEntity.selectDeliveryDialogIndex, object : MaterialDialog.ListCallbackSingleChoice {
                        override fun onSelection(dialog: MaterialDialog?, itemView: View?, which: Int, text: CharSequence?): Boolean {

                            // Maps the chosen label to a state code. The first item gives "0" and
                            // the third gives "2". Anything else, including the second item, gives
                            // "1". The index is also stored, so the dialog reopens with the same
                            // item checked.
                            searchEntity.deliveryState = when (text) {
                                "无" -> "0"
                                "已配送" -> "2"
                                else -> "1"
                            }
                            searchEntity.deliveryStateText = text.toString()
                            searchEntity.selectDeliveryDialogIndex = which

                            tv_delivery.text = text
                            updateSuperTextViewUI()
                            // Returning true lets MaterialDialog accept the selection.
                            return true
                        }
                    })
                    .show()

        }

        ll_accounts.setOnClickListener {
            // The 4115 branch of onActivityResult reads the chosen Account from the account extra.
            AccountListActivity.start(this)
        }

        tv_account.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                // Only a blank display clears the account. This happens when a repaint writes a
                // null accountName, for example after reset, so the id and the name are dropped
                // together.
                if (StringUtils.isBlank(s)) {
                    searchEntity.accountId = null
                    searchEntity.accountName = null
                }
            }
        })

        // One FloorValueFilter instance, set with setDigits(2), is shared by both amount fields.
        val filter = Array<InputFilter>(1) {
            FloorValueFilter().setDigits(2)
        }

        et_amount_min.filters = filter
        et_amount_max.filters = filter

        et_amount_min.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                searchEntity.minAmount = s.toString()
            }
        })
        et_amount_max.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                searchEntity.maxAmount = s.toString()
            }
        })

        et_trace_no.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                searchEntity.trace_no = s.toString()
            }
        })

        et_note.filters = arrayOf(EmojiInputFilter())
        et_note.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                searchEntity.note = s.toString()
            }
        })

        tv_begin_date.setOnClickListener {

            // Both date fields open the same range dialog with the current begin and end dates and
            // differ only in the last argument. Whichever field is tapped, the confirm callback
            // overwrites both dates.
            DateSelectUtils(this).showDateDialog(searchEntity.beginDate, searchEntity.endDate, object : DateSelectUtils.Listener {
                override fun onConfirm(startDate: String?, endDate: String?) {
                    searchEntity.beginDate = startDate
                    searchEntity.endDate = endDate
                    updateSuperTextViewUI()
                }
            }, 0)
        }

        //选择结束时间
        //弹出时间选择对话框
        tv_end_date.setOnClickListener {

            DateSelectUtils(this).showDateDialog(searchEntity.beginDate, searchEntity.endDate, object : DateSelectUtils.Listener {
                override fun onConfirm(startDate: String?, endDate: String?) {
                    searchEntity.beginDate = startDate
                    searchEntity.endDate = endDate
                    updateSuperTextViewUI()
                }
            }, 1)
        }

        ll_pay_status.setOnClickListener {
            val list = mutableListOf<String>().apply {
                add("全部")
                add("已收款")
                add("部分收款")
                add("未收款")
            }

            val dialog = SelectDialog.newInstance(list).apply {
                onClickListener = object : SelectDialog.OnClickListener {
                    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        searchEntity.receivedStateName = list[position]
                        // Position 0 means no payment filter and stores null. Positions 1 to 3
                        // store "1" to "3", so picking the fourth item stores "3". The display
                        // name is saved even for position 0.
                        when (position) {
                            0 -> searchEntity.receivedState = null
                            1 -> searchEntity.receivedState = "1"
                            2 -> searchEntity.receivedState = "2"
                            3 -> searchEntity.receivedState = "3"
                        }
                        updateSuperTextViewUI()
                    }
                }
            }
            dialog.show(fragmentManager, "dialog")
        }

        ll_order_type.setOnClickListener {
            val list = mutableListOf<String>().apply {
                add("全部")
                add("销售开单")
                add("配送开单")
                add("商城开单")
            }

            val dialog = SelectDialog.newInstance(list).apply {
                onClickListener = object : SelectDialog.OnClickListener {
                    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        searchEntity.orderTypeName = list[position]
                        // Codes sit one below the position. Position 1 stores "0" and position 3
                        // stores "2", while position 0 clears the filter with null.
                        when (position) {
                            0 -> searchEntity.orderType = null
                        1 -> searchEntity.orderType = "0"
                    2 -> searchEntity.orderType = "1"
                3 -> searchEntity.orderType = "2"
                        }
                        updateSuperTextViewUI()
                    }
                }
            }
            dialog.show(fragmentManager, "dialog")
        }

        ll_seller.setOnClickListener {
            // Employees are listed for the shop id kept in SpUtils under sp_shop_id. The 4120
            // branch below reads the chosen Employee.
            EmployeeListTotalActivity.start(this, SpUtils.getString("sp_shop_id"))
        }

        ll_batch.setOnClickListener {

            // Passes the current batch selection, which may be null. The 4627 branch reads the new
            // selection.
            SelectBatchActivity.star(this, searchEntity.batchEntityList, null)
        }

        tv_reset.setOnClickListener {
            // A fresh entity drops every criterion, and the repaint then empties each view.
            searchEntity = SearchEntity()
            updateSuperTextViewUI()
        }

        tv_confirm.setOnClickListener {
            // Reads each edit field directly before returning, so the text on screen is what goes
            // back, whatever the watchers last wrote.
            searchEntity.orderNo = orderSn.text.toString()
            searchEntity.minAmount = et_amount_min.text.toString()
            searchEntity.maxAmount = et_amount_max.text.toString()
            searchEntity.trace_no = et_trace_no.text.toString()
            searchEntity.note = et_note.text.toString()

            val intent = Intent()
            // The entity goes back only on this path. Leaving the screen any other way gives the
            // launcher no entity.
            intent.putExtra("intent_search_entity", searchEntity)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        updateSuperTextViewUI()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or a result with no data leaves the entity untouched. Otherwise each
        // request code reads its own extra key.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                4096 -> {
                    val customer = data.getSerializableExtra("intent_customer") as Customer
                    searchEntity.customId = customer?.custom_id
                    searchEntity.customName = customer?.name

                }
                4097 -> {
                    val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
                    searchEntity.warehouseId = warehouse?.warehouse_id
                    searchEntity.warehouseName = warehouse?.name
                }
                4116 -> {
                    // The safe cast leaves goods unchanged when the extra is missing or is not a
                    // list.
                    val list = data.getSerializableExtra("list") as? MutableList<ProductManager>

                    list?.let {
                        searchEntity.goods = it
                    }
                }
                4115 -> {
                    val account = data.getSerializableExtra("account") as Account
                    searchEntity.accountId = account.accountId
                    searchEntity.accountName = account.name
                }
                4120 -> {
                    val employee = data.getSerializableExtra("employee") as Employee
                    // An employee id of "-1" clears the seller filter, but its name is still
                    // stored and shown.
                    if (employee.user_id == "-1") {
                        searchEntity.sellerId = null
                    } else {
                        searchEntity.sellerId = employee.user_id
                    }
                    searchEntity.sellerName = employee.name
                }
                4627 -> {
                    // A null list is stored as it is, and the next repaint then empties the batch
                    // text.
                    val list = data.getSerializableExtra(SelectBatchActivity.RESULT_selectedBatchEntityList) as ArrayList<StockProductBatchEntity>?
                    searchEntity.batchEntityList = list
                }
            }
            // The repaint runs for every OK result, including request codes not matched above.
            updateSuperTextViewUI()
        }
    }

    // Pushes every field of searchEntity back into the views. Setting text on an edit field fires
    // its watcher, which writes the same string straight back, so repeated calls leave the entity
    // as it was. A null batch_number in any batch entry throws at the !! below.
    fun updateSuperTextViewUI() {
        tv_customer.text = searchEntity.customName
        orderSn.setText(searchEntity.orderNo ?: "")
        tv_warehouse.text = searchEntity.warehouseName
        tv_delivery.text = searchEntity.deliveryStateText
        tv_begin_date.text = searchEntity.beginDate
        tv_end_date.text = searchEntity.endDate
        tv_account.text = searchEntity.accountName
        et_amount_min.setText(searchEntity.minAmount)
        et_amount_max.setText(searchEntity.maxAmount)
        tv_pay_status.text = searchEntity.receivedStateName
        tv_seller.text = searchEntity.sellerName
        et_trace_no.setText(searchEntity.trace_no)
        et_note.setText(searchEntity.note)
        tv_order_type.text = searchEntity.orderTypeName

        if (searchEntity.batchEntityList != null && searchEntity.batchEntityList!!.isNotEmpty()) {
            val batchList = searchEntity.batchEntityList!!
            var tvBacthText = StringBuilder()
            // Joins batch numbers with commas and puts none after the last. For batch numbers A1,
            // empty and B2 this gives A1, then the non-batch label, then B2.
            batchList.forEachIndexed { index, bEntity ->
                var batchNumber = bEntity.batch_number!!
                // Entries without a batch number are labelled as non-batch
                if (batchNumber.isEmpty()) {
                    batchNumber = "非批次"
                }
                if (index == searchEntity.batchEntityList!!.size - 1) {
                    tvBacthText.append(batchNumber)
                } else {
                    tvBacthText.append(batchNumber)
                    tvBacthText.append(",")
                }
            }
            tv_batch.text = tvBacthText.toString()
        } else {
            tv_batch.text = ""
        }
        
        val builder = StringBuilder()
        // Goods names are joined the same way. When goods is null the loop does not run and the
        // product field is emptied.
        searchEntity.goods?.forEachIndexed { index, manager ->
            if (index == (searchEntity.goods?.size?:0) - 1) {
                builder.append(manager.name)
            } else {
                builder.append(manager.name)
                builder.append(",")
            }
        }
        tv_product.text = builder.toString()
    }
}
