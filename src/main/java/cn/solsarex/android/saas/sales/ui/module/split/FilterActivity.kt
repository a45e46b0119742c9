/*
 * Lets the user edit a SplitSearch passed in by the caller and returns the edited object as the
 * activity result. The search arrives in the "search" extra and is held in the search property.
 * Each picker writes into that property: dates through DatePickerDialogUtils, order type through a
 * BottomSelectDialog, and employee through a result from EmployeeListActivity. updateView copies
 * the four shown fields from search to the screen, so it must run after any change that replaces
 * or alters several fields at once.
 */
package cn.solsarex.android.saas.sales.ui.module.split

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CommonFilterSelectEntity
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.split.SplitSearch
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.BottomSelectDialog
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils

class FilterActivity : ToolbarActivity() {

    companion object {

        /**
         * Launches with request code 0. The caller gets the edited search from the "search" extra
         * of the returned Intent when the result is RESULT_OK.
         */
        fun start(activity: Activity, search: SplitSearch) {
            val intent = Intent(activity, FilterActivity::class.java)
            intent.putExtra("search", search)
            activity.startActivityForResult(intent, 0)
        }
    }

    override fun getToolbarTitle(): CharSequence {
        return "筛选"
    }

    /**
     * Holds a default instance only until onCreate replaces it with the caller's search. The clear
     * button also swaps in a new instance, so the listeners read this property each time instead
     * of keeping an old reference.
     */
    var search = SplitSearch()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_split_filter)
        // The views are filled only after search holds the caller's values, which is why
        // updateView comes after this line.
        search = intent.getSerializableExtra("search") as SplitSearch
        updateView()

        findViewById<LinearLayout>(R.id.ll_employee).setOnClickListener {
            EmployeeListActivity.start(this, SpUtils.getString("sp_shop_id"))
        }

        findViewById<LinearLayout>(R.id.ll_order_type).setOnClickListener {
            showSelectOrderTypeDialog()
        }

        findViewById<RoundTextView>(R.id.tv_start_date).setOnClickListener {
            val listener = object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    search.apply {
                        beginDate = date
                    }
                    updateView()
                }
            }
            // The picker opens with the date text now shown, which updateView keeps equal to
            // search.beginDate.
            DatePickerDialogUtils.show(this, listener, findViewById<RoundTextView>(R.id.tv_start_date).text.toString())
        }

        findViewById<RoundTextView>(R.id.tv_end_date).setOnClickListener {
            val listener = object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    search.apply {
                        endDate = date
                    }
                    updateView()
                }
            }
            DatePickerDialogUtils.show(this, listener, findViewById<RoundTextView>(R.id.tv_end_date).text.toString())
        }

        findViewById<RoundTextView>(R.id.tv_clear).setOnClickListener {
            // Clearing creates a new SplitSearch instead of resetting fields, so every field,
            // including employee and order type, goes back to what SplitSearch() starts with.
            this.search = SplitSearch()
            updateView()
        }

        findViewById<RoundTextView>(R.id.tv_confirm).setOnClickListener {
            val intent = Intent()
            intent.putExtra("search", search)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    fun updateView() {
        findViewById<TextView>(R.id.tv_employee).text = search.employeeName
        findViewById<TextView>(R.id.tv_order_type).text = search.order_type_name
        findViewById<RoundTextView>(R.id.tv_start_date).text = search.beginDate
        findViewById<RoundTextView>(R.id.tv_end_date).text = search.endDate
    }

    /**
     * Builds three choices whose list positions match the index the dialog reports. Position 0 has
     * a null id, so choosing it sets order_type to null while order_type_name gets that entry's
     * name. Positions 1 and 2 set the id to "1" or "2".
     */
    private fun showSelectOrderTypeDialog() {
        val commonFilterList = ArrayList<CommonFilterSelectEntity>()
        val entity = CommonFilterSelectEntity()
        entity.id = null
        entity.name = "全部"
        commonFilterList.add(entity)
        val entity1 = CommonFilterSelectEntity()
        entity1.id = "1"
        entity1.name = "自营拆卸"
        commonFilterList.add(entity1)
        val entity2 = CommonFilterSelectEntity()
        entity2.id = "2"
        entity2.name = "代卖拆卸"
        commonFilterList.add(entity2)

        val dialog = BottomSelectDialog(this, "订单类型", commonFilterList, search.order_type)

        dialog.setListener(object : BottomSelectDialog.Listener {
            override fun onSelect(index: Int) {
                val entity = commonFilterList[index]
                search.order_type = entity.id
                search.order_type_name = entity.name
                // Only the order-type label is refreshed here instead of calling updateView, since
                // no other field changed.
                findViewById<TextView>(R.id.tv_order_type).text = entity.name
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 4120: employee selection result
        if (requestCode == 4120 && data != null) {
            // Only the employee id and name change, so just that label is refreshed instead of the
            // whole view.
            val employee = data.getSerializableExtra("employee") as Employee
            search.employeeId = employee.user_id
            search.employeeName = employee.name
            findViewById<TextView>(R.id.tv_employee).text = search.employeeName
        }
    }
}
