/*
 * Shows a paged, pull-to-refresh list of plastic boxes fetched through PlasticBoxService and links
 * each entry to BoxAddActivity. The base class calls onLoad for refreshes and for further pages,
 * and this class passes each page back through onLoadSuccess. Tapping a row opens the editor with
 * that box's id. The add menu item opens it with no id, which puts it in create mode.
 */
package cn.solsarex.android.saas.sales.ui.module.box

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.service.PlasticBoxService
import cn.solsarex.android.saas.sales.ui.widget.BoxManageAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

class BoxManageActivity : PullToRefreshActivity<BoxManageAdapter, PlasticBox>() {

    override fun onCreateAdapter(): BoxManageAdapter {
        return BoxManageAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("胶筐管理")
    }

    /**
     * Asks listData for the offset of the first or the next page, requests 15 rows from there, and
     * writes that offset onto the response before passing it to onLoadSuccess. A null response
     * skips onLoadSuccess.
     */
    override fun onLoad(isLoadMore: Boolean) {
        val start = listData.getPageStart(isLoadMore)
        PlasticBoxService.list(start, 15, null)
                .compose(ResponseTransformer.transform()).compose(bindUntilDestroy<ListData<PlasticBox>>())
                .subscribe(object : HttpObserver<ListData<PlasticBox>>() {
                    override fun onSucceed(data: ListData<PlasticBox>?) {
                        data?.apply {
                            this.start = start
                            onLoadSuccess(this)
                        }
                    }

                    override fun showPageView(): IPageView {
                        return this@BoxManageActivity
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // BoxAddActivity.start uses startActivityForResult with request code 4099, so this
        // activity is the one that receives the editor's result.
        val box = adapter.getItem(position) as PlasticBox
        BoxAddActivity.start(this@BoxManageActivity, box.metarial_id)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val item = menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "添加")
        item.setIcon(R.drawable.ic_add_white_24dp)
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            MENU_ITEM_DEFAULT_ID -> {
                // No id is passed, so the editor opens in create mode with a display order of 100.
                BoxAddActivity.start(this)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_box_manage
    }
}
