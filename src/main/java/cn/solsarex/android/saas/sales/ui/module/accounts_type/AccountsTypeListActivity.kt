/*
 * Searchable, paged list of accounts types that returns the tapped item to the caller. onInit
 * reads the title and type filter from the intent and wires the search box so each text change
 * stores keyword and refreshes. The base class then calls onLoad, which asks FinanceService for a
 * page of 15 with the current type and keyword. The response is stamped with its start offset and
 * handed to updateView, which sets the preselected id and passes the data on. A menu item opens
 * AccountsTypeAddActivity with the matching type.
 */
package cn.solsarex.android.saas.sales.ui.module.accounts_type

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
import cn.solsarex.android.saas.sales.entity.AccountsType
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.FinanceService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.AccountsTypeAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

import io.reactivex.Flowable

import kotlinx.android.synthetic.main.activity_accounts_type_list.*

open class AccountsTypeListActivity : PullToRefreshActivity<AccountsTypeAdapter, AccountsType>() {

    // Type filter sent to the server, where null means no filter.
    var type: Int? = -1
    protected var keyword: String? = null
    // Controls whether the add menu item is shown. It is true here and is protected so subclasses
    // can change it.
    protected var isSelect = true

    override fun onInit(savedInstanceState: Bundle?) {
        if (intent.hasExtra("title")) {
            setToolbarTitle(intent.getStringExtra("title"))
            et_search.setHint("搜索${intent.getStringExtra("title")}")
        } else {
            setToolbarTitle("选择账目类型")
            et_search.setHint("搜索账目类型")
        }

        // getIntExtra gives -1 when the extra is missing, and -1 becomes null so the request
        // carries no type filter.
        type = intent.getIntExtra("type", -1)
        if (type == null || type == -1) {
            type = null
        }

        // Each edit stores the text as keyword and calls refresh(), so the list is queried again
        // as the user types.
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                keyword = s.toString()
                refresh()
            }
        })
    }

    override fun onCreateAdapter(): AccountsTypeAdapter {
        return AccountsTypeAdapter(list)
    }

    override fun getContentResId(): Int {
        return R.layout.activity_accounts_type_list
    }

    // getPageStart picks the offset from listData depending on whether this is a load-more or a
    // fresh load.
    override fun onLoad(isLoadMore: Boolean) {
        getAccountsTypeList(listData.getPageStart(isLoadMore))
    }

    private fun getAccountsTypeList(start: Int) {
        // Fetches 15 items from start with the current type and keyword. The flatMap copies start
        // onto the response so onLoadSuccess knows which page it received.
        FinanceService.getAccountsTypeList(start, 15, "0", type, keyword)
                .compose(ResponseTransformer.transform())
                .flatMap { data ->
                    data.start = start
                    Flowable.just(data)
                }
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<AccountsType>>() {
                    override fun showPageView(): IPageView? {
                        return this@AccountsTypeListActivity
                    }

                    override fun onSucceed(data: ListData<AccountsType>) {
                        updateView(data)
                    }
                })
    }

    // Open so subclasses can change how results are shown. It gives the adapter the preselected id
    // from the intent before handing the data to onLoadSuccess.
    open fun updateView(data: ListData<AccountsType>?) {
        adapter.selectId = intent.getStringExtra("selectId")
        onLoadSuccess(data)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // Returns the tapped item under "accountsType" with RESULT_OK and closes the list.
        val accountsType = list[position]
        val intent = Intent()
        intent.putExtra("accountsType", accountsType)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (isSelect)  menu.add(0, MENU_ITEM_DEFAULT_ID, 0, "添加")?.apply {
            setIcon(R.drawable.ic_add_white_24dp)
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            // Maps the list filter to the add screen's index. Type 1 opens it on income (0), while
            // 2 or no filter opens it on expense (1).
            AccountsTypeAddActivity.start(this, if (type == 1) 0 else 1)
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        fun start(activity: Activity, type: Int, selectId: String?) {
            activity.startActivityForResult(Intent(activity, AccountsTypeListActivity::class.java)
                    .putExtra("type", type)
                    .putExtra("selectId", selectId),
                    4119)
        }

        /**
         * Same as the starter above with the same request code, but also sets the toolbar title
         * and search hint from title.
         */
        fun start(activity: Activity, type: Int, title: String, selectId: String?) {
            activity.startActivityForResult(Intent(activity, AccountsTypeListActivity::class.java)
                    .putExtra("type", type)
                    .putExtra("title", title)
                    .putExtra("selectId", selectId),
                    4119)
        }
    }
}
