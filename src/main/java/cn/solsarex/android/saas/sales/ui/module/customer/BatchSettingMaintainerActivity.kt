/*
 * Lets the user pick one or more employees as customer maintainers, shown as a searchable list
 * with the current picks as chips in a grid above it. The chip list and the main list share
 * selection state through selectList and the is_check flag, and every toggle updates both adapters
 * and the counter. On confirm, the picks are either handed back to the caller as a result or, when
 * customers were passed in, sent to the server for those customers before the activity finishes.
 */
package cn.solsarex.android.saas.sales.ui.module.customer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.CustomerService
import cn.solsarex.android.saas.sales.service.FinanceService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.BatchSettingMaintainerAdapter
import cn.solsarex.android.saas.sales.ui.widget.BatchSettingMaintainerSelectAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_batch_setting_maintainer.*

class BatchSettingMaintainerActivity : ListActivity<BatchSettingMaintainerAdapter, Employee>() {

    // Holds the chosen employees, matched by user_id; the chip adapter reads this same instance,
    // so any change shows after a notify call.
    private var selectList = ArrayList<Employee>()
    private val selectAdapter: BatchSettingMaintainerSelectAdapter by lazy {
        BatchSettingMaintainerSelectAdapter(selectList)
    }

    // Stays null until the search box first changes; onLoad sends it as the filter.
    private var keyword: String? = null


    companion object {
        /**
         * The context must be an Activity, since the result comes back to it under request code
         * 4120.
         */
        fun start(context: Context, customerList: ArrayList<Customer>?, selectList: ArrayList<Employee>?) {
            val intent = Intent(context, BatchSettingMaintainerActivity::class.java)
            intent.putExtra("customerList", customerList)
            intent.putExtra("selectList", selectList)
            (context as Activity).startActivityForResult(intent, 4120)
        }
    }

    override fun getContentResId(): Int {
        return R.layout.activity_batch_setting_maintainer
    }

    override fun onCreateAdapter(): BatchSettingMaintainerAdapter {
        return BatchSettingMaintainerAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("选择客户维护人")

        // Picks passed in by the caller become the starting selection.
        intent.getSerializableExtra("selectList")?.let {
            val list = it as ArrayList<Employee>
            selectList.clear()
            selectList.addAll(list)
            selectAdapter.notifyDataSetChanged()
        }

        et_search.hint = "搜索维护人名称"
        // Each text change sets keyword and reloads the full list.
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                keyword = s.toString()
                onLoad(false)
            }
        })

        rcy_select.adapter = selectAdapter
        // Nine spans per row: a name of 14 or more characters fills a whole row, one of up to 3
        // takes 3 spans (three chips per row), and others take 4 (two per row). A null name counts
        // as length 0 and takes 3.
        val gridLayoutManager = GridLayoutManager(this, 9)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val employee = selectAdapter.data[position]
                return when {
                    employee?.name?.length ?: 0 >= 14 -> 9
                    employee?.name?.length ?: 0 <= 3 -> 3
                    else -> 4
                }
            }

        }
        rcy_select.layoutManager = gridLayoutManager

        // Tapping a chip drops that employee and flips is_check on the first matching entry in the
        // main list.
        selectAdapter.setOnItemClickListener { adapter, view, position ->
            val employee = adapter.getItem(position) as Employee

            for (employee1 in this.adapter.data) {
                if (employee.user_id == employee1.user_id) {
                    employee1.is_check = !employee1.is_check
                    break
                }
            }

            // The position can index selectList directly because the chip adapter's data is
            // selectList.
            selectList.removeAt(position)

            selectAdapter.notifyDataSetChanged()
            this.adapter.notifyDataSetChanged()

            count()
        }

        // An empty selection shows a toast and stops here.
        tv_confirm.setOnClickListener {
            if (selectList.isEmpty()) {
                ToastUtils.show("维护人数量不能为空")
                return@setOnClickListener
            }

            // With no customers, the picks go back in the result under "selectList"; otherwise
            // they are saved on the server for those customers.
            val customerList = intent.getSerializableExtra("customerList") as ArrayList<Customer>?
            if (customerList == null || customerList.isEmpty()) {
                val intent = Intent()
                intent.putExtra("selectList", selectList)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                setCustomSave(customerList)
            }
        }

        count()
    }

    // Joins ids with commas and no trailing comma; for customers with custom_id 5 and 7 the string
    // is "5,7", and user ids are built the same way.
    private fun setCustomSave(customerList: ArrayList<Customer>) {
        val customIds = StringBuilder()
        for (i in customerList.indices) {
            if (i != customerList.size - 1) {
                customIds.append(customerList[i].custom_id).append(",")
            } else {
                customIds.append(customerList[i].custom_id)
            }
        }

        val userIds = StringBuilder()
        for (i in selectList.indices) {
            if (i != selectList.size - 1) {
                userIds.append(selectList[i].user_id).append(",")
            } else {
                userIds.append(selectList[i].user_id)
            }
        }

        CustomerService.setCustomSave(customIds.toString(), userIds.toString())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    // The success result carries no data, unlike the result returned when no
                    // customers were passed.
                    override fun onSucceed(t: Any?) {
                        ToastUtils.showShort("设置成功")
                        setResult(Activity.RESULT_OK)
                        finish()
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        ToastUtils.showShort(errMsg)
                    }

                    override fun showToast(): Boolean {
                        return false
                    }
                })
    }

    private fun count() {
        tv_select.text = "已选 ${selectList.size} 个维护人"
    }

    // Asks for page 0 with Int.MAX_VALUE as the size, so each load fetches the whole matching list
    // at once.
    override fun onLoad(isLoadMore: Boolean) {
        val requestKeyword = keyword
        FinanceService
                .getEmployeeListMaintainer(0, Int.MAX_VALUE, requestKeyword)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Employee>>() {
                    override fun onSucceed(t: ListData<Employee>?) {
                        // A reply for an older keyword is dropped, so a slow earlier search can't
                        // overwrite newer results.
                        if (requestKeyword != keyword) return
                        t?.let {
                            // Fresh entries arrive without selection state, so each one whose
                            // user_id is in selectList gets is_check set before display.
                            for (employee in t.list) {
                                for (selectEmployee: Employee in selectList) {
                                    if (employee.user_id == selectEmployee.user_id) {
                                        employee.is_check = true
                                    }
                                }
                            }
                            onLoadSuccess(t.list)
                        }
                    }

                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val employee = adapter.getItem(position) as Employee

        // isAdd is set true when the employee was already selected and has just been removed; only
        // when it stays false is the employee added.
        var isAdd = false
        for (index in selectList.indices) {
            if (selectList[index].user_id == employee.user_id) {
                selectList.removeAt(index)
                isAdd = true
                break
            }
        }

        if (!isAdd) {
            selectList.add(employee)
        }

        selectAdapter.notifyDataSetChanged()

        // Flips the tapped row's flag to match the toggle above and redraws only that row.
        employee.is_check = !employee.is_check
        adapter.notifyItemChanged(position)

        count()
    }

}
