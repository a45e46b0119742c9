/*
 * Lets the user pick up to five batches of a warehouse and returns the picks through
 * DataUtils.batchInfoCheckStates, keyed by batch name. onInit loads earlier picks into
 * tempCheckStates, and onLoad fetches the batches and drops stale picks. Taps toggle entries in
 * tempCheckStates, and the confirm menu item copies the surviving picks into checkStates, stores
 * them and closes the screen.
 */
package cn.solsarex.android.saas.sales.ui.module.home

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.BatchInfo
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.widget.BatchInfoDefaultAdapter
import cn.solsarex.android.saas.sales.util.DataUtils
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpEntityUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.snackbar.Snackbar

class SelectBatchInfoListActivity : PullToRefreshActivity<BatchInfoDefaultAdapter, BatchInfo>() {

    var warehouseId: String? = null

    /**
     * Pending picks that taps edit; they reach DataUtils only when the confirm item is tapped.
     */
    private var tempCheckStates = LinkedHashMap<String, BatchInfo>()
    private var checkStates = LinkedHashMap<String, BatchInfo>()

    /**
     * With five picks held, tapping an unpicked batch only shows a Snackbar.
     */
    private val maxSelectCount = 5

    override fun getContentResId(): Int {
        return R.layout.layout_pull_to_refresh
    }

    override fun onCreateAdapter(): BatchInfoDefaultAdapter {
        return BatchInfoDefaultAdapter(list, checkStates)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        toolbarTitle = "选择自营批次"

        warehouseId = intent.getStringExtra("object_id")

        tempCheckStates = DataUtils.batchInfoCheckStates
        // The adapter now reads the pending picks instead of checkStates, which it was built with.
        adapter.setCheckStates(tempCheckStates)

    }

    override fun onLoad(isLoadMore: Boolean) {
        StockService.getBatchList(warehouseId, "", null, null, false)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<BatchInfo>>() {

                override fun onSucceed(t: List<BatchInfo>?) {
                    t?.let {
                        // Batches with an empty batch_number are left out of the shown list, the
                        // pruning and the cache.
                        val batchList = it.filter {
                            it.batch_number != ""
                        }
                        checkList(batchList)
                        onLoadSuccess(batchList)
                        SpEntityUtil.setBatchInfoList(list)
                    }
                }

                override fun showPageView(): IPageView {
                    return this@SelectBatchInfoListActivity
                }
            })

    }


    /**
     * Keeps stored picks whose key matches a loaded batch name, in list order: stored {X, A} with
     * loaded names [A, B] leaves {A}. An empty list clears them all.
     */
    private fun checkList(list: List<BatchInfo>) {
        val map = LinkedHashMap<String, BatchInfo>()
        for (batchInfo in list) {
            for ((key, value) in DataUtils.batchInfoCheckStates) {
                if (batchInfo.name == key) {
                    map[key] = value
                }
            }
        }

        DataUtils.batchInfoCheckStates = map
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)

        // No entry means the batch is unpicked, so the tap adds it unless the cap is reached; a
        // picked batch is removed even at the cap.
        if (tempCheckStates[list[position].name] == null) {
            if (tempCheckStates.size < maxSelectCount) {
                tempCheckStates[list[position].name] = list[position]
            } else {
                Snackbar.make(view, "最多选择 $maxSelectCount 个", Snackbar.LENGTH_LONG).show()
            }
        } else {
            tempCheckStates.remove(list[position].name)
        }

        adapter.notifyDataSetChanged()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(0, MENU_ITEM_DEFAULT_ID, 0, "确定")
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == MENU_ITEM_DEFAULT_ID) {

            // Only pending picks still in the list survive, ordered by the list and not by taps:
            // picks B then A with list order A, B are stored as A, B.
            checkStates.clear()
            for (batch in list) {
                for ((key, value) in tempCheckStates) {
                    if (batch.name == key) {
                        checkStates[key] = value
                    }
                }
            }
            DataUtils.batchInfoCheckStates = checkStates
            finish()
        }
        return super.onOptionsItemSelected(menuItem)
    }


}
