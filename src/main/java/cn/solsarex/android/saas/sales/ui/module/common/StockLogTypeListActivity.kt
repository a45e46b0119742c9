/*
 * Lets the user pick a stock log business type and hands the choice back to the caller. Each load
 * fetches the whole type list from StockService, with no paging, and passes it to the inherited
 * onLoadSuccess, tied to the screen's lifetime. Tapping a row puts its type id and name into the
 * result as RESULT_OK and closes the screen.
 */
package cn.solsarex.android.saas.sales.ui.module.common

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.StockLogTypeEntity
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.widget.StockLogTypeListAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

class StockLogTypeListActivity : ListActivity<StockLogTypeListAdapter, StockLogTypeEntity>() {

    companion object {
        /**
         * Started for a result with code 0x1007; the caller reads "typeId" and "typeName" from the
         * returned intent.
         */
        fun start(activity: Activity) {
            activity.startActivityForResult(Intent(activity, StockLogTypeListActivity::class.java), 0x1007)
        }
    }

    override fun onCreateToolbarTitle(): CharSequence = "选择业务类型"

    /**
     * Nothing to prepare; the content layout, adapter and title come from the other overrides.
     */
    override fun onInit(savedInstanceState: Bundle?) {
    }

    override fun onCreateAdapter(): StockLogTypeListAdapter = StockLogTypeListAdapter(list)

    override fun onCreateContentResId(): Int = R.layout.activity_stock_log_type_list

    /**
     * isLoadMore is ignored, so a refresh or a load-more request both fetch the full list again.
     */
    override fun onLoad(isLoadMore: Boolean) {
        StockService.getStockLogTypeList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<StockLogTypeEntity>>() {
                    override fun showPageView(): IPageView = this@StockLogTypeListActivity

                    override fun onSucceed(t: ListData<StockLogTypeEntity>?) {
                        // A null result leaves the current list untouched.
                        t?.let { onLoadSuccess(it.list) }
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // The cast assumes every adapter item is a StockLogTypeEntity, which holds while the
        // adapter is fed only by onLoad.
        val entity = adapter.getItem(position) as StockLogTypeEntity
        val intent = Intent()
        intent.putExtra("typeId", entity.type_id)
        intent.putExtra("typeName", entity.type_name)
        // The result must be set before finish so the caller receives it.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
