/*
 * Lets the user edit a set of allot-order search criteria held in one AllotOrderSearch and hand it
 * back to the caller. start opens the screen for a result with the current criteria. onCreate
 * reads them, fills the views through updateView and wires the pickers and text watchers. Pickers
 * report back through onActivityResult, which uses the request code to choose which fields of
 * search to fill and then redraws. The search button returns the edited object with RESULT_OK.
 */
package cn.solsarex.android.saas.sales.ui.module.allot

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AllotOrderGoods
import cn.solsarex.android.saas.sales.entity.AllotOrderSearch
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.allot.goods.AllotCommodityChoiceActivity
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils
import cn.solsarex.android.saas.sales.util.SpEntityUtil

import kotlinx.android.synthetic.main.activity_allot_order_filter.*

class FilterActivity : ToolbarActivity() {
    // Holds the criteria being edited. onCreate and the clear button replace it with a new object,
    // so the listeners read the property each time instead of keeping one instance.
    private var search = AllotOrderSearch()
    var selectedList = ArrayList<AllotOrderGoods>()
    var warehouseOut = SpEntityUtil.getGlobalWarehouse()

    override fun getToolbarTitle(): CharSequence {
        return "搜索"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_allot_order_filter)
        //设置界面
        search = intent.getSerializableExtra("search") as AllotOrderSearch
        updateView()
        //点击选择调出仓库
        vg_warehouse_out.setOnClickListener { WarehouseListActivity.startFilterWarehouse(this@FilterActivity, 4137) }
        //点击选择商品
        vg_commodity.setOnClickListener {
            AllotCommodityChoiceActivity.start(this@FilterActivity)
        }
        //输入调出仓库
        tv_warehouse_out.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                // Only a blank field clears the criterion. Typing non-blank text leaves the id and
                // name of the last picked warehouse in place.
                if (StringUtils.isBlank(s)) {
                    search?.outWarehouseId = null
                    search?.outWarehouseName = null
                }
            }
        })
        //点击选择调入仓库
        vg_warehouse_in.setOnClickListener {
            val intent = Intent(this@FilterActivity, WarehouseListActivity::class.java)
            intent.putExtra("isAll", true)
            intent.putExtra("filter_warehouse", "1")
            // onActivityResult matches 4144 to fill the in-warehouse id and name.
            startActivityForResult(intent, 4144)
        }
        //输入调入仓库
        tv_warehouse_in.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                if (StringUtils.isBlank(s)) {
                    search?.inWarehouseId = null
                    search?.inWarehouseName = null
                }
            }
        })
        //输入单号
        et_no.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                search?.orderNo = s.toString()
            }
        })
        //开始时间
        vg_begin_date.setOnClickListener {
            // The current label text is passed as the picker's starting value. The chosen date is
            // written both into search and onto the label.
            DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    search?.beginDate = date
                    tv_begin_date.text = date
                }
            }, tv_begin_date.text.toString())
        }
        //结束时间
        vg_end_date.setOnClickListener {
            DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    search?.endDate = date
                    tv_end_date.text = date
                }
            }, tv_end_date.text.toString())
        }
        //点击清除按钮
        btn_clear.setOnClickListener {
            // A new object resets every criterion, and updateView then blanks the views to match.
            search = AllotOrderSearch()
            updateView()
        }
        //点击搜索按钮
        btn_search.setOnClickListener {
            val intent = Intent()
            // The caller, which started this screen with request code 4168, reads the edited
            // criteria from this "search" extra.
            intent.putExtra("search", search)
            setResult(RESULT_OK, intent)
            finish()
        }

    }

    //根据搜索条件刷新界面
    private fun updateView() {
        // Setting these texts can fire the watchers above, so a blank warehouse name here also
        // clears that warehouse's id.
        tv_warehouse_out.text = search?.outWarehouseName
        tv_warehouse_in.text = search?.inWarehouseName
        et_no.setText(search?.orderNo)
        tv_commodity.text = search?.product_name
        tv_begin_date.text = search?.beginDate
        tv_end_date.text = search?.endDate
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A branch runs whenever data is non-null, whatever the resultCode is.
        if (requestCode == 4137 && data != null) {
            val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
            search.outWarehouseId = warehouse.warehouse_id
            search.outWarehouseName = warehouse.name
        } else if (requestCode == 4144 && data != null) {
            val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
            search.inWarehouseId = warehouse.warehouse_id
            search.inWarehouseName = warehouse.name
        } else if (requestCode == 4116 && data != null) {
            val stock = data.getSerializableExtra("salesOrderItem") as Stock
            search.product_id = stock.product_id
            search.product_name = stock.name
            tv_commodity.text = stock.name
        }
        // The redraw runs after every result, including unmatched codes, so all the views are
        // reset from search.
        updateView();
    }

    //启动类
    companion object {
        fun start(activity: Activity, search: AllotOrderSearch) {
            val intent = Intent(activity, FilterActivity::class.java)
            intent.putExtra("search", search)
            // The calling activity must match 4168 in its own onActivityResult to receive the
            // criteria.
            activity.startActivityForResult(intent, 4168)
        }
    }

}
