/*
 * Shows the owner categories as a pull-to-refresh list and lets the user pick one, add one or
 * delete one. Loading fills the shared `list`, which the adapter is built on and which every click
 * handler indexes. A row tap returns the chosen `OwnerType` to the caller and closes the screen.
 * The delete button asks for confirmation, calls the delete endpoint, then reloads the whole list.
 */
package cn.solsarex.android.saas.sales.ui.module.cargo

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
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.owner.OwnerType
import cn.solsarex.android.saas.sales.service.CargoManagerService
import cn.solsarex.android.saas.sales.ui.module.customer.CustomerCategoryAddActivity
import cn.solsarex.android.saas.sales.ui.widget.OwnerTypeSelectAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter

import java.io.Serializable

class OwnerTypeSelectActivity : PullToRefreshActivity<OwnerTypeSelectAdapter, OwnerType>() {

    override fun onCreateToolbarTitle(): CharSequence {
        return "货主分类"
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // Registering the delete button's id is what makes `onItemChildClick` fire for it.
        adapter.addChildClickViewIds(R.id.ib_delete)
    }

    override fun onCreateAdapter(): OwnerTypeSelectAdapter {
        // The adapter gets the same `list` instance the activity indexes, so a position from the
        // adapter maps straight to an entry here.
        return OwnerTypeSelectAdapter(list)
    }

    override fun onLoad(isLoadMore: Boolean) {
        CargoManagerService.getCategoryList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<OwnerType>?>() {
                    override fun showPageView(): IPageView {
                        return pageView
                    }

                    override fun onSucceed(t: ListData<OwnerType>?) {
                        // A null response or null inner list skips `onLoadSuccess`, so the rows on
                        // screen stay as they were.
                        t?.list?.let {
                            onLoadSuccess(it)
                        }
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val type: OwnerType = list[position]
        val intent = Intent()
        // The caller reads the chosen category under the key "customerCategory" from the result
        // intent.
        intent.putExtra("customerCategory", type as Serializable)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(0, MENU_ITEM_DEFAULT_ID, 0, "添加").also {
            it.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            it.setIcon(R.drawable.ic_add_white_24dp)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            val intent = Intent(activity, CustomerCategoryAddActivity::class.java)
            // The add screen is opened with plain `startActivity`, so no result comes back here.
            intent.putExtra("type", 1)
            startActivity(intent)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemChildClick(adapter, view, position)
        if (view.id == R.id.ib_delete) {
            showDeleteDialog(position)
        }
    }

    private fun showDeleteDialog(position: Int) {
        // The id is captured now, not the position, because the list can reload while the dialog
        // is open and positions may shift.
        val typeId = list[position].type_id
        MaterialDialog.Builder(this)
                .title("提醒")
                .content("是否删除该分类？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _: MaterialDialog, _: DialogAction ->
                    val index = list.indexOfFirst { it.type_id == typeId }
                    // `indexOfFirst` gives -1 when the category has gone from the list since the
                    // dialog opened, so nothing is deleted.
                    if (index >= 0) {
                        requestDelete(index)
                    }
                }
                .show()
    }

    private fun requestDelete(position: Int) {
        // A null `type_id` is sent as an empty string rather than stopping the request.
        CargoManagerService.deleteCategory(list[position].type_id ?: "")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    override fun onSucceed(t: Any?) {
                        // Reloads the full list from the server instead of removing the row
                        // locally.
                        refresh()
                    }

                })
    }

    override fun getContentResId(): Int {
        return R.layout.layout_pull_to_refresh
    }
}
