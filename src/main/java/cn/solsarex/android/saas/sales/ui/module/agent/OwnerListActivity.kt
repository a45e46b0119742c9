/*
 * Shows a searchable, paged list of owners from AgentService. When a row is tapped, it returns
 * that OwnerInfo to the caller as RESULT_OK, together with the product_id and
 * custom_commission_unit it was started with. A caller launches it through one of the companion
 * start methods, which use startActivityForResult, so the pick arrives in the caller's
 * onActivityResult under request code 4132. onInit reads the extras and hooks the search box, and
 * every text change sets keyword and reloads from the first page through onLoad. The add action in
 * the menu opens OwnerDetailActivity without waiting for any result.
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
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.OwnerInfo
import cn.solsarex.android.saas.sales.service.AgentService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.cargo.OwnerDetailActivity
import cn.solsarex.android.saas.sales.ui.widget.OwnerAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

import io.reactivex.Flowable

/**
 * 经过选择结束之后，可以将数据带回列表
 */
class OwnerListActivity : PullToRefreshActivity<OwnerAdapter, OwnerInfo>() {

    /**
     * Search text sent with every request; it stays null until the user first types, so the first
     * load goes out without a keyword.
     */
    private var keyword: String? = null

    /**
     * Each of these two fields is read from the intent only when that extra is present, otherwise
     * it stays null; both are passed back unchanged in the result.
     */
    var custom_commission_unit: String? = null
    var product_id: String? = null

    override fun onInit(savedInstanceState: Bundle?) {
        if (intent.hasExtra("custom_commission_unit")) {
            custom_commission_unit = intent.getStringExtra("custom_commission_unit")
        }
        if (intent.hasExtra("product_id")) {
            product_id = intent.getStringExtra("product_id")
        }

        (findViewById<View>(R.id.et_search) as ClearEditText).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                keyword = s.toString()
                // Passing false asks for a fresh first page, so each keystroke restarts the list
                // instead of appending to it.
                onLoad(false)
            }
        })
    }

    override fun onCreateAdapter(): OwnerAdapter {
        return OwnerAdapter(list)
    }

    override fun onLoad(isLoadMore: Boolean) {
        // pageStart comes from listData and depends on whether this is a refresh or a load-more;
        // the page size sent is fixed at 15.
        val pageStart = listData.getPageStart(isLoadMore)
        AgentService.getOwnerList(pageStart, 15, keyword)
                .compose(ResponseTransformer.transform<ListData<OwnerInfo>>())
                .flatMap { data ->
                    data.start = pageStart
                    // Stamps the returned ListData with the offset it was requested at before
                    // passing it on, so that offset travels with the data into onLoadSuccess.
                    Flowable.just(data)
                }
                .compose<ListData<OwnerInfo>>(bindUntilDestroy<ListData<OwnerInfo>>())
                .subscribe(object : HttpObserver<ListData<OwnerInfo>>() {
                    override fun onSucceed(t: ListData<OwnerInfo>?) {
                        // A null body is ignored and leaves the current list as it is.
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
        // position indexes the activity's own list, the same list handed to OwnerAdapter in
        // onCreateAdapter.
        val info = list[position]
        val intent = Intent()
        intent.putExtra("owner", info)
        intent.putExtra("product_id", product_id)
        intent.putExtra("custom_commission_unit", custom_commission_unit)
        // Extras that were never supplied are put as null, so the caller must cope with a missing
        // product_id or custom_commission_unit.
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
         * context must be an Activity because the cast throws otherwise; this variant sends no
         * extras, so both fields stay null in the opened screen.
         */
        fun start(context: Context) {
            val intent = Intent(context, OwnerListActivity::class.java)
            (context as Activity).startActivityForResult(intent, 4132)
        }

        fun start(context: Context, product_id: String?, custom_commission_unit: String?) {
            val intent = Intent(context, OwnerListActivity::class.java)
            intent.putExtra("product_id", product_id)
            intent.putExtra("custom_commission_unit", custom_commission_unit)
            (context as Activity).startActivityForResult(intent, 4132)
        }
    }
}
