/*
 * Draft view of a transfer order, built on the detail screen it extends. It adds a delete button
 * that asks for confirmation, deletes the draft through AllotService and then closes the screen.
 * It stamps the draft's id onto the save body. It also applies the results returned by the
 * warehouse, goods and account pickers to the shared fields and views it inherits.
 */
package cn.solsarex.android.saas.sales.ui.module.allot

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.AllotOrderGoods
import cn.solsarex.android.saas.sales.entity.AllotOrderSaveBody
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.service.AllotService
import cn.solsarex.android.saas.sales.util.Constant

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

/**
 * 调拨单草稿详情页面
 */

class AllotOrderDraftActivity : AllotOrderDetailActivity() {

    companion object {
        fun start(activity: Activity, id: String) {
            // The draft id is passed as the "id" extra. No request code is used, so the caller
            // gets no result back.
            activity.startActivity(Intent(activity, AllotOrderDraftActivity::class.java).apply { putExtra("id", id) })
        }
    }

    override fun getToolbarTitle(): CharSequence = "调拨草稿"

    override fun onInit(savedInstanceState: Bundle?) {
        super.onInit(savedInstanceState)

        // The delete button is made visible only here, so it appears on drafts but not on the base
        // detail screen.
        findViewById<Button>(R.id.btn_delete).visibility = View.VISIBLE
        findViewById<Button>(R.id.btn_delete).setOnClickListener {
            showDeleteDialog()
        }
    }

    override fun isOpenResumeLoad(): Boolean = false

    private fun showDeleteDialog() {
        MaterialDialog.Builder(this)
                .title("提醒")
                .content("是否删除该调拨单？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _: MaterialDialog, _: DialogAction -> requestDelete() }
                .show()
    }

    private fun requestDelete() {
        // The observer's only success action is to finish the screen. On failure the screen stays
        // open and no result is set.
        AllotService.delete(id)
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {

                    override fun onSucceed(t: Any?) {
                        finish()
                    }

                    // This activity serves as the context for the progress dialog while the delete
                    // request runs.
                    override fun showProgressDialog(): Context {
                        return activity
                    }
                })
    }

    override fun buildBody(): AllotOrderSaveBody {
        // The parent builds the body from the current screen state, and this override adds
        // allot_id so the saved body refers to this draft.
        return super.buildBody().apply { allot_id = this@AllotOrderDraftActivity.id }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //转出仓库
        if (requestCode == 4137 && data != null) {
            // A picker result is handled only when it returns an intent. The resultCode is not
            // checked.
            val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
            // Picking the same outgoing warehouse again changes nothing. Picking a different one
            // clears the selected goods, so goods chosen for the old warehouse do not carry over.
            if (warehouseOut != warehouse) {
                warehouseOut = warehouse
                findViewById<TextView>(R.id.tv_warehouse_out).text = warehouse.name
                selectedList.clear()
                selectedAdapter.notifyDataSetChanged()
            }
        }
        //转入仓库
        else if (requestCode == 4144 && data != null) {
            val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
            // If the incoming warehouse equals the outgoing one, a toast is shown and warehouseIn
            // keeps its previous value.
            if (warehouseOut == warehouse) {
                ToastUtils.show("请选择不同仓库")
            }
            else {
                warehouseIn = warehouse
                findViewById<TextView>(R.id.tv_warehouse_in).text = warehouse.name
            }
        }
        //选择商品
        else if (requestCode == 4116 && data != null) {
            val goodsList = data.getSerializableExtra("goodsList") as ArrayList<AllotOrderGoods>
            // The returned list replaces the selection instead of being added to it.
            selectedList.clear()
            selectedList.addAll(goodsList)
            selectedAdapter.notifyDataSetChanged()
        }

        else if (requestCode == Constant.REQUEST_CODE_ACCOUNT_LIST && data != null) {
            account = data.getSerializableExtra("account") as Account
            // The account is stored first, and its name is then shown in the account field.
            findViewById<TextView>(R.id.tv_account).text = account?.name
        }
    }
}
