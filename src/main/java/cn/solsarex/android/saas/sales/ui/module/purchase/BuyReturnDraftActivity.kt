/*
 * Reuses the purchase-return detail screen for a draft return, adding a delete button and
 * rebuilding the goods adapter after each detail update. Deleting needs a confirmation dialog and
 * a fast-double-click check before BuyService.returnDelete runs, and the screen closes when that
 * call succeeds. The body built for saving is the parent's body plus the loaded detail's return_id
 * and buy_id. initDetail is empty and isOpenResumeLoad returns false here.
 */
package cn.solsarex.android.saas.sales.ui.module.purchase

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.BuyReturnBody
import cn.solsarex.android.saas.sales.entity.BuyReturnDetail
import cn.solsarex.android.saas.sales.service.BuyService
import cn.solsarex.android.saas.sales.util.ClickUtils
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.afollestad.materialdialogs.MaterialDialog

class BuyReturnDraftActivity : BuyReturnDetailActivity() {

    override fun onInit(savedInstanceState: Bundle?) {
        super.onInit(savedInstanceState)

        // Both lookups return the same button, which is made visible and wired to the confirmation
        // dialog.
        findViewById<Button>(R.id.btn_delete).visibility = View.VISIBLE
        findViewById<Button>(R.id.btn_delete).setOnClickListener { showDeleteDialog() }
    }

    override fun updateView(detail: BuyReturnDetail) {
        super.updateView(detail)
        // Runs after the parent has applied the detail, so the goods adapter is rebuilt from the
        // latest data on every update.
        this.initGoodsAdapter()
    }

    @SuppressLint("CheckResult")
    private fun showDeleteDialog() {
        // The delete request runs only from the positive button and only when ClickUtils does not
        // report a fast double click, so a quick second tap sends no second request.
        MaterialDialog.Builder(this)
                .title("提示")
                .content("是否删除采购退货单")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _, _ -> if (!ClickUtils.isFastDoubleClick()) requestDelete() }
                .show()
    }

    @SuppressLint("CheckResult")
    private fun requestDelete() {
        // Deletes by the returnId held in the parent; the subscription is tied to the activity's
        // destroy through bindUntilDestroy.
        BuyService.returnDelete(this.returnId).compose(ResponseTransformer.transform())
                .compose(this.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        // Success ends the screen, and the response body is not used.
                        finish()
                    }

                    // The activity is the context for the progress dialog shown during the
                    // request.
                    override fun showProgressDialog(): Context = activity
                })
    }

    override fun isOpenResumeLoad(): Boolean = false

    override fun initDetail() {

    }

    /**
     * Starts from the parent's body; if returnDetail is still null, both identifiers are set to
     * null.
     */
    override fun buildBuyReturnBody(): BuyReturnBody {
        val body = super.buildBuyReturnBody()
        val detail = returnDetail
        body.return_id = detail?.return_id
        body.buy_id = detail?.buy_id
        return body
    }

    companion object {

        fun start(activity: Activity, returnId: String?) {
            val intent = Intent(activity, BuyReturnDraftActivity::class.java)
            intent.putExtra("returnId", returnId)
            // 0x1105 is the request code that BuyReturnListActivity checks in onActivityResult
            // when this is launched from its fragments.
            activity.startActivityForResult(intent, 0x1105)
        }
    }
}
