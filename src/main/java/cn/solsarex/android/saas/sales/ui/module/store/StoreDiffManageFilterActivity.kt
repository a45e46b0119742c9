/*
 * Lets the user edit a store filter (customer, payment type and date range) held in a
 * StoreDiffManageSearchEntity, then hands it back to the caller. star launches the screen for a
 * result with the current entity, and onCreate restores it from the intent. initView wires click
 * handlers that change searchEntity in place and update the matching labels. The customer choice
 * comes back through onActivityResult from StoreCustomerSelectActivity. Nothing reaches the caller
 * until save returns the entity under Result_searchEntity; the toolbar arrow finishes without
 * setting RESULT_OK.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreCustomerListResultEntity
import cn.solsarex.android.saas.sales.entity.StoreDiffManageSearchEntity
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonSelectDialog
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils

import java.io.Serializable

class StoreDiffManageFilterActivity : ToolbarActivity() {

    /**
     * Working copy of the filter. Every handler writes to it, and reset replaces it wholesale.
     */
    var searchEntity = StoreDiffManageSearchEntity()
    /**
     * Created lazily on the first tap of either date field, then shared by both, so one picker
     * instance serves start and end.
     */
    var dateSelectDialogForPick: DateSelectUtils? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_diff_manage_filter)
        // A missing extra falls back to an empty filter, so the screen can open with nothing
        // preset.
        searchEntity = intent.getSerializableExtra("searchEntity") as StoreDiffManageSearchEntity? ?: StoreDiffManageSearchEntity()

        initView()
    }

    private fun initToolbar(){
        val toolbarView = layoutInflater.inflate(R.layout.layout_toolbar_common3, null)

        toolbarView.findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener { finish() }

        toolbarView.findViewById<TextView>(R.id.tv_toolbar_title).text = "筛选"

        setToolbarContainer(toolbarView)
    }

    fun initView(){
        initToolbar()



        //客户
        findViewById<LinearLayout>(R.id.ll_customer).setOnClickListener {
            val checkCustomers = ArrayList<StoreCustomerListResultEntity>()
            // A customer is passed as pre-selected only when its id is non-empty; the stored name
            // is copied so the picker can display it.
            if (!searchEntity.custom_user_id.isNullOrEmpty()) {
                checkCustomers.add(
                    StoreCustomerListResultEntity().apply {
                        custom_user_id = searchEntity.custom_user_id
                        name = searchEntity.custom_user_name
                    }
                )
            }
            // The list and the true flag go to StoreCustomerSelectActivity, and its answer arrives
            // in onActivityResult.
            StoreCustomerSelectActivity.star(this, checkCustomers, true)
        }

        //支付方式
        findViewById<LinearLayout>(R.id.ll_pay_type).setOnClickListener {
            val items = arrayListOf<String>("在线支付", "现场支付")
            // The preselected index comes from pay_type: null gives -1 (nothing checked), "17"
            // gives 0, and any other value gives 1. Picking index 0 stores "17", index 1 stores
            // "3", and the label shows items[which].
            CommonSelectDialog.Builder(this)
                .title("选择支付方式")
                .items(items)
                .itemsCallbackSingleChoice(if(searchEntity.pay_type == null) -1 else if(searchEntity.pay_type == "17") 0 else 1) { dialog, itemView, which, text ->
                    if(which == 0)  searchEntity.pay_type = "17"
                    else searchEntity.pay_type = "3"

                    findViewById<TextView>(R.id.tv_pay_type).text = items[which]
                }
                .show()
        }

        //选择时间
        findViewById<RoundTextView>(R.id.tv_start_time).setOnClickListener {
            if (dateSelectDialogForPick == null) {
                dateSelectDialogForPick = DateSelectUtils(this)
            }
            // Both current labels are passed so the picker opens on the range already shown.
            // Confirming writes the new range to both labels and to searchEntity, whichever field
            // was tapped.
            dateSelectDialogForPick?.let {
                it.showDateDialog(findViewById<RoundTextView>(R.id.tv_start_time).text.toString(),
                    findViewById<RoundTextView>(R.id.tv_end_time).text.toString(),
                    object  : DateSelectUtils.Listener{
                        override fun onConfirm(startDate: String?, endDate: String?) {
                            findViewById<RoundTextView>(R.id.tv_start_time).text = startDate
                            findViewById<RoundTextView>(R.id.tv_end_time).text = endDate
                            searchEntity.start_date_new = startDate
                            searchEntity.end_date_new = endDate
                        }
                    },
                    0, false, 0, false
                )
            }
        }

        //选择时间
        findViewById<RoundTextView>(R.id.tv_end_time).setOnClickListener {
            if (dateSelectDialogForPick == null) {
                dateSelectDialogForPick = DateSelectUtils(this)
            }
            dateSelectDialogForPick?.let {
                // Same call as the start-time handler, except that the first int argument is 1
                // instead of 0.
                it.showDateDialog(findViewById<RoundTextView>(R.id.tv_start_time).text.toString(),
                    findViewById<RoundTextView>(R.id.tv_end_time).text.toString(),
                    object  : DateSelectUtils.Listener{
                        override fun onConfirm(startDate: String?, endDate: String?) {
                            findViewById<RoundTextView>(R.id.tv_start_time).text = startDate
                            findViewById<RoundTextView>(R.id.tv_end_time).text = endDate
                            searchEntity.start_date_new = startDate
                            searchEntity.end_date_new = endDate
                        }
                    },
                    1, false, 0, false
                )
            }
        }

        //重置
        findViewById<RoundTextView>(R.id.tv_reset).setOnClickListener {
            // Reset clears only this screen's copy; the caller is unaffected until save returns
            // it.
            searchEntity = StoreDiffManageSearchEntity()
            updateView()
        }

        //保存
        findViewById<RoundTextView>(R.id.tv_save).setOnClickListener {
            val intent = Intent()
            // The whole entity is returned, including any fields left at their reset defaults.
            intent.putExtra(Result_searchEntity, searchEntity as Serializable)
            setResult(RESULT_OK, intent)
            finish()
        }


        updateView()



    }

    /**
     * Pushes searchEntity into the labels; it runs once at startup and again after reset.
     */
    private fun updateView() {
        //客户
        if(!searchEntity.custom_user_id.isNullOrEmpty())  findViewById<TextView>(R.id.tv_customer).text = searchEntity.custom_user_name
        else findViewById<TextView>(R.id.tv_customer).text = ""

        //支付方式
        val pay_type = searchEntity.pay_type
        // Null and empty both mean no payment filter. "17" shows the online label, and any other
        // code shows the on-site label.
        if(pay_type.isNullOrEmpty()) findViewById<TextView>(R.id.tv_pay_type).text = ""
        else if(pay_type == "17") findViewById<TextView>(R.id.tv_pay_type).text = "在线支付"
        else findViewById<TextView>(R.id.tv_pay_type).text = "现场支付"

        //时间
        if(!searchEntity.start_date_new.isNullOrEmpty()){
            findViewById<RoundTextView>(R.id.tv_start_time).text = searchEntity.start_date_new
            findViewById<RoundTextView>(R.id.tv_end_time).text = searchEntity.end_date_new
        }else{
            findViewById<RoundTextView>(R.id.tv_start_time).text = ""
            findViewById<RoundTextView>(R.id.tv_end_time).text = ""
        }


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only a result with request code 4613 and RESULT_OK, so a cancelled pick keeps
        // the earlier customer.
        if(requestCode == 4613 && resultCode == RESULT_OK){
            val checkCustomerList = data?.getSerializableExtra(StoreCustomerSelectActivity.RESULT_checkCustomerList) as ArrayList<StoreCustomerListResultEntity>

            // An empty selection clears the customer filter. Otherwise only the first entry is
            // kept, so a list with several items still yields one customer.
            if(checkCustomerList.isEmpty()) {
                searchEntity.custom_user_id = null
                searchEntity.custom_user_name = null
                findViewById<TextView>(R.id.tv_customer).text = ""
            }else{
                searchEntity.custom_user_id = checkCustomerList[0].custom_user_id
                searchEntity.custom_user_name = checkCustomerList[0].link_custom_name
                findViewById<TextView>(R.id.tv_customer).text = checkCustomerList[0].link_custom_name
            }
        }



    }



    companion object{
        /**
         * Request code the caller should match in its own onActivityResult to receive this
         * screen's result.
         */
        const val REQUEST_CODE = 4630

        // 结果返回 存储最新的searchEntity
        var Result_searchEntity = "searchEntity"

        /**
         * Starts the filter screen for a result from an Activity, passing the current filter as a
         * Serializable extra.
         */
        fun star(context: Activity, searchEntity: StoreDiffManageSearchEntity) {
            val intent = Intent(context, StoreDiffManageFilterActivity::class.java)
            intent.putExtra("searchEntity", searchEntity as Serializable)
            context.startActivityForResult(intent, REQUEST_CODE)
        }
    }
}
