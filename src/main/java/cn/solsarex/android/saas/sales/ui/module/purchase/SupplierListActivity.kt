/*
 * Lists suppliers in pages of 15, filtered by the search box, and returns the tapped supplier to
 * the caller as a result. Both launchers start it for result with request code 4131. startForAll
 * sets isShowAll, which puts a local 全部 entry with an empty supplier_id at the top of the first
 * page. The isReduce flag carries that insertion over to the next load, whose start then moves
 * back one place. In purchase-select mode, a supplier returned from the add screen is passed
 * straight through to the caller.
 */
package cn.solsarex.android.saas.sales.ui.module.purchase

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
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.service.SupplierService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.supplier.SupplierDetailActivity
import cn.solsarex.android.saas.sales.ui.widget.SupplierAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

import io.reactivex.Flowable

class SupplierListActivity : PullToRefreshActivity<SupplierAdapter, Supplier>() {

    companion object {
        /**
         * context must be an Activity because of the cast. isPurchaseSelect is read back only in
         * onActivityResult.
         */
        fun start(context: Context, isPurchaseSelect: Boolean? = false) {
            val intent = Intent(context, SupplierListActivity::class.java)
            intent.putExtra("isPurchaseSelect", isPurchaseSelect)
            (context as Activity).startActivityForResult(intent, 4131)
        }

        fun startForAll(context: Context) {
            val intent = Intent(context, SupplierListActivity::class.java)
            intent.putExtra("isShowAll", true)
            (context as Activity).startActivityForResult(intent, 4131)
        }
    }

    /**
     * Stays null until the first text change and is sent to the list request as it is.
     */
    private var keyword: String? = null
    private var isShowAll = false
    /**
     * Set when a first page gets the 全部 entry. Cleared once the next load with a start above zero
     * has moved that start back by one.
     */
    private var isReduce = false

    override fun onInit(savedInstanceState: Bundle?) {
        isShowAll = intent.getBooleanExtra("isShowAll", false)
        (findViewById<View>(R.id.et_search) as ClearEditText).addTextChangedListener(object : SimpleTextWatcher() {
            // Each edit starts onLoad(false), a fresh load rather than a load-more.
            override fun onTextChange(s: CharSequence?) {
                keyword = s.toString()
                onLoad(false)
            }
        })
    }

    override fun onCreateAdapter(): SupplierAdapter = SupplierAdapter(list)

    override fun onLoad(isLoadMore: Boolean) {
        var start = listData.getPageStart(isLoadMore)
        // The keyword is captured here so the response can be checked against the keyword current
        // when it arrives.
        val requestKeyword = keyword
        // 首页插入了“全部”项，加载下一页时起始位置回退一位
        if (isShowAll && start > 0 && isReduce) {
            // For example, a computed start of 16 is requested as 15.
            start--
            isReduce = false
        }
        SupplierService.list(start, 15, requestKeyword, "0")
                .compose(ResponseTransformer.transform())
                .flatMap { listData ->
                    listData.start = start
                    Flowable.just(listData)
                }
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Supplier>>() {
                    override fun onSucceed(t: ListData<Supplier>?) {
                        // Late responses are dropped. If the "a" search returns after the box
                        // already reads "ab", its page is ignored.
                        if (null != t && requestKeyword == keyword) {
                            // The entry is inserted before onLoadSuccess, so the adapter shows it
                            // at index 0.
                            if (t.pageStart == 0 && isShowAll) {
                                isReduce = true
                                val supplier = Supplier()
                                supplier.supplier_id = ""
                                supplier.name = "全部"
                                t.list.add(0, supplier)
                            }
                            onLoadSuccess(t)
                        }
                    }

                    override fun showPageView(): IPageView = pageView
                })
    }

    override fun getToolbarTitle(): CharSequence = "请选择供应商"

    override fun getContentResId(): Int = R.layout.layout_search_pull_to_refresh

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // The tapped entry may be the 全部 item, whose supplier_id is empty.
        val supplier = list[position]
        val intent = Intent()
        intent.putExtra("supplier", supplier)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val menuItem = menu.add(0, MENU_ITEM_DEFAULT_ID, 0, "添加")
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        menuItem.setIcon(R.drawable.ic_add_white_24dp)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            // Opens the add-supplier screen with null. Its result is handled in onActivityResult.
            SupplierDetailActivity.start(this, null)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // isPurchaseSelect is read from this screen's own launch intent, not from data. A supplier
        // returned under 4183 is then sent back to the caller unchanged.
        if (requestCode == 4183 && data != null && intent.getBooleanExtra("isPurchaseSelect", false)) {
            val supplier = data.getSerializableExtra("supplier") as Supplier
            val intent = Intent()
            intent.putExtra("supplier", supplier)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }
}
