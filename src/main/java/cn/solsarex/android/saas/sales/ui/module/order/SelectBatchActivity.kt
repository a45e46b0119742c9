/*
 * Lets the user tick batches of one warehouse, page by page, with a search on batch number, and
 * hands the ticked set back. star packs the current selection and the warehouse id into the
 * intent, and onInit takes the selection back out. That same list object is then given to
 * BatchAdapter, so the ticks drawn by convert and the toggles made in onItemClick work on one
 * shared set. Each keystroke reloads from the first page with the new keyword, and the menu item
 * closes the screen with the result.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.StockProductBatchEntity
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import kotlinx.android.synthetic.main.layout_search_pull_to_refresh.*

/**
 * Picks several stock batches (批次) of a warehouse, e.g. as a sales-history filter. Rows toggle;
 * "确定" returns the picked batches under RESULT_selectedBatchEntityList with request code 4627.
 */
class SelectBatchActivity : PullToRefreshActivity<SelectBatchActivity.BatchAdapter, StockProductBatchEntity>() {

    companion object {
        const val RESULT_selectedBatchEntityList = "selectedBatchEntityList"

        /**
         * A null selectedList is sent as an empty list, so onInit always finds a list under
         * "selectedList".
         */
        fun star(activity: Activity, selectedList: ArrayList<StockProductBatchEntity>?, warehouseId: String?) {
            val intent = Intent(activity, SelectBatchActivity::class.java)
            intent.putExtra("selectedList", selectedList ?: ArrayList<StockProductBatchEntity>())
            intent.putExtra("warehouse_id", warehouseId)
            activity.startActivityForResult(intent, 4627)
        }
    }

    // selected is the activity's own list, passed by reference. Rows are matched by batch_number,
    // not by object identity, so a batch read from the intent equals the same batch loaded from a
    // later page.
    class BatchAdapter(data: MutableList<StockProductBatchEntity>, val selected: ArrayList<StockProductBatchEntity>) :
            BaseQuickAdapter<StockProductBatchEntity, BaseViewHolder>(R.layout.item_select_batch, data) {
        override fun convert(holder: BaseViewHolder, item: StockProductBatchEntity) {
            holder.setText(R.id.tv_batch_number, item.batch_number)
                    .setText(R.id.tv_owner_name, item.owner_name)
                    .setVisible(R.id.iv_select, selected.any { it.batch_number == item.batch_number })
        }
    }

    // onInit replaces this with the list from the intent. That must happen before onCreateAdapter
    // runs, or the adapter keeps this empty list and no row shows a tick.
    private var selected = ArrayList<StockProductBatchEntity>()
    // Current search text; it starts empty and is sent as the keyword on every load.
    private var keyword = ""

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("选择批次")
        @Suppress("UNCHECKED_CAST")
        (intent.getSerializableExtra("selectedList") as? ArrayList<StockProductBatchEntity>)?.let { selected = it }
        et_search.hint = "搜索批次号"
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                keyword = s.toString()
                onLoad(false)
            }
        })
    }

    override fun onCreateAdapter(): BatchAdapter = BatchAdapter(list, selected)

    override fun getContentResId(): Int = R.layout.layout_search_pull_to_refresh

    override fun onLoad(isLoadMore: Boolean) {
        // Fetches 15 rows from start. The start is written onto the returned ListData before
        // onLoadSuccess, so the page offset travels with the data.
        val start = listData.getPageStart(isLoadMore)
        StockService.getProductBatchList(start, 15, warehouse_id = intent.getStringExtra("warehouse_id"), keyword = keyword)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<StockProductBatchEntity>>() {
                    override fun showPageView(): IPageView = this@SelectBatchActivity

                    override fun onSucceed(t: ListData<StockProductBatchEntity>?) {
                        t?.let {
                            it.start = start
                            onLoadSuccess(it)
                        }
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val item = list[position]
        // Toggles by batch number: if removeAll drops any entry, the batch was ticked and is now
        // unticked; otherwise it is added. For example, if selected holds B1, tapping B1 leaves
        // the list empty, and tapping it again adds B1 back.
        if (!selected.removeAll { it.batch_number == item.batch_number }) selected.add(item)
        // Only the tapped row is redrawn, so its tick follows the change.
        adapter.notifyItemChanged(position)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "确定").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            // An empty pick goes back as null, which clears the caller's batch filter.
            setResult(RESULT_OK, Intent().putExtra(RESULT_selectedBatchEntityList, if (selected.isEmpty()) null else selected))
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
