/*
 * Lets the user edit a return-list filter made of one customer and a start/end date range, then
 * hands the edited filter back to the screen that opened it. The filter object arrives as the
 * "searchEntity" extra and is changed in place by the date dialog callbacks and by the customer
 * picker result in onActivityResult. updateView redraws the customer and date fields from it.
 * Reset swaps in a fresh empty filter; save returns the current one with RESULT_OK. The toolbar
 * back button finishes without setting a result, so the caller gets no filter.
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
import cn.solsarex.android.saas.sales.entity.StoreOrderManageSearchEntity
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils

class StoreReturnManageFilterActivity : ToolbarActivity() {
    /**
     * The filter being edited. It is replaced on create and on reset, and mutated by the date and
     * customer callbacks, so the save handler always returns the latest object.
     */
    var searchEntity: StoreOrderManageSearchEntity =
        StoreOrderManageSearchEntity()
    /**
     * Created lazily by whichever date field is tapped first, then shared by both fields.
     */
    var dateSelectDialogForPick: DateSelectUtils? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_return_manage_filter)
        // A missing or null extra falls back to an empty filter, so later code never needs a null
        // check on searchEntity.
        searchEntity =
            intent.getSerializableExtra("searchEntity") as StoreOrderManageSearchEntity? ?: StoreOrderManageSearchEntity()
        // initView looks up views, so it has to run after setContentView.
        initView()
    }

    private fun initToolbar() {
        val toolBar = layoutInflater.inflate(R.layout.layout_toolbar_common3, null)
        toolBar.findViewById<ImageView>(R.id.iv_back_commonToolbar3).setOnClickListener { finish() }
        val title = toolBar.findViewById<TextView>(R.id.tv_title_commonToolbar3)
        title.text = "筛选"
        setToolbarContainer(toolBar)
    }

    fun initView() {
        initToolbar()
        // Passes the current customer to the selection screen as a list of zero or one preselected
        // entries.
        findViewById<LinearLayout>(R.id.ll_customer_storeReturnManageFilterActivity).setOnClickListener(View.OnClickListener {
            val list: ArrayList<StoreCustomerListResultEntity> =
                ArrayList<StoreCustomerListResultEntity>()
            // Only custom_user_id decides whether a customer is preselected. A name without an id
            // is not passed on.
            if (!searchEntity.custom_user_id.isNullOrEmpty()) {
                val customerListResultEntity = StoreCustomerListResultEntity()
                customerListResultEntity.custom_user_id = searchEntity.custom_user_id
                customerListResultEntity.name = searchEntity.custom_user_name
                list.add(customerListResultEntity)
            }
            StoreCustomerSelectActivity.star(
                this@StoreReturnManageFilterActivity,
                list,
                true
            )
        })
        findViewById<RoundTextView>(R.id.tv_start_time_storeReturnManageFilterActivity).setOnClickListener(View.OnClickListener {
            if (dateSelectDialogForPick == null) {
                dateSelectDialogForPick = DateSelectUtils(this@StoreReturnManageFilterActivity)
            }
            // This check always passes because of the lazy creation just above.
            if (dateSelectDialogForPick != null) {
                // The current text of both fields seeds the dialog, so reopening it shows the last
                // confirmed range. The start and end handlers differ only in the 0 here versus the
                // 1 passed by the end handler.
                dateSelectDialogForPick!!.showDateDialog(
                    findViewById<RoundTextView>(R.id.tv_start_time_storeReturnManageFilterActivity).getText()
                        .toString(),
                    findViewById<RoundTextView>(R.id.tv_end_time_storeReturnManageFilterActivity).getText()
                        .toString(),
                    object : DateSelectUtils.Listener {
                        // Whichever field opened the dialog, confirming writes both dates to both
                        // views and to searchEntity.
                        override fun onConfirm(start_date: String?, end_date: String?) {
                            findViewById<RoundTextView>(R.id.tv_start_time_storeReturnManageFilterActivity).setText(
                                start_date
                            )
                            findViewById<RoundTextView>(R.id.tv_end_time_storeReturnManageFilterActivity).setText(
                                end_date
                            )
                            searchEntity.start_date = start_date
                            searchEntity.end_date = end_date
                        }
                    },
                    0,
                    false,
                    0,
                    false
                )
            }
        })
        findViewById<RoundTextView>(R.id.tv_end_time_storeReturnManageFilterActivity).setOnClickListener(View.OnClickListener {
            if (dateSelectDialogForPick == null) {
                dateSelectDialogForPick = DateSelectUtils(this@StoreReturnManageFilterActivity)
            }
            if (dateSelectDialogForPick != null) {
                dateSelectDialogForPick!!.showDateDialog(
                    findViewById<RoundTextView>(R.id.tv_start_time_storeReturnManageFilterActivity).getText()
                        .toString(),
                    findViewById<RoundTextView>(R.id.tv_end_time_storeReturnManageFilterActivity).getText()
                        .toString(),
                    object : DateSelectUtils.Listener {
                        override fun onConfirm(start_date: String?, end_date: String?) {
                            findViewById<RoundTextView>(R.id.tv_start_time_storeReturnManageFilterActivity).setText(
                                start_date
                            )
                            findViewById<RoundTextView>(R.id.tv_end_time_storeReturnManageFilterActivity).setText(
                                end_date
                            )
                            searchEntity.start_date = start_date
                            searchEntity.end_date = end_date
                        }
                    },
                    1,
                    false,
                    0,
                    false
                )
            }
        })
        // Reset only clears the on-screen state. The caller sees nothing until save is tapped.
        findViewById<RoundTextView>(R.id.tv_reset_storeReturnManageFilterActivity).setOnClickListener { v: View? ->
            searchEntity =
                StoreOrderManageSearchEntity()
            updateView()
        }
        findViewById<RoundTextView>(R.id.tv_save_storeReturnManageFilterActivity).setOnClickListener { v: View? ->
            val intent = Intent()
            // Result_searchEntity holds "searchEntity", the same key star uses for the incoming
            // extra.
            intent.putExtra(Result_searchEntity, searchEntity)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        // First render of the filter received through the intent.
        updateView()
    }

    private fun updateView() {
        val customer = findViewById<TextView>(R.id.tv_customer_storeReturnManageFilterActivity)
        if (!searchEntity.custom_user_id.isNullOrEmpty()) {
            customer.setText(searchEntity.custom_user_name)
        } else {
            customer.setText("")
        }
        // Both date fields depend on start_date alone. If start_date is empty, both fields are
        // cleared even when end_date is set. If start_date is set and end_date is null, the end
        // field is set to null.
        if (!searchEntity.start_date.isNullOrEmpty()) {
            findViewById<RoundTextView>(R.id.tv_start_time_storeReturnManageFilterActivity).setText(
                searchEntity.start_date
            )
            findViewById<RoundTextView>(R.id.tv_end_time_storeReturnManageFilterActivity).setText(
                searchEntity.end_date
            )
        } else {
            findViewById<RoundTextView>(R.id.tv_start_time_storeReturnManageFilterActivity).setText("")
            findViewById<RoundTextView>(R.id.tv_end_time_storeReturnManageFilterActivity).setText("")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 4613: result of the customer selection screen
        if (requestCode == 4613 && resultCode == RESULT_OK) {
            // Only the first entry of the returned list is used, even if several are returned.
            val checkCustomerList = data?.getSerializableExtra(StoreCustomerSelectActivity.RESULT_checkCustomerList) as ArrayList<StoreCustomerListResultEntity?>
            val tv =
                findViewById<TextView>(R.id.tv_customer_storeReturnManageFilterActivity)
            // An empty selection clears the customer from both the filter and the field.
            if (checkCustomerList.isEmpty()) {
                searchEntity.custom_user_id = null
                searchEntity.custom_user_name = null
                tv.setText("")
            } else {
                // The id comes from custom_user_id, but the name comes from link_custom_name, not
                // name. A null first entry leaves both as null.
                searchEntity.custom_user_id = checkCustomerList[0]?.custom_user_id
                searchEntity.custom_user_name = checkCustomerList[0]?.link_custom_name
                tv.setText(checkCustomerList[0]?.link_custom_name)
            }
        }
    }

    companion object {
        var Result_searchEntity: String = "searchEntity"

        /**
         * Starts the filter with request code 4616. The caller's onActivityResult should match
         * that code and read Result_searchEntity.
         */
        fun star(context: Activity, searchEntity: StoreOrderManageSearchEntity?) {
            val intent = Intent(context, StoreReturnManageFilterActivity::class.java)
            intent.putExtra("searchEntity", searchEntity)
            context.startActivityForResult(
                intent,
                4616
            )
        }
    }
}
