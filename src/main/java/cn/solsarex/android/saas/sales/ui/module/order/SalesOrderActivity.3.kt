package cn.solsarex.android.saas.sales.ui.module.order

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.ui.view.decoration.dp.GridSpaceItemDecoration
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.service.WarehouseService
import cn.solsarex.android.saas.sales.ui.module.customer.CustomerAddActivity
import cn.solsarex.android.saas.sales.ui.view.pop.CustomerListView
import cn.solsarex.android.saas.sales.ui.widget.OrderDialogWarehouseAdapter
import cn.solsarex.android.saas.sales.util.BottomDialogUtils
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import cn.solsarex.android.saas.sales.util.SpEntityUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.android.synthetic.main.activity_sales_order.*

import io.reactivex.FlowableTransformer
import java.util.ArrayList

@SuppressLint("InflateParams")
open class SalesOrderActivity : ProgressActivity() {

    protected var isChangeCustomer = false

    protected var customer = Customer()
    private var customList: ArrayList<Customer> = ArrayList()
    /**
     * Starts from the global warehouse, which can be null until one is chosen.
     */
    protected var warehouse: Warehouse? = SpEntityUtil.getGlobalWarehouse()
    private var hasCustomerLast = false
    private var hasWarehouseLast = false

    var on_custom_search_enable = false

