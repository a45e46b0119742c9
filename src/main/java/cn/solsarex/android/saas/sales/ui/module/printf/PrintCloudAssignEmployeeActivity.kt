/*
 * Lists the shop's employees for one cloud printer and posts the ticked ones back as that
 * printer's users. start() passes the shop and printer ids as extras and opens the screen for
 * request code 4498. onLoad pages the list 15 rows at a time. A tap flips a row's checked flag in
 * place, and save sends the checked user ids in one request, returning RESULT_OK on success.
 */
package cn.solsarex.android.saas.sales.ui.module.printf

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
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.PrintCloudAssignEmployeeEntity
import cn.solsarex.android.saas.sales.service.PrintService
import cn.solsarex.android.saas.sales.ui.widget.PrintCloudAssignEmployeeAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 云打印机分配员工: 列出门店员工 (checked "1" 为已分配), 点选切换, 保存时提交勾选的员工
 */
class PrintCloudAssignEmployeeActivity : PullToRefreshActivity<PrintCloudAssignEmployeeAdapter, PrintCloudAssignEmployeeEntity>() {

    /**
     * Read from the "shop_id" and "id" extras in onInit; either may be null if the caller left it
     * out.
     */
    private var shopId: String? = null
    private var printerId: String? = null
    /**
     * Blocks a second save until the first request's onFinish.
     */
    private var mSaveFlag = false

    override fun onCreateToolbarTitle(): CharSequence {
        return "分配员工"
    }

    override fun onCreateAdapter(): PrintCloudAssignEmployeeAdapter {
        return PrintCloudAssignEmployeeAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        shopId = intent.getStringExtra("shop_id")
        printerId = intent.getStringExtra("id")
    }

    override fun onLoad(isLoadMore: Boolean) {
        // The page start comes from listData, based on whether this load appends or refreshes.
        val start = listData.getPageStart(isLoadMore)
        PrintService.getPrintCloudAssignEmployeeList(start, 15, null, shopId, printerId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<PrintCloudAssignEmployeeEntity>>() {
                override fun onSucceed(t: ListData<PrintCloudAssignEmployeeEntity>?) {
                    t?.let {
                        // The reply's start is overwritten with the requested offset, so
                        // onLoadSuccess places the page by what was asked for.
                        it.start = start
                        onLoadSuccess(it)
                    }
                }

                // Gives the observer this screen's pageView for its loading and error states.
                override fun showPageView(): IPageView? {
                    return pageView
                }
            })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = list[position]
        // Any value other than "1", null included, becomes "1"; only "1" turns into "0".
        item.checked = if (item.checked == "1") "0" else "1"
        // Only the tapped row is redrawn.
        adapter.notifyItemChanged(position)
    }

    private fun save() {
        if (mSaveFlag) return
        mSaveFlag = true
        // Only loaded rows count. Rows with a null user_id are dropped, and the rest are
        // comma-joined: checked users 7 and 9 give "7,9".
        val ids = list.filter { it.checked == "1" }.mapNotNull { it.user_id }.joinToString(",")
        PrintService.addPrinterCloudUser(ids, printerId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun showProgressDialog(): Context = activity

                override fun onSucceed(t: Any?) {
                    ToastUtils.show("保存成功")
                    // Tells the caller of request 4498 that the assignment changed.
                    setResult(Activity.RESULT_OK)
                    finish()
                }

                override fun onFinish() {
                    // Cleared on every outcome, so a failed save can be retried.
                    mSaveFlag = false
                }
            })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "保存").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) save()
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * A null context starts nothing. Results come back under request code 4498, which
         * PrintfSettingActivity checks.
         */
        fun start(context: Activity?, shopId: String?, id: String?) {
            val intent = Intent(context, PrintCloudAssignEmployeeActivity::class.java)
            intent.putExtra("shop_id", shopId)
            intent.putExtra("id", id)
            context?.startActivityForResult(intent, 4498)
        }
    }
}
