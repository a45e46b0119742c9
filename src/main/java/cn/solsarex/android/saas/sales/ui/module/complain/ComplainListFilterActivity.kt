/*
 * Lets the user edit a complaint-list filter and hands it back to the activity that opened it. The
 * caller passes a ComplainSearchEntity to start(); initView reads it, wires the fields and picker
 * rows, and fills the labels through updateView. Picker rows open other list activities, and
 * onActivityResult copies each chosen item's id and display name into the same search object.
 * Pressing search copies the two typed order numbers into it and returns it with RESULT_OK.
 */
package cn.solsarex.android.saas.sales.ui.module.complain

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.BatchInfo
import cn.solsarex.android.saas.sales.entity.ComplainSearchEntity
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.ProductSummary
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.solsarex.android.saas.sales.ui.module.purchase.SupplierListActivity
import cn.solsarex.android.saas.sales.ui.module.report.sale.GoodListActivity
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils

import com.blankj.utilcode.util.KeyboardUtils

class ComplainListFilterActivity : ToolbarActivity() {
    /**
     * Holds the filter being edited. This default object is replaced in initView by the one from
     * the intent, and replaced again whenever the clear button is pressed.
     */
    var search: ComplainSearchEntity = ComplainSearchEntity()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complain_list_filter)
        initView()
    }

    private fun initView() {
        setToolbarTitle("筛选")
        val intent = intent
        // The launch intent must carry this extra, as start() does. Casting a missing extra to
        // this non-null type throws, so the screen cannot open without it.
        search = intent.getSerializableExtra("intent_search_entity") as ComplainSearchEntity
        ((findViewById<View>(R.id.etv_order_no) as EditText)).setOnEditorActionListener { v, actionId, event ->
            KeyboardUtils.hideSoftInput(this)
            // Returning true consumes the editor action, so pressing the keyboard action key only
            // hides the keyboard and does not submit the filter.
            true
        }
        ((findViewById<View>(R.id.etv_buy_order_no) as EditText)).setOnEditorActionListener { v, actionId, event ->
            KeyboardUtils.hideSoftInput(this)
            true
        }
        ((findViewById<View>(R.id.vg_supplier) as LinearLayout)).setOnClickListener { SupplierListActivity.start(this@ComplainListFilterActivity) }
        ((findViewById<View>(R.id.vg_create_user) as LinearLayout)).setOnClickListener { EmployeeListActivity.start(this@ComplainListFilterActivity) }
        ((findViewById<View>(R.id.vg_batch_number) as LinearLayout)).setOnClickListener {  BatchInfoActivity.start(this@ComplainListFilterActivity) }
        ((findViewById<View>(R.id.vg_good) as LinearLayout)).setOnClickListener {  GoodListActivity.start(this@ComplainListFilterActivity, SpUtils.getString("sp_global_warehouse_id")) }
        ((findViewById<View>(R.id.vg_begin_date) as LinearLayout)).setOnClickListener {
            // The chosen date is stored in search.beginDate and written straight into its label,
            // so the change shows without redrawing the other fields.
            DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    search!!.beginDate = date
                    val tvBeginDate = findViewById<View>(R.id.tv_begin_date) as TextView
                    tvBeginDate.text = date
                }
            })
        }
        (findViewById<View>(R.id.vg_end_date) as LinearLayout).setOnClickListener {
            // Unlike the begin-date picker, this call also passes the end-date label's current
            // text to DatePickerDialogUtils.show.
            DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    search!!.endDate = date
                    // Only the end-date label is refreshed, so the other fields keep their current
                    // text.
                    (findViewById<View>(R.id.tv_end_date) as TextView).text = date
                }
            }, (findViewById<View>(R.id.tv_end_date) as TextView).text.toString())
        }
        (findViewById<View>(R.id.btn_clear) as Button).setOnClickListener {
            // Swapping in a new, empty entity drops every chosen id and name at once. updateView
            // then rewrites every field from it, clearing the typed text as well.
            this@ComplainListFilterActivity.search = ComplainSearchEntity()
            updateView()
        }
        (findViewById<View>(R.id.btn_search) as Button).setOnClickListener {
            // Typed order numbers are not tracked while the user edits them. They are read from
            // the EditTexts only here, so the returned entity holds exactly what is on screen at
            // submit time.
            this@ComplainListFilterActivity.search!!.orderNo = findViewById<View>(R.id.etv_order_no).let { it as EditText }.text.toString()
            this@ComplainListFilterActivity.search!!.buyOrderNo = findViewById<View>(R.id.etv_buy_order_no).let { it as EditText }.text.toString()
            val intent = Intent()
            // The result uses the same extra key as the launch intent, so the caller reads the
            // filter back the same way it sent it.
            intent.putExtra("intent_search_entity", this@ComplainListFilterActivity.search)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        updateView()
    }

    /**
     * Fills every field from the current search object. initView calls it once to show the filter
     * the screen was opened with, and the clear button calls it to blank the form.
     */
    fun updateView() {

        ((findViewById<View>(R.id.etv_order_no) as EditText)).setText(search!!.orderNo)
        ((findViewById<View>(R.id.etv_buy_order_no) as EditText)).setText(search!!.buyOrderNo)
        (findViewById<View>(R.id.tv_create_user_name) as TextView).setText(search!!.complainUserName)
        (findViewById<View>(R.id.tv_supplier) as TextView).setText(search!!.supplierName)
        (findViewById<View>(R.id.tv_batch_number) as TextView).setText(search!!.batchNumberName)
        (findViewById<View>(R.id.tv_good) as TextView).setText(search!!.product_name)
        (findViewById<View>(R.id.tv_begin_date) as TextView).setText(search!!.beginDate)
        (findViewById<View>(R.id.tv_end_date) as TextView).setText(search!!.endDate)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A branch runs only when the request code matches and data is non-null. A null intent or
        // any other code leaves the filter unchanged.
        when {
            requestCode == 4131 && data != null -> {
                // Each branch reads its own extra key, stores both the id used for filtering and
                // the name shown to the user, and refreshes only that one label.
                val supplier = data.getSerializableExtra("supplier") as Supplier
                search!!.supplierId = supplier.getSupplier_id()
                search!!.supplierName = supplier.getName()
                (findViewById<View>(R.id.tv_supplier) as TextView).setText(search!!.supplierName)
            }
            requestCode == 4120 && data != null -> {
                val employee = data.getSerializableExtra("employee") as Employee
                search!!.complainUserId = employee.user_id
                search!!.complainUserName = employee.name
                (findViewById<View>(R.id.tv_create_user_name) as TextView).setText(search!!.complainUserName)
            }
            requestCode == 4129 && data != null -> {
                val batchInfo = data.getSerializableExtra("batchInfo") as BatchInfo
                // The batch's batch_number is stored as the batch id, and its name is kept for
                // display.
                search!!.batchNumberId = batchInfo.batch_number
                search!!.batchNumberName = batchInfo.name
                (findViewById<View>(R.id.tv_batch_number) as TextView).setText(search!!.batchNumberName)
            }
            requestCode == 4116 && data != null -> {
                // The product comes back under the "salesOrderItem" key as a ProductSummary, which
                // supplies both product_id and product_name.
                val summary = data.getSerializableExtra("salesOrderItem") as ProductSummary
                search!!.product_id = summary.getProduct_id()
                search!!.product_name = summary.getName()
                (findViewById<View>(R.id.tv_good) as TextView).setText(search!!.product_name)
            }
        }
    }

    companion object {
        fun start(context: Context, search: ComplainSearchEntity) {
            val intent = Intent(context, ComplainListFilterActivity::class.java)
            intent.putExtra("intent_search_entity", search)
            (context as Activity).startActivityForResult(intent, 4403)
        }
    }
}
