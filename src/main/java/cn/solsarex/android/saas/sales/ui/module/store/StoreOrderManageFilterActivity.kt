/*
 * Lets the user edit a retail-order search filter (customer, date range, payment state and amount
 * range) and hands it back to the launching screen as an activity result. The caller opens this
 * screen through star with its current StoreOrderManageSearchEntity, which onCreate reads into
 * searchEntity, and every control writes straight into that one object. updateView redraws all
 * controls from searchEntity, so the paths that replace or change it in bulk (reset and payment
 * choice) call it afterwards. Only the save button returns the entity with RESULT_OK, and the
 * toolbar icon just finishes. The customer choice goes through a second screen whose list comes
 * back in onActivityResult.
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
import cn.solsarex.android.common.ui.listener.SimpleTextWatcher
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreCustomerListResultEntity
import cn.solsarex.android.saas.sales.entity.StoreOrderManageSearchEntity
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundEditView
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils

import cn.solsarex.android.saas.sales.ui.view.dialog.CommonBottomSelectDialog

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

/**
 * 零售单管理 - 筛选页
 */
class StoreOrderManageFilterActivity : ToolbarActivity() {

    /**
     * Working filter shared by all listeners; they read this property on each event, so the reset
     * button replacing it sends later edits to the new object.
     */
    var searchEntity: StoreOrderManageSearchEntity = StoreOrderManageSearchEntity()
    /**
     * Created by the first date click and reused by both date fields.
     */
    var dateSelectDialogForPick: DateSelectUtils? = null

    companion object {
        /**
         * Extra key under which the save button returns the filter; it holds the same text as the
         * literal key that star and onCreate use for the incoming filter.
         */
        var Result_searchEntity = "searchEntity"

        /**
         * Opens the filter for the given search state; the caller's onActivityResult gets request
         * code 4616, with RESULT_OK and the edited entity only when the user saves.
         */
        fun star(context: Activity, searchEntity: StoreOrderManageSearchEntity) {
            val intent = Intent(context, StoreOrderManageFilterActivity::class.java)
            intent.putExtra("searchEntity", searchEntity)
            context.startActivityForResult(intent, 4616)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_order_manage_filter)

        // The cast needs a non-null extra of this type, so the screen must be opened through star;
        // without the extra this line throws.
        searchEntity = intent.getSerializableExtra("searchEntity") as StoreOrderManageSearchEntity

        initView()
    }

    private fun initToolbar() {
        // Custom toolbar whose left icon closes without setResult, so the caller sees a cancel and
        // keeps its old filter.
        val toolbarView = layoutInflater.inflate(R.layout.layout_toolbar_common3, null)
        toolbarView.findViewById<ImageView>(R.id.iv_title_left_toolbarCommon3).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        toolbarView.findViewById<TextView>(R.id.tv_title_left_toolbarCommon3).text = "筛选"
        setToolbarContainer(toolbarView)
    }

