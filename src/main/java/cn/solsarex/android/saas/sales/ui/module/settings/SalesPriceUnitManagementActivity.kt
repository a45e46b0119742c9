/*
 * Lists the price units from SystemConfigService and lets the user add, edit or delete them. The
 * toolbar "新增" item and each row's edit icon open SalesPriceUnitAddDialog, and the delete icon
 * opens a confirmation dialog. Each of the three write requests, once it succeeds, shows a toast
 * and calls onLoad(false) to fetch the whole list again. Every request is composed with
 * ResponseTransformer and bindUntilDestroy in the same order.
 */
package cn.solsarex.android.saas.sales.ui.module.settings

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.SalesPriceUnitManagementEntity
import cn.solsarex.android.saas.sales.service.SystemConfigService
import cn.solsarex.android.saas.sales.ui.view.dialog.SalesPriceUnitAddDialog
import cn.solsarex.android.saas.sales.ui.widget.SalesPriceUnitManagementAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter

class SalesPriceUnitManagementActivity : ListActivity<SalesPriceUnitManagementAdapter, SalesPriceUnitManagementEntity>() {


    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("计价单位管理")

        // Registers the two icon ids so taps on them reach onItemChildClick, which tells them
        // apart by view id.
        adapter.addChildClickViewIds(R.id.iv_delete, R.id.iv_edit)
    }

    override fun onCreateAdapter(): SalesPriceUnitManagementAdapter {
        return SalesPriceUnitManagementAdapter(list)
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Fetches the complete unit list whatever isLoadMore is, and page state is shown through
        // the activity's pageView.
        SystemConfigService.getComputePriceUnitList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<SalesPriceUnitManagementEntity>>() {
                    override fun showPageView(): IPageView? {
                        return this@SalesPriceUnitManagementActivity.pageView
                    }

                    override fun onSucceed(t: ListData<SalesPriceUnitManagementEntity>?) {
                        // A null response or a null list skips onLoadSuccess, so the rows already
                        // shown stay as they are.
                        t?.list?.let { onLoadSuccess(it) }
                    }
                })
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemChildClick(adapter, view, position)

        // The cast allows null; with no item both values below become null and are passed on as
        // such.
        val item = adapter.getItem(position) as SalesPriceUnitManagementEntity?
        when (view.id) {
            R.id.iv_delete -> showDeleteDialog(item?.unit_id)

            R.id.iv_edit -> showSalesPriceUnitAddDialog(item?.unit_id, item?.unit_name)
        }
    }

    /**
     * Serves both adding and editing: from the menu, unitId and name are null; from a row, they
     * are that row's values. The dialog reports through isEdit which request to send, and unitId
     * is captured here for the edit case.
     */
    private fun showSalesPriceUnitAddDialog(unitId: String?, name: String?) {
        val dialog = SalesPriceUnitAddDialog.newInstance(name)
        dialog.setRightListener(object : SalesPriceUnitAddDialog.RightListener {
            override fun onClick(unitName: String, isEdit : Boolean) {
                if (isEdit) updateComputePriceUnit(unitId, unitName)
                else addComputePriceUnit(unitName)
                // This runs as soon as the request is started, before the server answers; the
                // updated rows come later from onLoad(false) in the success handler.
                adapter.notifyDataSetChanged()
            }
        })
        dialog.show(supportFragmentManager, "dialog")
    }

    private fun showDeleteDialog(unitId: String?) {
        MaterialDialog.Builder(this)
                .title("提示")
                .content("是否确定删除计价单位？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    // Only the positive button deletes; the negative button has no callback and
                    // just closes the dialog.
                    override fun onClick(dialog: MaterialDialog, action: DialogAction) {
                        deleteComputePriceUnit(unitId)
                    }
                })
                .show()
    }

    private fun addComputePriceUnit(unitName : String) {
        SystemConfigService.addComputePriceUnit(unitName)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("添加成功")
                        onLoad(false)
                    }
                })
    }

    private fun updateComputePriceUnit(unitId: String?, unitName : String) {
        SystemConfigService.updateComputePriceUnit(unitId, unitName)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("编辑成功")
                        onLoad(false)
                    }
                })
    }

    private fun deleteComputePriceUnit(unitId: String?) {
        SystemConfigService.deleteComputePriceUnit(unitId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("删除成功")
                        onLoad(false)
                    }
                })
    }

    @SuppressLint("InlinedApi")
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // MENU_ITEM_DEFAULT_ID ties this item to the branch in onOptionsItemSelected, and
        // SHOW_AS_ACTION_ALWAYS keeps it as an icon in the toolbar.
        val item = menu.add(0, MENU_ITEM_DEFAULT_ID, 0, "新增")
        item.setIcon(R.drawable.ic_add_white_24dp)
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // A null id and a null name open the dialog for a new unit.
            MENU_ITEM_DEFAULT_ID -> showSalesPriceUnitAddDialog(null, null)
        }
        // The super result is returned for every item, including the one handled here.
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_sales_price_unit_management
    }
}
