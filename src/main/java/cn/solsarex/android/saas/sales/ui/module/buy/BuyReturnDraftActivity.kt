/*
 * Turns the purchase-return detail screen into a draft view. It shows a delete button, rebuilds
 * the goods adapter each time the detail is redrawn, and adds the return and purchase ids to the
 * request body the parent builds. Deleting goes through a confirm dialog, then a request. When
 * that request succeeds, the screen sets RESULT_OK and closes, and BuyReturnListActivity checks
 * for that result under request code 4357.
 */
package cn.solsarex.android.saas.sales.ui.module.buy

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.BuyReturnBody
import cn.solsarex.android.saas.sales.entity.BuyReturnDetail
import cn.solsarex.android.saas.sales.service.BuyService
import cn.solsarex.android.saas.sales.util.ClickUtils

import com.afollestad.materialdialogs.MaterialDialog

class BuyReturnDraftActivity : BuyReturnDetailActivity() {

    override fun onInit(savedInstanceState: Bundle?) {
        super.onInit(savedInstanceState)
        // Only this subclass makes the button visible. Its listener opens the confirm dialog
        // instead of deleting at once.
        val btnDelete = findViewById<Button>(R.id.btn_delete)
        btnDelete.visibility = View.VISIBLE
        btnDelete.setOnClickListener { showDeleteDialog() }
    }

    override fun updateView(detail: BuyReturnDetail) {
        super.updateView(detail)

        // This runs after the parent has drawn the detail, so the goods adapter is rebuilt against
        // the updated detail on every refresh.
        initGoodsAdapter()
    }

    /**
     * The fast-double-click check on the confirm button stops a repeated tap from sending two
     * delete requests.
     */
    private fun showDeleteDialog() {
        MaterialDialog.Builder(this)
                .title("提示")
                .content("是否删除采购退货单")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _, _ -> if (!ClickUtils.isFastDoubleClick()) requestDelete() }
                .show()
    }

    private fun requestDelete() {
        BuyService.returnDelete(returnId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(data: Any?) {
                        // RESULT_OK tells the screen that started this one with request code 4357
                        // that the draft was removed.
                        this@BuyReturnDraftActivity.setResult(Activity.RESULT_OK)
                        finish()
                    }

                    override fun showProgressDialog() = this@BuyReturnDraftActivity.activity

                })
    }

    override fun buildBuyReturnBody(): BuyReturnBody {
        val body = super.buildBuyReturnBody()
        // The detail is read once into a local. If no detail is loaded, both ids are set to null.
        val detail = returnDetail
        body.apply {
            return_id = detail?.return_id
            buy_id = detail?.buy_id
        }

        return body
    }

    /**
     * This is left empty, so the parent's own initDetail code does not run for drafts.
     */
    override fun initDetail() {
    }

    override fun isOpenResumeLoad() = false

    companion object {

        fun start(activity: Activity, returnId: String) {
            val intent = Intent(activity, BuyReturnDraftActivity::class.java)
            intent.putExtra("returnId", returnId)
            // Request code 4357 matches the check in BuyReturnListActivity.onActivityResult.
            activity.startActivityForResult(intent, 4357)
        }
    }
}
