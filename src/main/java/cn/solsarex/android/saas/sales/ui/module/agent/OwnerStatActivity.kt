/*
 * Lists owner statistics from StockService for a warehouse and product, filtered by a search
 * keyword. It hands the tapped OwnerInfo back to the caller as RESULT_OK along with product_id. It
 * is launched with startActivityForResult under request code 4132, so the caller receives the pick
 * in onActivityResult. onInit reads product_id and warehouseId from the intent and wires the
 * search box so that every edit reloads the list. Each load fetches the whole result in one
 * request rather than page by page.
 */
package cn.solsarex.android.saas.sales.ui.module.agent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.OwnerInfo
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.cargo.OwnerDetailActivity
import cn.solsarex.android.saas.sales.ui.widget.OwnerAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 经过选择结束之后，可以将数据带回列表
 */
class OwnerStatActivity : PullToRefreshActivity<OwnerAdapter, OwnerInfo>() {
    /**
     * Search filter; it stays null until the user types, so the first request carries no keyword.
     */
    private var keyword: String? = null

    var product_id: String? = null
    /**
     * Used only as a query filter for ownerStat; it is not returned in the result.
     */
    var warehouseId: String? = null

    override fun onInit(savedInstanceState: Bundle?) {
        if (intent.hasExtra("product_id")) {
            product_id = intent.getStringExtra("product_id")
        }

        if (intent.hasExtra("warehouseId")) {
            warehouseId = intent.getStringExtra("warehouseId")
        }

        (findViewById<View>(R.id.et_search) as ClearEditText).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                keyword = s.toString()
                // Each keystroke triggers a full reload with the new keyword.
                onLoad(false)
            }
        })
    }

    override fun onCreateAdapter(): OwnerAdapter {
        return OwnerAdapter(list)
    }

    override fun onLoad(isLoadMore: Boolean) {
        // isLoadMore is ignored: every call requests the full list for the current warehouseId,
        // keyword and product_id, so a load-more repeats the same query.
        StockService.ownerStat(warehouseId, keyword, product_id)
                .compose(ResponseTransformer.transform<List<OwnerInfo>>())
                .compose<List<OwnerInfo>>(bindUntilDestroy<List<OwnerInfo>>())
                .subscribe(object : HttpObserver<List<OwnerInfo>>() {
                    override fun onSucceed(t: List<OwnerInfo>?) {
                        // A null list is ignored; a non-null one, even an empty one, is passed to
                        // onLoadSuccess.
                        if (t != null) {
                            onLoadSuccess(t)
                        }
                    }

                    override fun showPageView(): IPageView {
                        return pageView
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val info = list[position]
        val intent = Intent()
        intent.putExtra("owner", info)
        // Only owner and product_id go back; warehouseId stays with this screen.
        intent.putExtra("product_id", product_id)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun getToolbarTitle(): CharSequence? {
        return "货主列表"
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val item = menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "添加")
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        item.setIcon(R.drawable.ic_add_white_24dp)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            val intent = Intent(activity, OwnerDetailActivity::class.java)
            startActivity(intent)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getContentResId(): Int = R.layout.layout_search_pull_to_refresh

    companion object {

        /**
         * The cast requires an Activity; without extras, product_id and warehouseId stay null and
         * only the keyword narrows the query.
         */
        fun start(context: Context) {
            val intent = Intent(context, OwnerStatActivity::class.java)
            (context as Activity).startActivityForResult(intent, 4132)
        }

        fun start(context: Context, product_id: String?, warehouseId: String?) {
            val intent = Intent(context, OwnerStatActivity::class.java)
            intent.putExtra("product_id", product_id)
            intent.putExtra("warehouseId", warehouseId)
            (context as Activity).startActivityForResult(intent, 4132)
        }
    }
}
