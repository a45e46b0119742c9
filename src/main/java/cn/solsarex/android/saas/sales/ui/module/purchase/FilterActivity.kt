/*
 * Lets the user edit a BuySearch filter and hands it back as the activity's result. onCreate reads
 * the incoming filter, shows it with updateView, and wires each control so that any change is
 * written straight into the shared search field. Picker screens report back through
 * onActivityResult, which copies the chosen record's id and name into search and redraws the
 * screen. Confirm returns the edited search with RESULT_OK; reset swaps in a fresh BuySearch.
 */
package cn.solsarex.android.saas.sales.ui.module.purchase

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.BatchInfo
import cn.solsarex.android.saas.sales.entity.BuySearch
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils

import kotlinx.android.synthetic.main.activity_filter_buy.*

import java.io.Serializable

class FilterActivity : ToolbarActivity() {
    protected var goodsList: ArrayList<GoodsItem> = ArrayList<GoodsItem>()
    /**
     * The one mutable filter state. Every listener writes into it, and updateView reads it. It is
     * replaced on reset and when the screen is created.
     */
    var search = BuySearch()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_buy)
        // The cast to a non-null BuySearch throws if the launching intent has no "search" extra,
        // so the caller must always supply one, as start does.
        search = intent.getSerializableExtra("search") as BuySearch
        updateView()

        tv_reset.setOnClickListener {
            // A new default BuySearch discards every choice, including picker results. Redrawing
            // is needed because the views are not bound to the field.
            search = BuySearch()
            updateView()
        }

        // Stores "1" or "0", whereas the finished-batch switch below clears to null; updateView
        // treats both "0" and null as unchecked.
        sv_filter_zero.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                search.is_empty_price = "1"
            } else {
                search.is_empty_price = "0"
            }
        }

        sv_filter_finish_batch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                search.is_finish = "1"
            } else {
                search.is_finish = null
            }
        }

        et_order_no.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                search.orderNo = s.toString()
            }
        })

        // Assigning the array replaces any input filters set on this field before.
        et_order_no.filters = arrayOf<InputFilter>(EmojiInputFilter())

        // The picker's result comes back to onActivityResult, which stores the chosen employee's
        // id and name.
        vg_create_user.setOnClickListener {
            EmployeeListActivity.start(this)
        }

        vg_warehouse.setOnClickListener {
            WarehouseListActivity.startFilterWarehouse(this)
        }

        // typeId encodes the batch option: null means all, "1" is the no-batch option and "2" is
        // the batch option. refreshBatchType redraws all three.
        rrl_batch_type_all.setOnClickListener {
            search.typeId = null
            refreshBatchType()
        }

        rrl_batch_type_no_batch.setOnClickListener {
            search.typeId = "1"
            refreshBatchType()
        }

        rrl_batch_type_batch.setOnClickListener {
            search.typeId = "2"
            refreshBatchType()
        }

        // The dialog opens with the dates currently shown. Confirming sets both ends at once, so
        // this handler and the end-date one behave the same. The !! throws if the dialog confirms
        // with a null begin date.
        tv_date_start.setOnClickListener {
            var utils = DateSelectUtils(this)
            utils.showDateDialog(tv_date_start.text.toString(), tv_date_end.text.toString(), object:DateSelectUtils.Listener {
                override fun onConfirm(begin_date: String?, end_date: String?) {
                    utils.dismiss()
                    search.beginDate = begin_date!!
                    search.endDate = end_date
                    updateView()
                }
            }, 0)
        }

        tv_date_end.setOnClickListener {
            var utils = DateSelectUtils(this)
            utils.showDateDialog(tv_date_start.text.toString(), tv_date_end.text.toString(), object:DateSelectUtils.Listener {
                override fun onConfirm(begin_date: String?, end_date: String?) {
                    utils.dismiss()
                    search.beginDate = begin_date!!
                    search.endDate = end_date
                    updateView()
                }
            }, 0)
        }

        // The edited search goes back under the same "search" key it arrived with, so the caller
        // can read it the way start wrote it.
        tv_confirm.setOnClickListener {
            var intent = Intent()
            intent.putExtra("search", search as Serializable?)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Highlights at most one option by comparing typeId with null, "1" and "2". For example, with
     * typeId "2" the batch option gets a white background, red stroke and text, and a visible
     * check icon, while the other two stay grey with their icons hidden. Any other value
     * highlights none.
     */
    private fun refreshBatchType() {

        rrl_batch_type_all.setRvBackgroundColor(ContextCompat.getColor(this, if(search.typeId == null) R.color.white else R.color.color_F3F4F6))
        rrl_batch_type_all.setRvStrokeColor(ContextCompat.getColor(this, if(search.typeId == null) R.color.color_F40C0C else R.color.color_F3F4F6))
        tv_batch_type_all.setTextColor(ContextCompat.getColor(this, if(search.typeId == null) R.color.color_F40C0C else R.color.color_111928))
        iv_batch_type_all.visibility = if(search.typeId == null) View.VISIBLE else View.GONE

        rrl_batch_type_no_batch.setRvBackgroundColor(ContextCompat.getColor(this, if("1" == search.typeId) R.color.white else R.color.color_F3F4F6))
        rrl_batch_type_no_batch.setRvStrokeColor(ContextCompat.getColor(this, if("1" == search.typeId) R.color.color_F40C0C else R.color.color_F3F4F6))
        tv_batch_type_no_batch.setTextColor(ContextCompat.getColor(this, if("1" == search.typeId) R.color.color_F40C0C else R.color.color_111928))
        iv_batch_type_no_batch.visibility = if("1" == search.typeId) View.VISIBLE else View.GONE

        rrl_batch_type_batch.setRvBackgroundColor(ContextCompat.getColor(this, if("2" == search.typeId) R.color.white else R.color.color_F3F4F6))
        rrl_batch_type_batch.setRvStrokeColor(ContextCompat.getColor(this, if("2" == search.typeId) R.color.color_F40C0C else R.color.color_F3F4F6))
        tv_batch_type_batch.setTextColor(ContextCompat.getColor(this, if("2" == search.typeId) R.color.color_F40C0C else R.color.color_111928))
        iv_batch_type_batch.visibility = if("2" == search.typeId) View.VISIBLE else View.GONE
    }

    fun updateView() {
        // Calling .length requires is_empty_price to be non-null. The switch is checked only for
        // exactly "1", so "0" or "" leave it off.
        sv_filter_zero.isChecked = search.is_empty_price.length > 0 && "1" == search.is_empty_price
        // is_finish may be null, hence the null-safe check; only "1" turns the switch on.
        sv_filter_finish_batch.isChecked =   !search.is_finish.isNullOrEmpty() && "1" == search.is_finish

        // Supplier, batch and goods values set in onActivityResult are kept in search but not
        // shown on this screen.
        et_order_no.setText(search.orderNo)
        tv_create_user_name.text = search.createUserName
        tv_warehouse.text = search.warehouseName

        refreshBatchType()

        tv_date_start.text = search.beginDate
        tv_date_end.text = search.endDate
    }

    override fun getToolbarTitle(): CharSequence? = "搜索"

    /**
     * resultCode is never checked; only a non-null data intent is required. A picker that returns
     * no data leaves search unchanged, and the screen is still redrawn.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request codes of the supplier, employee, warehouse, batch and goods pickers
        if (requestCode == 4131 && data != null) {
            val supplier = data.getSerializableExtra("supplier") as Supplier
            search.supplierId = supplier.supplier_id
            search.supplierName = supplier.name
        } else if (requestCode == 4120 && data != null) {
            val employee = data.getSerializableExtra("employee") as Employee
            search.createUserId = employee.user_id
            search.createUserName = employee.name
        } else if (requestCode == 4097 && data != null) {
            val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
            search.warehouseId = warehouse.warehouse_id
            search.warehouseName = warehouse.name
        } else if (requestCode == 4129 && data != null) {
            val batchInfo = data.getSerializableExtra("batchInfo") as BatchInfo
            // The batch number fills both the id and the display name.
            search.batchNumberId = batchInfo.batch_number
            search.batchNumberName = batchInfo.batch_number
        } else if (requestCode == 4116 && data != null) {
            val stock=data.getSerializableExtra("salesOrderItem") as Stock
            search.product_id = stock.product_id
            search.product_name = stock.name
        }

        // Runs for every result, including unmatched request codes, so the views always reflect
        // search.
        updateView()
    }


    companion object {
        /**
         * context must be an Activity, or the cast throws. Request code 0 means the caller's
         * onActivityResult gets code 0 with the edited filter under "search".
         */
        fun start(context: Context, search: BuySearch) {
            val intent = Intent(context, FilterActivity::class.java)
            intent.putExtra("search", search as Serializable?)
            (context as Activity).startActivityForResult(intent, 0)
        }
    }
}
