/*
 * Lets the user pick one container record from a searchable, pull-to-refresh list and sends it
 * back to the launching activity. start() puts the warehouse and owner ids into the intent. onInit
 * reads the warehouse id once, while onLoad reads the owner id from the intent on every request.
 * Each change to the search text stores the keyword and reloads, and every load sends the current
 * keyword and the fixed flag "1" to StockService.containerStat. Tapping a row puts that container
 * into the result intent and finishes.
 */
package cn.solsarex.android.saas.sales.ui.module.common

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Container
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.ContainerAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

class ContainerListActivity : PullToRefreshActivity<ContainerAdapter, Container>() {

    /**
     * Holds the latest search box text. It is null until the user first types and is sent
     * unchanged with each request.
     */
    private var keyword: String? = null
    private var warehouseId: String? = null

    override fun onCreateAdapter(): ContainerAdapter {
        return ContainerAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        warehouseId = intent.getStringExtra("warehouseId")
        findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                keyword = s.toString()
                onLoad(false)
            }
        })
    }

    override fun onLoad(isLoadMore: Boolean) {
        // isLoadMore is not used here, so every call fetches the full list for the current keyword
        // with no paging.
        StockService.containerStat(warehouseId, intent.getStringExtra("ownerId"), "1", keyword)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<Container>>() {
                    override fun onSucceed(list: List<Container>?) {
                        // A null body is dropped without notice, and only a non-null list reaches
                        // the base class's onLoadSuccess.
                        list?.let { this@ContainerListActivity.onLoadSuccess(it) }
                    }

                    override fun showPageView(): IPageView? {
                        return pageView
                    }
                })
    }

    override fun getToolbarTitle(): CharSequence? {
        return "代卖批次列表"
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // position indexes the same list the adapter was built on, so the tapped row and the
        // returned record match.
        val container = list[position]
        val intent = Intent()
        intent.putExtra("container", container)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun getContentResId(): Int {
        return R.layout.layout_search_pull_to_refresh
    }

    companion object {
        fun start(activity: Activity,  warehouseId: String?, ownerId: String?) {
            val intent = Intent(activity, ContainerListActivity::class.java)
            intent.putExtra("warehouseId", warehouseId)
            intent.putExtra("ownerId", ownerId)
            // The chosen container comes back under request code 4101.
            activity.startActivityForResult(intent, 4101)
        }
    }
}
