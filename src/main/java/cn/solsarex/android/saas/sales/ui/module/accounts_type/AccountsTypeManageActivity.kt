/*
 * Lets the user browse account types split into two tabs, search them by name, and open the add
 * screen for a new or existing type. A tab change or any edit of the search text reloads the list
 * from the first page. Each request carries the current type and search text with a page size of
 * 15. The type field is shared state: the tab listener writes it, and both onLoad and the add menu
 * read it.
 */
package cn.solsarex.android.saas.sales.ui.module.accounts_type

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AccountsType
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.TabEntity
import cn.solsarex.android.saas.sales.service.FinanceService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.AccountsTypeManageAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener

import io.reactivex.Flowable
import kotlinx.android.synthetic.main.activity_accounts_type_manage.*

/**
 * 账目类型管理
 */
class AccountsTypeManageActivity : ListActivity<AccountsTypeManageAdapter, AccountsType>() {

    // Tab labels in order; the tab listener maps position 0 to type 2 and position 1 to type 1.
    private val mTitles = listOf("支出", "收入")
    private val mTabEntities = ArrayList<CustomTabEntity>()
    /**2-支出,1-收入**/
    private var type = 2


    override fun onCreateAdapter(): AccountsTypeManageAdapter {
        return AccountsTypeManageAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("账目类型")

        et_search.hint = "搜索账目名称"
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(text: CharSequence) {
                // Any text change restarts paging at the first page instead of appending.
                onLoad(false)
            }
        })

        for (i in mTitles.indices) {
            mTabEntities.add(TabEntity(mTitles[i]))
        }
        tb_layout.setTabData(mTabEntities)

        // Starting on tab 0 agrees with the initial type of 2.
        tb_layout.currentTab = 0
        tb_layout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                type = if (0 == position) 2 else 1
                onLoad(false)
            }

            // Reselecting the current tab does not reload.
            override fun onTabReselect(position: Int) {
            }
        })
    }

    override fun onLoad(isLoadMore: Boolean) {
        val start = listData.getPageStart(isLoadMore)
        FinanceService.getAccountsTypeList(start, 15, null,
                type, et_search.text.toString())
                .compose(ResponseTransformer.transform<ListData<AccountsType>>())
                .flatMap { listDataResponse ->
                    listDataResponse.start = start
                    // The page start is copied onto the response before onLoadSuccess consumes it.
                    Flowable.just(listDataResponse)
                }.compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<AccountsType>>() {
                    override fun showPageView(): IPageView {
                        return this@AccountsTypeManageActivity
                    }

                    override fun onSucceed(data: ListData<AccountsType>?) {
                        onLoadSuccess(data)
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // This local type is the clicked item and shadows the tab's type field.
        val type = adapter.getItem(position) as AccountsType
        // Passes null as the second argument plus the clicked item's payment_type_id, unlike the
        // add menu, which passes a mapped type.
        AccountsTypeAddActivity.start(this, null, type.payment_type_id)
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_accounts_type_manage
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "添加").setIcon(R.drawable.ic_add_white_24dp)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The tab type is mapped before launch: 1 becomes 0 and 2 becomes 1.
            MENU_ITEM_DEFAULT_ID -> AccountsTypeAddActivity.start(this, if (type == 1) 0 else 1)
        }
        return super.onOptionsItemSelected(item)
    }


}
