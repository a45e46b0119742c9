/*
 * Edits a CustomerAmountsSearch filter that arrives in the "search" extra. The user can pick a
 * customer category through CustomerTypeListActivity (request 4128) or reset the filter to a blank
 * one. The search field is the shared state: the result handler changes it and reset replaces it.
 * Confirm returns whatever it holds with RESULT_OK.
 */
package cn.solsarex.android.saas.sales.ui.module.finance

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CustomerAmountsSearch
import cn.solsarex.android.saas.sales.entity.CustomerType
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView

class FilterActivity : ToolbarActivity() {
    companion object {

        /**
         * The context must be an Activity, or the cast throws. The request code is 0.
         */
        fun start(context: Context, search: CustomerAmountsSearch) {
            val intent = Intent(context, FilterActivity::class.java)
            intent.putExtra("search", search)
            (context as Activity).startActivityForResult(intent, 0)
        }
    }

    private var search: CustomerAmountsSearch = CustomerAmountsSearch()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_finance_filter)
        setToolbarTitle("搜索")
        // This replaces the default object. A missing extra makes the cast of null to a non-null
        // type throw.
        search = intent.getSerializableExtra("search") as CustomerAmountsSearch
        var view = findViewById<TextView>(R.id.tv_custom_type)
        view.text = search.customerTyeName
        findViewById<LinearLayout>(R.id.ll_custom_type).setOnClickListener {
            var intent = Intent(activity, CustomerTypeListActivity::class.java)
            startActivityForResult(intent, 4128)
        }
        findViewById<RoundTextView>(R.id.tv_reset).setOnClickListener {
            // A new object clears both the category id and name, and the label is then set again
            // from it.
            search = CustomerAmountsSearch()
            view = findViewById(R.id.tv_custom_type)
            view.text = search.customerTyeName
        }

        findViewById<RoundTextView>(R.id.tv_confirm).setOnClickListener {
            val data = Intent()
            data.putExtra("search", search)
            setResult(Activity.RESULT_OK, data)
            finish()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only data is checked, not resultCode. Leaving the picker without a choice gives null
        // data, so the filter stays the same.
        if (requestCode == 4128 && data != null) {
            val type = data.getSerializableExtra("customerType") as CustomerType
            val view = findViewById<TextView>(R.id.tv_custom_type)
            view.text = type.name
            // A null typeId or name is stored as an empty string.
            search.customerTypeId = type.typeId ?: ""
            search.customerTyeName = type.name ?: ""
        }
    }
}
