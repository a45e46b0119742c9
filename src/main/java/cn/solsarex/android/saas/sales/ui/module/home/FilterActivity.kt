/*
 * Lets the user edit a PlasticBoxSearch filter (customer, begin date, end date) and hands the
 * edited filter back to the screen that opened it. start puts the filter into the intent under
 * "search", and onCreate copies it into the search field and fills the views from it. The date
 * pickers, the customer list result and the clear button all change that one field. The search
 * button returns it with RESULT_OK under the same key and closes the screen.
 */
package cn.solsarex.android.saas.sales.ui.module.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.PlasticBoxSearch
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.module.common.CustomerListActivity
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import kotlinx.android.synthetic.main.activity_plastic_box_filter.*
import java.util.Calendar

class FilterActivity : ToolbarActivity() {

    companion object {
        /**
         * Expects context to be an Activity because of the cast; the caller gets the edited filter
         * in its onActivityResult, with request code 0, under the "search" key.
         */
        fun start(context: Context, search: PlasticBoxSearch) {
            val i = Intent(context, FilterActivity::class.java)
            i.putExtra("search", search)
            (context as Activity).startActivityForResult(i, 0)
        }
    }

    /**
     * Working copy of the filter: onCreate replaces it with the one from the intent, clear
     * replaces it with a fresh instance, and the search button returns it.
     */
    var search: PlasticBoxSearch = PlasticBoxSearch()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plastic_box_filter)
        setToolbarTitle("搜索")
        // The cast assumes the caller always passes a PlasticBoxSearch under "search", as start
        // does. The views are filled from it next so they show the incoming filter.
        search = intent.getSerializableExtra("search") as PlasticBoxSearch

        tv_customer.text = search.custom_name
        tv_begin_date.text = search.beginDate
        tv_end_date.text = search.endDate

        vg_customer.setOnClickListener {
            val i = Intent(activity, CustomerListActivity::class.java)
            // Request code 4096 is matched in onActivityResult to apply the chosen customer.
            startActivityForResult(i, 4096)
        }
        vg_begin_date.setOnClickListener {
            // The picker opens on today's date, not on the date already held in the filter.
            val calendar = Calendar.getInstance()
            val fragment = DatePickerDialog.newInstance(object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    // Only the date string passed to OnDateSetListener is stored, and the view is
                    // refreshed from the field so the two stay in step.
                    search.beginDate = date
                    tv_begin_date.text = search.beginDate
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE))
            fragment.show(supportFragmentManager, "")
        }
        vg_end_date.setOnClickListener {
            val calendar = Calendar.getInstance()
            val fragment = DatePickerDialog.newInstance(object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    search.endDate = date
                    tv_end_date.text = search.endDate
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE))
            fragment.show(supportFragmentManager, "")
        }

        btn_clear.setOnClickListener {
            // Replacing the object instead of clearing single fields resets every filter value,
            // including custom_ids, which has no view of its own. The views are then refilled from
            // the defaults.
            search = PlasticBoxSearch()
            tv_customer.text = search.custom_name
            tv_begin_date.text = search.beginDate
            tv_end_date.text = search.endDate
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
        when (requestCode) {
            4096 -> {
                // A cancelled pick or missing data leaves the current filter unchanged.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val customer = data.getSerializableExtra("intent_customer") as Customer
                    tv_customer.text = customer.name
                    // Both the id used for searching and the displayed name are stored, so the
                    // name is shown again when the filter comes back through start and onCreate.
                    search.custom_ids = customer.custom_id
                    search.custom_name = customer.name
                }
            }
        }
    }
}
