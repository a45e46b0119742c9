/*
 * Shows a paged, pull-to-refresh list of initial-amount records for one id. The type extra, which
 * defaults to 1, chooses the source: 2 loads from CargoManagerService, 3 from SupplierService, and
 * any other value from CustomerService. Each source returns 15 records per page. onInit stores id
 * and type and also gives type to the adapter, so loading and display use the same value.
 */
package cn.solsarex.android.saas.sales.ui.module.customer

import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.InitAmountRecord
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.CargoManagerService
import cn.solsarex.android.saas.sales.service.CustomerService
import cn.solsarex.android.saas.sales.service.SupplierService
import cn.solsarex.android.saas.sales.ui.widget.InitAmountRecordAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

class InitAmountRecordListActivity : PullToRefreshActivity<InitAmountRecordAdapter, InitAmountRecord>() {
    private var id: String? = null
    /**
     * Defaults to 1, which falls into the CustomerService branch of onLoad.
     */
    private var type: Int = 1

    override fun onInit(savedInstanceState: Bundle?) {
        id = intent.getStringExtra("id")
        type = intent.getIntExtra("type", 1)
        adapter.type = type
    }

    override fun onCreateAdapter(): InitAmountRecordAdapter {
        return InitAmountRecordAdapter(list)
    }

    override fun onLoad(isLoadMore: Boolean) {
        // listData chooses the offset from isLoadMore; it is kept so that it can be written onto
        // the reply.
        val start = listData.getPageStart(isLoadMore)
        (when (type) {

            2 -> CargoManagerService.getInitAmountList(start, 15, id)

            3 -> SupplierService.getInitAmountList(start, 15, id)

            else -> CustomerService.getInitAmountList(start, 15, id)
        })
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<InitAmountRecord>>() {
                    override fun onSucceed(t: ListData<InitAmountRecord>?) {
                        if (t != null) {
                            // Stamps the reply with the offset it was requested at before passing
                            // it to onLoadSuccess.
                            t.start = start
                            onLoadSuccess(t)
                        }
                    }

                    override fun showPageView(): IPageView {
                        return pageView!!
                    }
                })
    }

    override fun getContentResId(): Int {
        return R.layout.layout_pull_to_refresh
    }

    override fun getToolbarTitle(): CharSequence {
        return "期初欠款调整记录"
    }

    companion object{

        /**
         * id may be null and is passed on as is; type picks the service in the same way as onLoad.
         */
        fun start(context: Context, id: String?, type:Int) {
            val intent = Intent(context, InitAmountRecordListActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }
}
