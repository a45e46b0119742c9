/*
 * Lets the user edit an AdjustHistorySearchEntity handed in by a caller and returns the edited
 * entity as the activity result. start packs the entity and an isIn flag into the intent and
 * launches with request code 4403. initView unpacks them, shows or hides rows by isIn, and wires
 * each row to an in-place dialog or another picker activity. Picker results arrive in
 * onActivityResult, keyed by request code, and each writes its fields of search plus the matching
 * label, while updateView repaints all labels from search at once. Dialogs, date pickers and
 * results all change the single search field, which confirm returns under the same extra key.
 */
package cn.solsarex.android.saas.sales.ui.module.adjust

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AdjustHistorySearchEntity
import cn.solsarex.android.saas.sales.entity.CommonFilterSelectEntity
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.entity.owner.Owner
import cn.solsarex.android.saas.sales.ui.module.adjust.goods.GoodsListActivity
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.solsarex.android.saas.sales.ui.module.common.OwnerSelectActivity
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.ui.module.summary.BatchSelectActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.BottomSelectDialog
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils

class AdjustHistoryFilterActivity: ToolbarActivity() {
    companion object {
        /**
         * Callers read the result in their own onActivityResult under request code 4403, with the
         * edited entity under "intent_search_entity", the same key used here for input.
         */
        fun start(activity: Activity, search: AdjustHistorySearchEntity, isIn: Boolean) {
            val intent = Intent(activity, AdjustHistoryFilterActivity::class.java)
            intent.putExtra("intent_search_entity", search)
            intent.putExtra("isIn", isIn)
            activity.startActivityForResult(intent, 4403)
        }
    }

