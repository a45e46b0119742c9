/*
 * Lets the user pick an owner from a paged, searchable list and returns the choice to the caller
 * as the activity result. The companion starters put the options into the intent. onInit reads
 * those options and wires the search box. onLoad fetches pages from CargoManagerService and, in
 * show-all mode, adds a synthetic 全部 entry at the top of the first page. Tapping a row returns
 * that owner with the echoed product_id and custom_commission_unit. A result for request code 4450
 * can also end the screen when it was opened in agent-select mode.
 */
package cn.solsarex.android.saas.sales.ui.module.common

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
import cn.solsarex.android.saas.sales.entity.owner.Owner
import cn.solsarex.android.saas.sales.service.CargoManagerService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.cargo.OwnerDetailActivity
import cn.solsarex.android.saas.sales.ui.widget.OwnerSelectAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

import io.reactivex.Flowable

import java.io.Serializable

class OwnerSelectActivity : PullToRefreshActivity<OwnerSelectAdapter, Owner>() {

    private var isShowAll = false // 显示全部
    private var isReduce = false // 首页插入了“全部”项，下一页的起始位置需减一

    /**
     * Search text from the box; it is null until the user types and is sent as it stands with
     * every page request.
     */
    private var keyword: String? = null
    /**
     * This and custom_commission_unit are read from the intent only when the extra is present.
     * Loading never uses them; they are echoed back unchanged in the selection result.
     */
    var product_id: String? = null
    var custom_commission_unit: String? = null

    override fun onCreateAdapter(): OwnerSelectAdapter {
        // Id of the owner to mark as selected in the adapter; it is null when the caller passed
        // none.
        val selectId = intent.getStringExtra("selectId")
        return OwnerSelectAdapter(list, selectId)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        if (intent.hasExtra("custom_commission_unit")) {
            custom_commission_unit = intent.getStringExtra("custom_commission_unit")
        }

        if (intent.hasExtra("product_id")) {
            product_id = intent.getStringExtra("product_id")
        }

        if (intent.hasExtra("isShowAll")) {
            isShowAll = intent.getBooleanExtra("isShowAll", false)
        }

        val et_search: ClearEditText = findViewById(R.id.et_search)
        et_search.setHint("搜索货主名称")
        // Every text change, including clearing the box, stores the keyword and reloads with
        // isLoadMore false, so the list follows the current search.
        findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(charSequence: CharSequence) {
                keyword = charSequence.toString()
                onLoad(false)
            }
        })
    }

    override fun onLoad(isLoadMore: Boolean) {
        var start = listData.getPageStart(isLoadMore)
        // The offset is decremented at most once per first page. isReduce is set when a first page
        // gets the extra row and is cleared by the next load-more that uses it, so later pages are
        // not shifted again.
        if (isShowAll && start > 0 && isReduce) {
            start--
            isReduce = false
        }
        // Requests 15 owners from the computed offset, filtered by the current keyword.
        CargoManagerService.list(start, 15, keyword, "0")
                .compose(ResponseTransformer.transform())
                .flatMap { listDataResp ->
                    listDataResp.start = start
                    Flowable.just(listDataResp)
                }
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Owner>>() {
                    override fun onSucceed(t: ListData<Owner>?) {
                        if (t != null) {
                            // The synthetic entry is inserted only when the response reports page
                            // start 0 and show-all mode is on, so it appears once at the top.
                            if (t.pageStart == 0 && isShowAll) {
                                isReduce = true
                                t.list.add(0, Owner("", "全部"))

                            }
                            onLoadSuccess(t)
                        }
                    }

                    override fun showPageView(): IPageView {
                        return pageView
                    }
                })
    }

    /**
     * The tapped row, which can be the synthetic 全部 entry, is returned as a Serializable owner
     * extra. It goes back with product_id and custom_commission_unit, and the screen closes with
     * RESULT_OK.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val item = list[position]
        val i = Intent()
        i.putExtra("owner", item as Serializable)
        i.putExtra("product_id", product_id)
        i.putExtra("custom_commission_unit", custom_commission_unit)
        setResult(Activity.RESULT_OK, i)
        finish()
    }

    override fun getContentResId(): Int {
        return R.layout.activity_owner_select
    }

    override fun getToolbarTitle(): CharSequence? {
        return "货主列表"
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The add action uses MENU_ITEM_DEFAULT_ID so that onOptionsItemSelected can recognise it.
        val menuItem = menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "添加")
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        menuItem.setIcon(R.drawable.ic_add_white_24dp)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == MENU_ITEM_DEFAULT_ID) {
            // Opens owner creation without closing this list; the super call still runs for every
            // menu item.
            OwnerDetailActivity.createNew(activity)
        }
        return super.onOptionsItemSelected(menuItem)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only when the screen was opened with isAgentSelect true. The returned ownerId and
        // ownerName then become the selected owner, and the screen finishes at once; any other
        // result is ignored.
        if (requestCode == 4450 && data != null) {
            val isAgentSelect = intent.getBooleanExtra("isAgentSelect", false)
            if (isAgentSelect) {
                val ownerId = data.getStringExtra("ownerId")
                val ownerName = data.getStringExtra("ownerName")
                val owner = Owner(ownerId, ownerName)
                val i = Intent()
                i.putExtra("owner", owner as Serializable)
                setResult(Activity.RESULT_OK, i)
                finish()
            }
        }
    }

    companion object {
        /**
         * All three starters use request code 4132 and cast context to Activity, so context must
         * be an Activity. isAgentSelect is stored boxed, and a null value reads back as false.
         */
        fun start(context: Context, isAgentSelect: Boolean? = false, selectId: String? = null) {
            val i = Intent(context, OwnerSelectActivity::class.java)
            i.putExtra("isAgentSelect", isAgentSelect as Serializable?)
            i.putExtra("selectId", selectId)
            (context as Activity).startActivityForResult(i, 4132)
        }


        /**
         * Show-all mode, with no preselected owner and no product extras.
         */
        fun startForAll(context: Context) {
            val i = Intent(context, OwnerSelectActivity::class.java)
            i.putExtra("isShowAll", true)
            (context as Activity).startActivityForResult(i, 4132)
        }

        /**
         * The product_id and custom_commission_unit passed here travel through the list and come
         * back with the selection.
         */
        fun start(context: Context, product_id: String?, custom_commission_unit: String?) {
            val i = Intent(context, OwnerSelectActivity::class.java)
            i.putExtra("product_id", product_id)
            i.putExtra("custom_commission_unit", custom_commission_unit)
            (context as Activity).startActivityForResult(i, 4132)
        }
    }

}
