/*
 * Lets the user edit a product's cost-warning settings and returns them to the calling screen. The
 * settings are an on/off switch, a warn type (percentage or amount), a threshold value and a limit
 * switch. The caller opens the screen through start, which passes the current values as intent
 * extras. initView reads those extras into the views, and the save menu item packs the view state
 * back into a result intent under the same keys.
 */
package cn.solsarex.android.saas.sales.ui.module.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.util.FloorValueFilter

import kotlinx.android.synthetic.main.activity_product_cost_warn.*

class ProductCostWarnActivity : ToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_cost_warn)

        initView()
    }

    private fun initView() {
        setToolbarTitle("成本预警")

        // Missing or null extras fall back to false here, so a null passed to start shows as
        // switched off.
        sv_cost_warn.isChecked = intent.getBooleanExtra("isCostWarn", false)

        // Runs once before the listener is attached so the first layout matches the incoming
        // switch state.
        setAttr()
        sv_cost_warn.setOnCheckedChangeListener { _, _ ->
            setAttr()
        }

        // Only "1" and "2" pick a radio button; a null or any other value leaves both unchecked
        // and the unit label as the layout sets it.
        intent.getStringExtra("costWarnType")?.let {
            when (it) {
                "1" -> {
                    tv_unit.text = "%"
                    rb_by_percentage.isChecked = true
                }
                "2" -> {
                    tv_unit.text = "元"
                    rb_by_amount.isChecked = true
                }
            }
        }

        // The filter is set before the stored value is written back into the field.
        et_number.filters = arrayOf(FloorValueFilter().setDigits(2))
        et_number.setText(intent.getStringExtra("costWarnNumber"))

        // Switching the warn type clears the entered value and updates the unit
        rg_type.setOnCheckedChangeListener { _, checkId ->
            et_number.setText(null)
            // This listener is attached after the initial radio state is set, so restoring a saved
            // type does not clear the restored number.
            when (checkId) {
                R.id.rb_by_percentage -> {
                    tv_unit.text = "%"
                }
                R.id.rb_by_amount -> {
                    tv_unit.text = "元"
                }
            }
        }
        sv_limit.isChecked = intent.getBooleanExtra("isCostWarnLimit", false)
    }

    private fun setAttr() {
        // When warning is off, the type, value and limit rows are hidden but keep their values,
        // which are still returned on save.
        if (sv_cost_warn.isChecked) {
            ll_type.visibility = View.VISIBLE
            rg_type.visibility = View.VISIBLE
            ll_number.visibility = View.VISIBLE
            ll_limit.visibility = View.VISIBLE
        } else {
            ll_type.visibility = View.GONE
            rg_type.visibility = View.GONE
            ll_number.visibility = View.GONE
            ll_limit.visibility = View.GONE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "保存")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            // A value is required only while warning is on; returning false keeps the screen open
            // with nothing returned.
            if (sv_cost_warn.isChecked && et_number.text.isNullOrEmpty()) {
                ToastUtils.show("请输入预警值")
                return false
            }

            val intent = Intent()
            intent.putExtra("isCostWarn", sv_cost_warn.isChecked)
            // If neither radio is checked, the type is saved as "2".
            intent.putExtra("costWarnType", if (rb_by_percentage.isChecked) "1" else "2")
            intent.putExtra("costWarnNumber", et_number.text.toString())
            intent.putExtra("isCostWarnLimit", sv_limit.isChecked)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {

        fun start(context: Activity, isCostWarn: Boolean?, costWarnType: String?, costWarnNumber: String?, isCostWarnLimit: Boolean?) {
            val intent = Intent(context, ProductCostWarnActivity::class.java)
            intent.putExtra("isCostWarn", isCostWarn)
            intent.putExtra("costWarnType", costWarnType)
            intent.putExtra("costWarnNumber", costWarnNumber)
            intent.putExtra("isCostWarnLimit", isCostWarnLimit)
            // The caller gets the edited values back in its result callback under this request
            // code.
            context.startActivityForResult(intent, 4470)
        }
    }

}
