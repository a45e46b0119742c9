/*
 * Lets the user edit a QualityInspectSearchEntity passed in through the intent and sends it back
 * to the caller as an OK result. initView reads the entity and sets up each row to open a picker
 * activity or a date dialog. updateView copies the entity's fields into the form. onActivityResult
 * stores a picker's choice in the entity, and the search button returns the entity under the same
 * extra key it came in with. The entity is the one piece of shared state, and the form is always
 * redrawn from it, so any value not stored in it before updateView runs is lost.
 */
package cn.solsarex.android.saas.sales.ui.module.quality_inspect

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.QualityInspectSearchEntity
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.entity.owner.Owner
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.solsarex.android.saas.sales.ui.module.common.OwnerSelectActivity
import cn.solsarex.android.saas.sales.ui.module.purchase.SupplierListActivity
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils

import kotlinx.android.synthetic.main.activity_filter_quality_inspect.*

class FilterActivity : ToolbarActivity() {

    // Starts empty, is replaced in initView by the entity from the intent, and is replaced again
    // with a fresh one when the user clears the form.
    var search: QualityInspectSearchEntity = QualityInspectSearchEntity()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_quality_inspect)
        initView()
    }

    private fun initView() {
        setToolbarTitle("搜索")

        // This needs the extra to be present, because the non-null cast throws if the intent lacks
        // it; start always puts it in.
        search = intent.getSerializableExtra("intent_search_entity") as QualityInspectSearchEntity


        ll_supplier.setOnClickListener {
            SupplierListActivity.start(this)
        }
        ll_owner.setOnClickListener {
            OwnerSelectActivity.start(this)
        }
        ll_create_user.setOnClickListener {
            EmployeeListActivity.start(this)
        }
        ll_begin_date.setOnClickListener {
            // The dialog opens on the date currently shown, and the listener writes to both the
            // entity and the label, so the chosen date survives a later updateView.
            DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    search.beginDate = date
                    tv_begin_date.text = date
                }
            }, tv_begin_date.text.toString())
        }
        ll_end_date.setOnClickListener {
            DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    search.endDate = date
                    tv_end_date.text = date
                }
            }, tv_end_date.text.toString())
        }
        btn_clear.setOnClickListener {
            // Clearing swaps in a new entity instead of blanking single fields, so the supplier,
            // owner and user ids set by pickers are dropped too; updateView then empties every
            // field of the form.
            search = QualityInspectSearchEntity()
            updateView()
        }

        btn_search.setOnClickListener {
            val intent = Intent()
            // The two text fields are copied into search here and before a picker's result redraws
            // the form, while dates and picker choices are stored as soon as they are picked.
            search.order_number = et_order_no.text.toString()
            search.source_order_number = et_source_order_no.text.toString()

            // The extra key matches the one read in initView, so the caller reads the edited
            // entity exactly as it passed it in.
            intent.putExtra("intent_search_entity", search)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        // Fills the form from the received entity once all listeners are set.
        updateView()
    }

    private fun updateView() {
        et_order_no.setText(search.order_number)
        et_source_order_no.setText(search.source_order_number)
        tv_supplier.text = search.supplier_name
        tv_owner_name.text = search.owner_name
        tv_create_user_name.text = search.create_user_name
        tv_begin_date.text = search.beginDate
        tv_end_date.text = search.endDate
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each request code reads a different extra: 4131 a supplier, 4120 an employee and 4132 an
        // owner. Both the id and the name are stored, and the name is what the form shows.
        // resultCode is not checked. With null data or any other code, the entity's picked values
        // stay as they were.
        if (requestCode == 4131 && data != null) {
            val supplier = data.getSerializableExtra("supplier") as Supplier
            search.supplier_id = supplier.supplier_id
            search.supplier_name = supplier.name
        } else if (requestCode == 4120 && data != null) {
            val employee = data.getSerializableExtra("employee") as Employee
            search.create_user_id = employee.user_id
            search.create_user_name = employee.name
        } else if (requestCode == 4132 && data != null) {
            val owner = data.getSerializableExtra("owner") as Owner
            search.owner_id = owner.owner_id
            search.owner_name = owner.name
        }
        // This runs after every result, matched or not, because updateView always runs next.
        search.order_number = et_order_no.text.toString()
        search.source_order_number = et_source_order_no.text.toString()
        updateView()
    }


    companion object {

        /**
         * The context is cast to Activity so that it can launch for a result with request code
         * 4403; a context of any other kind throws here.
         */
        fun start(context: Context, search: QualityInspectSearchEntity) {
            val intent = Intent(context, FilterActivity::class.java)
            intent.putExtra("intent_search_entity", search)
            (context as Activity).startActivityForResult(intent, 4403)
        }
    }

}