    /**
     * Holds every current filter value. It is replaced from the intent in initView and again by
     * the clear button, and the click listeners read it through the field, so they always see the
     * latest instance.
     */
    private var search = AdjustHistorySearchEntity()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_adjust_history_filter)
        initView()
    }

    private fun initView(){
        setToolbarTitle("筛选")
        // The cast to a non-null type throws if the extra is missing, so launch this screen only
        // through start.
        search = intent.getSerializableExtra("intent_search_entity") as AdjustHistorySearchEntity
        val isIn = intent.getBooleanExtra("isIn",false)
        // When isIn is true only the owner row shows and the business type and counterpart type
        // rows are hidden; when it is false the reverse holds.
        findViewById<RelativeLayout>(R.id.rl_business_type).visibility = if(isIn) View.GONE else View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_type).visibility = if(isIn) View.GONE else View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_owner).visibility = if(isIn) View.VISIBLE else View.GONE
        findViewById<RelativeLayout>(R.id.rl_business_type).setOnClickListener {
            showAdjustTypeDialog()
        }
        findViewById<RelativeLayout>(R.id.rl_type).setOnClickListener {
            showTypeDialog()
        }
        findViewById<RelativeLayout>(R.id.rl_owner).setOnClickListener {
            // Passes the current deal_user_id along; the chosen owner comes back through
            // onActivityResult, which overwrites deal_user_id and deal_user_name.
            OwnerSelectActivity.start(this, false, search.deal_user_id)
        }
        findViewById<LinearLayout>(R.id.ll_warehouse).setOnClickListener{
            WarehouseListActivity.startFilterWarehouse(this, false, search.warehouse_id)
        }
        findViewById<LinearLayout>(R.id.ll_product).setOnClickListener{
            // The fourth argument is true when deal_user_type is "3" or isIn is set, and the
            // current warehouse_id and deal_user_id are passed too, so those filters must be
            // chosen before the product for them to be sent.
            GoodsListActivity.start(this,search.warehouse_id,null,search.deal_user_type == "3" || isIn,true,isIn,search.deal_user_id)
        }
        findViewById<LinearLayout>(R.id.ll_batch).setOnClickListener {
            BatchSelectActivity.start(this)
        }

        findViewById<LinearLayout>(R.id.ll_create_user).setOnClickListener {
            EmployeeListActivity.startForAll(this, SpUtils.getString("sp_shop_id"), search.create_user_ids)
        }

        findViewById<RoundTextView>(R.id.tv_begin_date).setOnClickListener {
            // The label's current text is the picker's starting value; a pick sets both
            // search.beginDate and the label, so the two stay in step.
            DatePickerDialogUtils.show(this@AdjustHistoryFilterActivity,
                    object : OnDateSetListener() {
                        override fun onDateSet(date: String) {
                            search.beginDate = date
                            findViewById<RoundTextView>(R.id.tv_begin_date).text = date
                        }
                    }, findViewById<RoundTextView>(R.id.tv_begin_date).text.toString())
        }

        findViewById<RoundTextView>(R.id.tv_end_date).setOnClickListener {
            DatePickerDialogUtils.show(this@AdjustHistoryFilterActivity,
                    object : OnDateSetListener() {
                        override fun onDateSet(date: String) {
                            search.endDate = date
                            findViewById<RoundTextView>(R.id.tv_end_date).text = date
                        }
                    }, findViewById<RoundTextView>(R.id.tv_end_date).text.toString())
        }

        findViewById<RoundTextView>(R.id.tv_clear).setOnClickListener{
            // A fresh entity drops every value, dates included, while the row visibility set from
            // isIn stays as it was.
            search = AdjustHistorySearchEntity()
            updateView()
        }
        // Returns search even if nothing changed. Leaving by back never calls setResult, so the
        // caller then gets RESULT_CANCELED.
        findViewById<RoundTextView>(R.id.tv_confirm).setOnClickListener {
            val intent = Intent()
            intent.putExtra ("intent_search_entity", search)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        updateView()
    }

    /**
     * Repaints every label from search. It runs once after loading and again after clear, while
     * pickers and dialogs update only their own label.
     */
    private fun updateView(){
        findViewById<TextView>(R.id.tv_business_type).text = search.type_name
        findViewById<TextView>(R.id.tv_type).text = search.deal_user_type_name
        findViewById<TextView>(R.id.tv_owner_name).text = search.deal_user_name
        findViewById<TextView>(R.id.tv_warehouse_name).text = search.warehouse_name
        findViewById<TextView>(R.id.tv_product_name).text = search.product_name
        // Agent-sell batches are shown by container number, others by batch number. When neither
        // is set, this label is emptied.
        if(!search.agent_sell_id.isNullOrEmpty()){
            findViewById<TextView>(R.id.tv_batch).text = search.container_no
        }else if(!search.batch_number.isNullOrEmpty()){
            findViewById<TextView>(R.id.tv_batch).text = search.batch_number
        }else{
            findViewById<TextView>(R.id.tv_batch).text = ""
        }
        findViewById<TextView>(R.id.tv_create_user_name).text = search.create_user_name
        findViewById<RoundTextView>(R.id.tv_begin_date).text = search.beginDate
        findViewById<RoundTextView>(R.id.tv_end_date).text = search.endDate
    }

    /**
     * Offers three fixed business types keyed by Constant ids; the order they are added is the
     * index the dialog reports back.
     */
    private fun showAdjustTypeDialog(){
        val list: ArrayList<CommonFilterSelectEntity> = arrayListOf()
        CommonFilterSelectEntity().apply {
            id = Constant.STOCK_LOG_TYPE_OWNER_OUT
            name = "货主拉走"
            list.add(this)
        }
        CommonFilterSelectEntity().apply {
            id = Constant.STOCK_LOG_TYPE_AGENT_SELL_FORETASTE
            name = "试吃"
            list.add(this)
        }
        CommonFilterSelectEntity().apply {
            id = Constant.STOCK_LOG_TYPE_AGENT_SELL_LOSS
            name = "补损"
            list.add(this)
        }

        val dialog = BottomSelectDialog(activity, "选择业务类型", list, search.type_id)
        // it is the position of the picked item in list, so list must keep the order it was shown
        // in.
        dialog.setListener {
            list[it].let {
                search.type_id = it.id
                search.type_name = it.name
                findViewById<TextView>(R.id.tv_business_type).text = search.type_name
            }
        }
         dialog.show()
    }
    private fun showTypeDialog(){
        val list: ArrayList<CommonFilterSelectEntity> = arrayListOf()
        CommonFilterSelectEntity().apply {
            // The first option has a null id, so picking it sets deal_user_type to null and drops
            // that filter; the other ids go into deal_user_type as the strings "2" and "3".
            id = null
            name = "全部"
            list.add(this)
        }
        CommonFilterSelectEntity().apply {
            id = "2"
            name = "客户"
            list.add(this)
        }
        CommonFilterSelectEntity().apply {
            id = "3"
            name = "货主"
            list.add(this)
        }
        val dialog = BottomSelectDialog(activity, "选择往来单位", list, search.deal_user_type)
        dialog.setListener {
            list[it].let {
                if (search.deal_user_type.isNullOrEmpty()) {
                    findViewById<RelativeLayout>(R.id.rl_owner).visibility = View.GONE
                }
                search.deal_user_type = it.id
                search.deal_user_type_name = it.name
                findViewById<TextView>(R.id.tv_type).text = search.deal_user_type_name
            }
        }
        dialog.show()
    }

    /**
     * Each branch needs both RESULT_OK and non-null data, so a cancelled picker leaves search
     * unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4097 && resultCode == Activity.RESULT_OK && data != null) {
            val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
            search.warehouse_id = warehouse.warehouse_id
            search.warehouse_name = warehouse.name
            findViewById<TextView>(R.id.tv_warehouse_name).text = warehouse.name
        } else if (requestCode == 4132 && resultCode == Activity.RESULT_OK && data != null) {
            val owner = data.getSerializableExtra("owner") as Owner
            search.deal_user_id = owner.owner_id
            search.deal_user_name = owner.name
            findViewById<TextView>(R.id.tv_owner_name).text = owner.name
        } else if (requestCode == 4096 && resultCode == Activity.RESULT_OK && data != null) {
            val customer = data.getSerializableExtra("intent_customer") as Customer
            search.deal_user_id = customer.custom_id
            search.deal_user_name = customer.name
            findViewById<TextView>(R.id.tv_owner_name).text = customer.name
        } else if (requestCode == 4116 && resultCode == Activity.RESULT_OK && data != null) {
            // Only single-choice results are read, and any other product result is ignored; the id
            // goes to products and the name to product_name.
            if (data.getBooleanExtra("isSingle", false)) {
                search.products = data.getStringExtra("productId")
                search.product_name = data.getStringExtra("productName")
                findViewById<TextView>(R.id.tv_product_name).text = search.product_name
            }
        } else if (requestCode == 4120 && resultCode == Activity.RESULT_OK && data != null) {
            val employee = data.getSerializableExtra("employee") as Employee
            search.create_user_ids = employee.user_id
            search.create_user_name = employee.name
            findViewById<TextView>(R.id.tv_create_user_name).text = employee.name
        } else if(requestCode == 4129 && resultCode == Activity.RESULT_OK && data != null){
            // The picked text is stored as either container_no or batch_number, and the other
            // batch fields are nulled so that updateView shows exactly one of them. Example: an
            // agent_sell_id of "0" stores the text as batch_number and clears agent_sell_id.
            val batch_number = data.getStringExtra("intent_batch_info")
            // A non-zero agent_sell_id marks an agent-sell batch, identified by its container number
            with(data.getStringExtra("agent_sell_id")){
                if(!this.isNullOrEmpty() && "0" != this) {
                    search.batch_number = null
                    search.agent_sell_id = this
                    search.container_no = batch_number
                }else{
                    search.batch_number = batch_number
                    search.container_no = null
                    search.agent_sell_id = null
                }
            }
            // Sets the label straight from the picked text, which is what updateView would show
            // for either branch.
            findViewById<TextView>(R.id.tv_batch).text = batch_number
        }
    }
}
