/*
 * Lets the user pick a customer category. onLoad fetches pages of 20 from CustomerService and
 * passes them to onLoadSuccess, and the adapter gets the caller's current typeId. A tap returns
 * the chosen entity. The "添加" menu item opens CustomerCategoryAddActivity with request 1, and a
 * RESULT_OK from it makes refresh() fetch the list again.
 */
package cn.solsarex.android.saas.sales.ui.module.customer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CustomerCategory
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.CustomerService
import cn.solsarex.android.saas.sales.ui.widget.CustomerCategoryAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * Customer categories; a tap returns the chosen one in "customerCategory" (request code 4130).
 */
class CustomerCategoryListActivity : PullToRefreshActivity<CustomerCategoryAdapter, CustomerCategory>() {

    override fun onCreateToolbarTitle(): CharSequence = "客户分类"

    override fun onCreateAdapter(): CustomerCategoryAdapter {
        val adapter = CustomerCategoryAdapter(list)
        // The current choice from start goes to the adapter; it is null when the caller has none.
        adapter.selectId = intent.getStringExtra("typeId")
        return adapter
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // Load-more asks onLoad for the page after the rows already held.
        adapter.loadMoreModule.setOnLoadMoreListener { onLoad(true) }
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Page size 20; the third argument is passed as null.
        CustomerService.getCategoryList(listData.getPageStart(isLoadMore), 20, null)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<CustomerCategory>>() {
                    override fun onSucceed(t: ListData<CustomerCategory>?) {
                        onLoadSuccess(t)
                    }

                    override fun showPageView() = pageView
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val intent = Intent()
        // The entity goes into the intent as an extra, which needs it to be Serializable or
        // Parcelable.
        intent.putExtra("customerCategory", list[position])
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // MENU_ITEM_DEFAULT_ID is the id that onOptionsItemSelected matches.
        menu.add(0, MENU_ITEM_DEFAULT_ID, 0, "添加").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            // Request code 1 is local to this screen and is checked only in onActivityResult.
            startActivityForResult(Intent(this, CustomerCategoryAddActivity::class.java), 1)
        }
        // super is called for every item, the add item included.
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a saved category triggers the reload; a cancel leaves the list as it is.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) refresh()
    }

    companion object {
        fun start(activity: Activity, typeId: String?) {
            val intent = Intent(activity, CustomerCategoryListActivity::class.java)
            intent.putExtra("typeId", typeId)
            // The caller's onActivityResult must match this request code, 4130.
            activity.startActivityForResult(intent, 4130)
        }
    }
}
