/*
 * Shows a list of employees to pick from and returns the tapped Employee to the caller under
 * request code 4120. The companion starters choose the source. startForData sets from_lujia and
 * passes a ready list, which onLoad shows without any request and with the search bar hidden. The
 * other starters pass shopId and selectId, and onLoad fetches 15 rows per page from
 * FinanceService, filtered by searchName from the search box. With isShowAll set, the first page
 * gets a leading entry named 全部 with an empty id. isReduce then lets the next load-more step its
 * offset back by one.
 */
package cn.solsarex.android.saas.sales.ui.module.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.FinanceService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.EmployeeAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

import io.reactivex.Flowable

import kotlinx.android.synthetic.main.activity_employee_list.*

open class EmployeeListActivity : PullToRefreshActivity<EmployeeAdapter, Employee>() {

    // Public so a subclass's own onLoad can send the same search text; it is null until the user
    // types.
    var searchName: String? = null
    private var isShowAll: Boolean = false
    private var mIsFromLujia: Boolean = false
    // Set when a first page gets the inserted entry, and cleared once the next load-more offset
    // has been lowered, so the step back happens once per first page.
    private var isReduce: Boolean = false

    companion object {

        fun start(context: Context) {
            val intent = Intent(context, EmployeeListActivity::class.java)
            (context as Activity).startActivityForResult(intent, 4120)
        }

        /**
         * shopId filters the request in onLoad, and selectId is read back in onCreateAdapter and
         * passed to EmployeeAdapter.
         */
        fun start(context: Context, shopId: String? = null, selectId: String? = null) {
            val intent = Intent(context, EmployeeListActivity::class.java)
            intent.putExtra("shopId", shopId)
            intent.putExtra("selectId", selectId)
            (context as Activity).startActivityForResult(intent, 4120)
        }

        fun startForAll(context: Context, shopId: String?, selectId: String? = null) {
            val intent = Intent(context, EmployeeListActivity::class.java)
            intent.putExtra("shopId", shopId)
            intent.putExtra("isShowAll", true)
            intent.putExtra("selectId", selectId)
            (context as Activity).startActivityForResult(intent, 4120)
        }

        /**
         * datas travels as a Serializable extra; onLoad casts it back to ArrayList<Employee> and
         * shows it unchanged.
         */
        fun startForData(context: Context, datas: ArrayList<Employee>) {
            val intent = Intent(context, EmployeeListActivity::class.java)
            intent.putExtra("from_lujia", true)
            intent.putExtra("datas", datas)
            (context as Activity).startActivityForResult(intent, 4120)
        }
    }

    override fun onCreateAdapter(): EmployeeAdapter {
        // getStringExtra returns null when no selectId was passed, as with the one-argument start
        // and with startForData.
        return EmployeeAdapter(list, intent.getStringExtra("selectId"))
    }

    override fun getContentResId(): Int {
        return R.layout.activity_employee_list
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("选择员工")

        mIsFromLujia = intent.getBooleanExtra("from_lujia", false)
        isShowAll = intent.getBooleanExtra("isShowAll", false)

        // The list passed in is fixed, so the search bar is hidden for it; otherwise each change
        // of the text reloads from the first page.
        if (mIsFromLujia) {
            vg_search.visibility = View.GONE
        } else {
            vg_search.visibility = View.VISIBLE
            et_search.hint = "搜索员工"
            et_search.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence) {
                    searchName = s.toString()
                    onLoad(false)
                }
            })
        }
    }

    override fun onLoad(isLoadMore: Boolean) {
        if (mIsFromLujia) {
            @Suppress("UNCHECKED_CAST")
            val datas = intent.getSerializableExtra("datas") as java.util.ArrayList<Employee>
            // Ignores isLoadMore and delivers the whole list passed by startForData.
            onLoadSuccess(datas)
        } else {
            var pageStart = listData.getPageStart(isLoadMore)
            val shopId = intent.getStringExtra("shopId")
            // Compensate once for the inserted "all" entry
            if (isShowAll && pageStart > 0 && isReduce) {
                pageStart--
                isReduce = false
            }
            FinanceService.getEmployeeList(pageStart, 15, shopId, searchName)
                    .compose(ResponseTransformer.transform())
                    .flatMap({
                        // Writes the possibly lowered offset onto the response, so the response
                        // carries the offset that was actually requested.
                        it.start = pageStart
                        Flowable.just(it)
                    }).compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<ListData<Employee>>() {
                        override fun showPageView(): IPageView = this@EmployeeListActivity

                        override fun onSucceed(t: ListData<Employee>?) {
                            if (t != null) {
                                // Only a first page gets the entry, and only with isShowAll, so a
                                // refresh sets isReduce again.
                                if (t.pageStart == 0 && isShowAll) {
                                    isReduce = true
                                    t.list.add(0, Employee("", "全部"))
                                }
                                updateView(t)
                            }
                        }
                    })
        }
    }

    // Open so a subclass can change how a loaded page is handled; by default a non-null page goes
    // to onLoadSuccess.
    open fun updateView(t: ListData<Employee>?) {
        t?.let {
            onLoadSuccess(it)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val employee = list[position]
        val intent = Intent()
        // Returned under the key employee; tapping the 全部 entry returns an Employee with an empty
        // id.
        intent.putExtra("employee", employee)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

}
