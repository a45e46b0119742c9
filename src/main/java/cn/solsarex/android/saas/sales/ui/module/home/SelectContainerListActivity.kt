/*
 * Shows the containers of a warehouse for the stock owner saved in preferences and lets the user
 * pick up to five, keyed by container name. Earlier picks from DataUtils.containerCheckStates seed
 * tempCheckStates in onInit. Each load discards stored picks whose container is gone, taps toggle
 * pending picks, and confirm writes the picks still listed back to DataUtils and finishes.
 */
package cn.solsarex.android.saas.sales.ui.module.home

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Container
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.widget.ContainerDefaultAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.DataUtils
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpEntityUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.snackbar.Snackbar

class SelectContainerListActivity : PullToRefreshActivity<ContainerDefaultAdapter, Container>() {

    /**
     * Taken from the "object_id" extra in onInit; it is null if the extra is absent, and is then
     * sent as is to containerStat.
     */
    var warehouseId: String? = null

    private var tempCheckStates = LinkedHashMap<String, Container>()
    /**
     * Holds confirmed picks; it is emptied and refilled on each confirm before DataUtils is
     * pointed at it.
     */
    private var checkStates = LinkedHashMap<String, Container>()

    private val maxSelectCount = 5

    override fun getContentResId(): Int {
        return R.layout.layout_pull_to_refresh
    }

    override fun onCreateAdapter(): ContainerDefaultAdapter {
        return ContainerDefaultAdapter(list, checkStates)
    }

    override fun onInit(savedInstanceState: Bundle?) {


        toolbarTitle = "选择代卖批次"
        warehouseId = intent.getStringExtra("object_id")
        // Starts the pending set from the previously stored picks and gives it to the adapter.
        tempCheckStates = DataUtils.containerCheckStates
        adapter.setCheckStates(tempCheckStates)
    }

    override fun onLoad(isLoadMore: Boolean) {
        StockService.containerStat(
            warehouseId,
            SpUtils.getString(Constant.SP_STOCK_OWNER_ID)
        ).compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<Container>>() {


                override fun onSucceed(t: List<Container>?) {
                    t?.let {
                        val containerList = it.filter {
                            it.container_no != ""
                        }
                        // Stored picks are pruned against the filtered list before it is shown, so
                        // a container missing from this load loses its pick.
                        checkList(containerList)
                        onLoadSuccess(containerList)
                        SpEntityUtil.setContainerList(list)
                    }
                }

                override fun showPageView(): IPageView {
                    return this@SelectContainerListActivity
                }
            })

    }

    private fun checkList(list: List<Container>) {
        val map = LinkedHashMap<String, Container>()
        for (container in list) {
            for ((key, value) in DataUtils.containerCheckStates) {
                if (container.name == key) {
                    map[key] = value
                }
            }
        }

        DataUtils.containerCheckStates = map
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)

        // Toggle by name: at five pending picks an unpicked row gets a Snackbar and is not added,
        // while removing a pick is never blocked.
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

            // Rebuilds the result by walking the list, so picks follow row order and a pending
            // pick whose container is no longer listed is dropped.
            checkStates.clear()
            for (container in list) {
                for ((key, value) in tempCheckStates) {
                    if (container.name == key) {
                        checkStates[key] = value
                    }
                }
            }
            DataUtils.containerCheckStates = checkStates
            finish()
        }
        return super.onOptionsItemSelected(menuItem)
    }

}
