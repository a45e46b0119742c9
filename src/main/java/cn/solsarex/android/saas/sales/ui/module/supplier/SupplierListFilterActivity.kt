/*
 * Edits a supplier list filter held in a SupplierSearchEntity. The caller's entity arrives as the
 * "search" extra. The user picks a category in SupplierCategoryActivity (request 4388) and sets a
 * state switch, and the search button returns the edited entity with RESULT_OK. The search field
 * is shared by the click handlers, updateView and onActivityResult. start() launches with request
 * code 4403, which the caller must match when it reads the result.
 */
package cn.solsarex.android.saas.sales.ui.module.supplier

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SupplierCate
import cn.solsarex.android.saas.sales.entity.SupplierSearchEntity
import cn.solsarex.android.saas.sales.ui.module.log.supplier.SupplierCategoryActivity

class SupplierListFilterActivity : ToolbarActivity() {
    /**
     * Replaced in onCreate by the caller's entity. The clear button swaps it for a fresh one.
     */
    private var search = SupplierSearchEntity()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_supplier_list_filter)
        setToolbarTitle("筛选")
        // The caller must supply a "search" extra, because the cast to a non-null type fails on
        // null.
        search = intent.getSerializableExtra("search") as SupplierSearchEntity
        findViewById<LinearLayout>(R.id.ll_supplier_type).setOnClickListener {
            val intent = Intent(this, SupplierCategoryActivity::class.java)
            startActivityForResult(intent, 4388)
        }
        findViewById<AppCompatButton>(R.id.btn_clear).setOnClickListener {
            // Clearing only resets the form. Nothing goes back to the caller until the search
            // button is tapped.
            search = SupplierSearchEntity()
            updateView()
        }
        findViewById<AppCompatButton>(R.id.btn_search).setOnClickListener {
            val intent = Intent()
            // Switch on means no state filter (null) and off means "0". This mirrors updateView.
            search.state = if (findViewById<Switch>(R.id.sv_state).isChecked) {
                null
            } else {
                "0"
            }
            intent.putExtra("search", search)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        updateView()
    }

    private fun updateView() {
        findViewById<TextView>(R.id.tv_supplier_type).text = search.typeName
        // Any state other than "0", including null, shows the switch as on. So a state such as "1"
        // comes back as null after a search round trip, while "0" and null keep their values.
        findViewById<Switch>(R.id.sv_state).isChecked = search.state != "0"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled category pick leaves the current filter untouched.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == 4388 && data != null) {
            val supplierCategory = data.getSerializableExtra("supplierCategory") as SupplierCate
            // Updates the label directly instead of calling updateView, so the switch keeps
            // whatever the user set.
            findViewById<TextView>(R.id.tv_supplier_type).text = supplierCategory.name
            search.typeId = supplierCategory.cat_id
            search.typeName = supplierCategory.name
        }
    }

    companion object {
        fun start(context: Context, search: SupplierSearchEntity) {
            val intent = Intent(context, SupplierListFilterActivity::class.java)
            // The context must be an Activity, since the result is delivered through
            // startActivityForResult.
            intent.putExtra("search", search)
            (context as Activity).startActivityForResult(intent, 4403)
        }
    }
}
