/*
 * Reuses the employee picker's screen, search box and result handling, but replaces onLoad. Every
 * first page now starts with an entry named 全部 whose id is "-1", whether or not isShowAll was
 * passed. The class keeps its own isReduce flag, separate from the parent's private one, and
 * applies the same one-time step back of the offset on the next load-more.
 */
package cn.solsarex.android.saas.sales.ui.module.common

import android.app.Activity
import android.content.Context
import android.content.Intent

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.FinanceService
import cn.solsarex.android.saas.sales.util.HttpObserver

import io.reactivex.Flowable

class EmployeeListTotalActivity : EmployeeListActivity() {
    private var isReduce: Boolean = false

    companion object {

        /**
         * Neither starter passes selectId, so the inherited onCreateAdapter gives the adapter null
         * for it.
         */
        fun start(context: Context) {
            val intent = Intent(context, EmployeeListTotalActivity::class.java)
            (context as Activity).startActivityForResult(intent, 4120)
        }

        fun start(context: Context, shopId: String) {
            val intent = Intent(context, EmployeeListTotalActivity::class.java)
            intent.putExtra("shopId", shopId)
            (context as Activity).startActivityForResult(intent, 4120)
        }
    }

    override fun onLoad(isLoadMore: Boolean) {
        var pageStart = listData.getPageStart(isLoadMore)
        val shopId = intent.getStringExtra("shopId")
        // Compensate once for the inserted "all" entry
        if (pageStart > 0&& isReduce) {
            pageStart--
            isReduce = false
        }
        // Reads the parent's public searchName, which the inherited onInit updates from the search
        // box.
        FinanceService.getEmployeeList(pageStart, 15, shopId, searchName)
                .compose(ResponseTransformer.transform())
                .flatMap({
                    it.start = pageStart
                    Flowable.just(it)
                }).compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Employee>>() {
                    override fun showPageView(): IPageView = this@EmployeeListTotalActivity

                    override fun onSucceed(t: ListData<Employee>?) {
                        if (t != null) {
                            if (t.pageStart == 0) {
                                isReduce = true
                                t.list.add(0, Employee("-1", "全部"))
                            }
                            // Goes straight to onLoadSuccess, so an override of updateView has no
                            // effect on this screen.
                            onLoadSuccess(t)
                        }
                    }
                })
    }
}