    fun initView() {
        initToolbar()
        //客户
        findViewById<LinearLayout>(R.id.ll_customer_storeOrderManageFilterActivity).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Passes the current customer, if any, as a one-item list so the selection screen
                // can show it as chosen; with no custom_user_id the list is empty.
                val oldList = arrayListOf<StoreCustomerListResultEntity>()
                if (!searchEntity.custom_user_id.isNullOrEmpty()) {
                    val customerList = StoreCustomerListResultEntity()
                    customerList.custom_user_id = searchEntity.custom_user_id
                    customerList.name = searchEntity.custom_user_name
                    oldList.add(customerList)
                }
                StoreCustomerSelectActivity.star(
                        this@StoreOrderManageFilterActivity,
                        oldList,
                        true)
            }
        })
        //开始日期
        findViewById<RoundTextView>(R.id.tv_start_time_storeOrderManageFilterActivity).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Both date fields open the same dialog seeded with the two current texts; the
                // only argument that differs is the one after the listener, 0 here and 1 for the
                // end field.
                if (dateSelectDialogForPick == null) {
                    dateSelectDialogForPick = DateSelectUtils(this@StoreOrderManageFilterActivity)
                }
                if (dateSelectDialogForPick != null) {
                    dateSelectDialogForPick!!.showDateDialog(
                            findViewById<RoundTextView>(R.id.tv_start_time_storeOrderManageFilterActivity).text.toString(),
                            findViewById<RoundTextView>(R.id.tv_end_time_storeOrderManageFilterActivity).text.toString(),
                            object : DateSelectUtils.Listener {
                                // Confirm always sets both ends at once, in the views and in
                                // searchEntity, so the pair stays in step.
                                override fun onConfirm(startDate: String?, endDate: String?) {
                                    findViewById<RoundTextView>(R.id.tv_start_time_storeOrderManageFilterActivity).text = startDate
                                    findViewById<RoundTextView>(R.id.tv_end_time_storeOrderManageFilterActivity).text = endDate
                                    searchEntity.start_date = startDate
                                    searchEntity.end_date = endDate
                                }
                            }, 0, false, 0, false)
                }
            }
        })
        //结束日期
        findViewById<RoundTextView>(R.id.tv_end_time_storeOrderManageFilterActivity).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (dateSelectDialogForPick == null) {
                    dateSelectDialogForPick = DateSelectUtils(this@StoreOrderManageFilterActivity)
                }
                if (dateSelectDialogForPick != null) {
                    dateSelectDialogForPick!!.showDateDialog(
                            findViewById<RoundTextView>(R.id.tv_start_time_storeOrderManageFilterActivity).text.toString(),
                            findViewById<RoundTextView>(R.id.tv_end_time_storeOrderManageFilterActivity).text.toString(),
                            object : DateSelectUtils.Listener {
                                override fun onConfirm(
                                        startDate: String?,
                                        endDate: String?
                                ) {
                                    findViewById<RoundTextView>(R.id.tv_start_time_storeOrderManageFilterActivity).text = startDate
                                    findViewById<RoundTextView>(R.id.tv_end_time_storeOrderManageFilterActivity).text = endDate
                                    searchEntity.start_date = startDate
                                    searchEntity.end_date = endDate
                                }
                            }, 1, false, 0, false)
                }
            }
        })
        //付款状态
        findViewById<LinearLayout>(R.id.ll_pay_state).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val dialog = CommonBottomSelectDialog<String>()
                val adapter = CommonBottomSelectDialog.ItemAdapter()
                dialog.adapter = adapter
                // The dialog is shown before its two labels are added; position 0 maps to
                // pay_state "0" and position 1 to "1", which matches the label choice in
                // updateView.
                dialog.show(supportFragmentManager, "commonBottomSelectDialog")
                adapter.addData(arrayListOf("未付款", "已付款"))
                //监听事件
                adapter.setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(
                            adapter: BaseQuickAdapter<*, *>,
                            view: View,
                            position: Int
                    ) {
                        dialog.dismiss()
                        when (position) {
                            0 -> searchEntity.pay_state = "0"
                            1 -> searchEntity.pay_state = "1"
                        }
                        // Redraws from searchEntity so the payment label picks up the new code.
                        updateView()
                    }

                })
            }

        })
        //最小
        findViewById<RoundEditView>(R.id.et_min_amount).filters = arrayOf(FloorValueFilter().setDigits(2))
        // Input is limited by FloorValueFilter set to 2 digits; each change is stored through
        // NumberUtils.toStringDecimal, and clearing the field sets min_amount to null so the bound
        // is dropped rather than kept as empty text.
        findViewById<RoundEditView>(R.id.et_min_amount).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                if (s == null || s.isEmpty()) {
                    searchEntity.min_amount = null
                } else {
                    searchEntity.min_amount = NumberUtils.toStringDecimal(s)
                }
            }
        })
        //最大
        findViewById<RoundEditView>(R.id.et_max_amount).filters = arrayOf(FloorValueFilter().setDigits(2))
        // Same rule as the minimum field, for max_amount; the two bounds are not compared with
        // each other on this screen.
        findViewById<RoundEditView>(R.id.et_max_amount).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                if (s == null || s.isEmpty()) {
                    searchEntity.max_amount = null
                } else {
                    searchEntity.max_amount = NumberUtils.toStringDecimal(s)
                }
            }
        })
        //重置
        findViewById<RoundTextView>(R.id.tv_reset_storeOrderManageFilterActivity).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A fresh entity clears every criterion at once; updateView then blanks each view,
                // and its setText("") calls fire the amount watchers, which set both amounts to
                // null again.
                searchEntity = StoreOrderManageSearchEntity()
                updateView()
            }
        })
        //保存
        findViewById<RoundTextView>(R.id.tv_save_storeOrderManageFilterActivity).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent()
                // Only path that reports RESULT_OK, so edits reach the caller only when the user
                // saves.
                intent.putExtra(Result_searchEntity, searchEntity)
                setResult(Activity.RESULT_OK, intent)
                this@StoreOrderManageFilterActivity.finish()
            }
        })

        // Runs after the watchers are attached, so filling the amount fields here passes their
        // text back through toStringDecimal into searchEntity.
        updateView()
    }

    /**
     * Pushes searchEntity into every view; each field falls back to empty text when its value is
     * null or empty.
     */
    fun updateView() {
        if (!searchEntity.custom_user_id.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_customer_storeOrderManageFilterActivity).text = searchEntity.custom_user_name
        } else {
            findViewById<TextView>(R.id.tv_customer_storeOrderManageFilterActivity).text = ""
        }
        // The start date alone decides the pair: with no start_date both texts are cleared even if
        // end_date is set, so an empty start with a set end shows two blank fields.
        if (!searchEntity.start_date.isNullOrEmpty()) {
            findViewById<RoundTextView>(R.id.tv_start_time_storeOrderManageFilterActivity).text = searchEntity.start_date
            findViewById<RoundTextView>(R.id.tv_end_time_storeOrderManageFilterActivity).text = searchEntity.end_date
        } else {
            findViewById<RoundTextView>(R.id.tv_start_time_storeOrderManageFilterActivity).text = ""
            findViewById<RoundTextView>(R.id.tv_end_time_storeOrderManageFilterActivity).text = ""
        }
        if (!searchEntity.pay_state.isNullOrEmpty()) {
            // Any non-empty code other than "0" is shown as paid.
            findViewById<TextView>(R.id.tv_pay_state).text = if (searchEntity.pay_state == "0") "未付款" else "已付款"
        } else {
            findViewById<TextView>(R.id.tv_pay_state).text = ""
        }
        // setText here triggers the watcher on this field, which writes the value back into
        // searchEntity.
        if (!searchEntity.min_amount.isNullOrEmpty()) {
            findViewById<RoundEditView>(R.id.et_min_amount).setText(searchEntity.min_amount)
        } else {
            findViewById<RoundEditView>(R.id.et_min_amount).setText("")
        }
        if (!searchEntity.max_amount.isNullOrEmpty()) {
            findViewById<RoundEditView>(R.id.et_max_amount).setText(searchEntity.max_amount)
        } else {
            findViewById<RoundEditView>(R.id.et_max_amount).setText("")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 4613: result of the customer selection screen
        if (4613 == requestCode && Activity.RESULT_OK == resultCode) {
            // The cast needs a non-null data intent holding the list; if data is null, this line
            // throws.
            val resultList: ArrayList<StoreCustomerListResultEntity> = data?.getSerializableExtra(StoreCustomerSelectActivity.RESULT_checkCustomerList) as ArrayList<StoreCustomerListResultEntity>
            // An empty list clears the customer; otherwise only the first entry is used, so a
            // result with several items keeps just one customer.
            if (resultList.isEmpty()) {
                searchEntity.custom_user_id = null
                searchEntity.custom_user_name = null
                findViewById<TextView>(R.id.tv_customer_storeOrderManageFilterActivity).text = ""
            } else {
                searchEntity.custom_user_id = resultList[0].custom_user_id
                // The name comes from link_custom_name, while the preselection list built in the
                // customer click stores the current name in the name field.
                searchEntity.custom_user_name = resultList[0].link_custom_name
                findViewById<TextView>(R.id.tv_customer_storeOrderManageFilterActivity).text = resultList[0].link_custom_name
            }
        }
    }

}
