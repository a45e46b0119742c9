/*
 * Shows a searchable, pull-to-refresh list of stock for the warehouse stored as the global
 * setting, and hands the tapped item back to the screen that opened it. Typing in the search box
 * stores the keyword and reloads from the first page. The keyword and warehouse id are sent to the
 * allot service on every load. A tap puts the chosen Stock in the result intent and closes the
 * screen.
 */
package cn.solsarex.android.saas.sales.ui.module.allot.goods

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.service.AllotService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.AllotCommodityChoiceAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpEntityUtil

import com.chad.library.adapter.base.BaseQuickAdapter

import java.io.Serializable

class AllotCommodityChoiceActivity : PullToRefreshActivity<AllotCommodityChoiceAdapter, Stock>() {

    private var keyword: String? = null
    /**
     * Read once when the activity object is built, so a later change to the global warehouse is
     * not seen by a screen that is already open.
     */
    private var warehouse: Warehouse? = SpEntityUtil.getGlobalWarehouse()

    override fun onInit(savedInstanceState: Bundle?) {
        findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                keyword = s.toString()
                // Passing false restarts paging, so each keystroke replaces the list instead of
                // appending to it.
                onLoad(false)
            }
        })
    }

    override fun onCreateAdapter(): AllotCommodityChoiceAdapter {
        return AllotCommodityChoiceAdapter(list)
    }

    override fun onLoad(isLoadMore: Boolean) {
        // listData turns the load-more flag into the offset for the request: the first page for a
        // refresh, or the next page when appending.
        val start = listData.getPageStart(isLoadMore)
        AllotService.getBuyProductList(start,warehouse?.warehouse_id?:"",keyword)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<Stock>>(){
                override fun onSucceed(t: ListData<Stock>?) {
                    // A null body is ignored, so the list keeps its current rows.
                    t?.let {
                        onLoadSuccess(it)
                    }
                }

                override fun showPageView(): IPageView {
                    return pageView
                }


            })
    }

    override fun getToolbarTitle(): CharSequence {
        return "选择商品列表"
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val item = list[position]
        val intent = Intent()
        // The caller reads the item back from the "salesOrderItem" extra. The cast assumes Stock
        // is Serializable and fails at runtime if it is not.
        intent.putExtra("salesOrderItem", item as Serializable)
        activity!!.setResult(Activity.RESULT_OK, intent)
        activity!!.finish()
    }

    override fun getContentResId(): Int {
        return R.layout.layout_search_pull_to_refresh
    }

    companion object {

        fun start(activity: Activity) {
            val intent = Intent(activity, AllotCommodityChoiceActivity::class.java)
            // The caller gets the chosen item in its onActivityResult under request code 0x1014
            // with RESULT_OK.
            activity.startActivityForResult(intent, 0x1014)
        }
    }

}