    var isCheck = false
    private fun initCustomer() {
        vg_license_plate.setOnClickListener {
            getLicensePlateListToDialog()
        }
        // 搜索清空内容操作
        iv_delete.setOnClickListener { et_customer_value.setText(null) }
        // 联系人操作
        btn_customer_value.setOnClickListener {
            rcy_customer.visibility = View.GONE
            hasCustomerLast = true
            CustomerListActivity.start(activity, customer)
        }

        // 默认客户属性 - 顾客(默认状态)
        on_custom_search_enable = false
        // The flag is lowered only while the default text is written in code, and it ends up true
        // either way. With no name, the field shows "顾客".
        et_customer_value.setText(if (customer.name.isNullOrEmpty()) "顾客" else customer.name)
        et_customer_value.requestFocus()
        et_customer_value.setSelection(et_customer_value.text.length)
        on_custom_search_enable = true

        // 模糊搜索操作
        et_customer_value.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                on_custom_search_enable = true
            }
        }

        // 自动选中搜索到的内容
        et_customer_value.setOnClickListener {
            // Taps alternate, because both paths flip isCheck. After a customer is picked (isCheck
            // = true), the next tap selects all the text and the following tap moves the cursor to
            // the end.
            if (isCheck && !TextUtils.isEmpty(et_customer_value.text)) {
                on_custom_search_enable = false
                et_customer_value.requestFocus()
                et_customer_value.setSelectAllOnFocus(true)
                et_customer_value.setText(et_customer_value.text.toString())
                et_customer_value.selectAll()
                on_custom_search_enable = true
                isCheck = !isCheck
                return@setOnClickListener
            } else if (!TextUtils.isEmpty(et_customer_value.text)) {
                et_customer_value.setSelection(et_customer_value.text.length) //将光标移至文字末尾
            }
            isCheck = !isCheck
        }
        // 联系人搜索操作
        et_customer_value.addTextChangedListener(CustomerSearchWatcher(this))
        // 联系人列表点击操作
        rcy_customer.setOnItemClickListener(object : CustomerListView.OnItemClickListener {
            override fun OnItemClick(selectedCustomer: Customer) {
                isChangeCustomer = true
                if (SalesSettingsUtils.isOpenCarCode()) {
                    vg_license_plate.visibility = View.VISIBLE
                }
                rcy_customer.visibility = View.GONE
                isCheck = true
                on_custom_action_enable = false
                et_customer_value.setText(selectedCustomer.name)
                et_customer_value.setSelection(et_customer_value.text.length)
                customer = selectedCustomer
                on_custom_action_enable = true
                if (SalesSettingsUtils.isOpenWarehouse()) {
                    getWarehouseListToDialog()
                } else {
                    initGoodsDialog()
                }
                setOrderAmountChange(false)
                // 列表已收起，恢复滚动
                scroll.setOnTouchListener { _, _ -> false }
            }
        })

        // 点击新增客户时操作
        rcy_customer.setOnAddClickListener(object : CustomerListView.OnAddClickListener {
            override fun OnAddClick() {
                rcy_customer.visibility = View.GONE
                CustomerAddActivity.start(this@SalesOrderActivity, et_customer_value.text.toString())
            }
        })
    }

    /** 展示联系人搜索列表 */
    fun showCustomerList(list: List<Customer>) {
        // Any search result marks the customer as changed, even an empty one.
        isChangeCustomer = true
        customList.clear()
        // On an empty result, the default "顾客" text resets to a blank Customer with no popup. Any
        // other text still opens the popup with an empty list.
        if (list.isEmpty()) {
            if (et_customer_value.text.toString() == "顾客") {
                customer = Customer()
                customList.add(customer)
                setOrderAmountChange(true)
            } else {
                setOrderAmountChange(false)
                rcy_customer.visibility = View.VISIBLE
                // 列表展开时拦截滚动
                scroll.setOnTouchListener { _, _ -> true }
                rcy_customer.setData(list)
            }
        } else {
            customList.addAll(list)
            // A single result whose name equals the typed text is taken as the choice directly. No
            // popup is shown and the flow moves on to the warehouse or goods step.
            if (list.size == 1 && list[0].name == et_customer_value.text.toString()) {
                // The search flag is off while the matched name is written back, and it is
                // restored at the end of this branch.
                on_custom_search_enable = false
                et_customer_value.setText(list[0].name)
                et_customer_value.setSelection(et_customer_value.text.length)
                customer = list[0]
                rcy_customer.visibility = View.GONE
                if (SalesSettingsUtils.isOpenWarehouse()) {
                    getWarehouseListToDialog()
                } else {
                    initGoodsDialog()
                }
                scroll.setOnTouchListener { _, _ -> false }
                setOrderAmountChange(false)
                on_custom_search_enable = true
            } else {
                rcy_customer.visibility = View.VISIBLE
                rcy_customer.setData(list)
                scroll.setOnTouchListener { _, _ -> true }
            }
        }
    }

    private fun initWareHouse() {
        if (SalesSettingsUtils.isOpenWarehouse()) {
            vg_warehouse.visibility = View.VISIBLE
            vg_warehouse.setOnClickListener {
                hasCustomerLast = false
                getWarehouseListToDialog()
            }
            if (warehouse != null) {
                tv_warehouse_value.text = warehouse?.name
            }
        } else {
            vg_warehouse.visibility = View.GONE
        }
    }

    private fun getWarehouseListToDialog() {
        WarehouseService.list(0, Int.MAX_VALUE, 0)
            .compose(ResponseTransformer.transform())
            .compose<ListData<Warehouse>>(bindUntilDestroy<Any>() as FlowableTransformer<Any, ListData<Warehouse>>)
            .subscribe(object : HttpObserver<ListData<Warehouse>>() {
                override fun onSucceed(result: ListData<Warehouse>?) {
                    // A successful response with a null body throws here. The list is cached only
                    // after the dialog is built.
                    initWarehouseDialog(result!!.list)
                    SpEntityUtil.setWarehouseList(result.list)
                }

                override fun showProgressDialog(): Context {
                    return activity
                }
            })
    }

    private fun initWarehouseDialog(list: ArrayList<Warehouse>) {
        val dialog = BottomDialogUtils.showDialog(activity, R.layout.dialog_sales_order_warehouse)
        addDialogShowAndDismissListener(dialog, vg_warehouse)
        dialog.findViewById<View>(android.R.id.content)!!.apply {
            val tvLast = findViewById<View>(R.id.tv_last) as TextView
            val tvNext = findViewById<View>(R.id.tv_next) as TextView
            val rcyWarehouseDialog = findViewById<View>(R.id.rcy_warehouse_dialog) as RecyclerView

            // The back button appears only when the dialog was reached through the customer
            // picker. Opening it from the warehouse row clears hasCustomerLast.
            tvLast.visibility = if (hasCustomerLast) View.VISIBLE else View.GONE
            tvLast.setOnClickListener {
                dialog.dismiss()
                CustomerListActivity.start(activity, customer)
            }
            tvNext.setOnClickListener {
                // warehouse may already be set from the global default, so Next can pass without a
                // tap in this dialog.
                if (warehouse == null) {
                    ToastUtils.show("请选择仓库")
                    return@setOnClickListener
                }
                hasWarehouseLast = true
                dialog.dismiss()
                initGoodsDialog()
            }

            val adapter = OrderDialogWarehouseAdapter(list, warehouse)
            adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
                dialog.dismiss()
                val result = adapter.data[position]
                // Picking a different warehouse clears the goods chosen so far. Picking the same
                // one again keeps them.
                if (warehouse != result) {
                    warehouse = result
                    goodsList.clear()
                    goodsAdapter.notifyDataSetChanged()
                    initGoodsView()
                }
                // This throws if the adapter holds a null entry at that position.
                adapter.setCheckState(result!!)
                tv_warehouse_value.text = result.name
                initGoodsDialog()
            }

            rcyWarehouseDialog.layoutManager = GridLayoutManager(activity, 2)
            rcyWarehouseDialog.adapter = adapter
            rcyWarehouseDialog.addItemDecoration(GridSpaceItemDecoration(12f))
        }
    }

    private fun addDialogShowAndDismissListener(dialog: Dialog, view: View) {
        // The show step is posted to the toolbar so it runs after the current layout pass.
        toolbar!!.post(DialogShowRunnable(this, view))
        // Dismissing the dialog restores the screen layout: the toolbar becomes visible, the app
        // bar gets 24dp top padding and the content gets 72dp bottom padding.
        dialog.setOnDismissListener {
            toolbar?.visibility = View.VISIBLE
            appBarLayout?.setPadding(0, UiUtils.dp2px(24f), 0, 0)
            vg_scroll_content.setPadding(0, 0, 0, UiUtils.dp2px(72f))
        }
    }
}
