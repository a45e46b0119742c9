/*
 * Shows a saved purchase draft by reusing the parent order-detail screen, but changes which
 * actions it offers: modify is hidden, delete appears when the server allows it, and uploaded
 * images can be removed. Auto-loading is turned off, so onInit starts the single load after the
 * buttons are set up, and updateView then rebuilds the goods, advance, other and box adapters and
 * copies the draft's warehouse. The request body built by the parent gets this draft's buyId
 * attached. Deleting goes through a confirmation dialog, then a delete request, and the screen
 * closes only when that request succeeds.
 */
package cn.solsarex.android.saas.sales.ui.module.buy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.Button

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.BuyOrderBody
import cn.solsarex.android.saas.sales.entity.BuyOrderDetail
import cn.solsarex.android.saas.sales.service.BuyService

import com.afollestad.materialdialogs.MaterialDialog

/**
 * 采购草稿单
 */
open class BuyOrderDraftActivity : BuyOrderDetailActivity() {

    companion object {
        /**
         * The id travels only as the "buyId" string extra, so any code reading it must use the
         * same key.
         */
        fun start(context: Context, buyId: String){
            val intent = Intent(context, BuyOrderDraftActivity::class.java)
            intent.putExtra("buyId", buyId)
            context.startActivity(intent)
        }
    }

    override fun onInit(savedInstanceState: Bundle?) {
        super.onInit(savedInstanceState)

        // Hidden before the load, and hidden again in updateView after the parent's update has
        // run.
        this.findViewById<Button>(R.id.btn_modify).visibility = View.GONE

        this.findViewById<Button>(R.id.btn_delete).setOnClickListener {
            showDeleteDialog()
        }

        // Needed because isAutoLoad returns false; without it the draft is never fetched.
        this.onLoad()
    }

    /**
     * Turns off the parent's automatic load so the one load happens at the end of onInit.
     */
    override fun isAutoLoad(): Boolean {
        return false
    }

    override fun updateView(detail: BuyOrderDetail) {
        super.updateView(detail)

        // Adapters are set up only after super.updateView has applied the loaded detail.
        this.initGoodsAdapter()
        this.initAdvanceAdapter()
        this.initOtherAdapter()
        this.initBoxAdapter()

        this.setUploadSuccessNum(0)

        //上传图片有删除按钮
        uploadImageAdapter!!.isEdit = true
        uploadImageAdapter!!.notifyDataSetChanged()

        // Repeated here because super.updateView runs first and could change this button again.
        this.findViewById<Button>(R.id.btn_modify).visibility = View.GONE

        // A null actions list counts as "no DELETE". The button is only ever shown here, never
        // hidden again.
        if (detail.actions?.contains("DELETE") == true){
            this.findViewById<Button>(R.id.btn_delete).visibility = View.VISIBLE
        }

        // Safe-call: if warehouse is null these two copies are silently skipped.
        warehouse?.warehouse_id = detail.warehouse_id
        warehouse?.name = detail.warehouse_name
    }

    /**
     * Empty override, so the parent's detail setup does nothing for drafts.
     */
    override fun initDetail() {

    }

    override fun buildBody(): BuyOrderBody {
        return super.buildBody().apply {
            // Keeps everything the parent put into the body and only adds this draft's id.
            buy_id = buyId
        }
    }

    /**
     * Returns true without inflating anything, so the menu stays empty.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    private fun showDeleteDialog(){
        MaterialDialog.Builder(this)
                .title("提醒")
                .content("是否删除草稿单？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _, _ ->
                    requestDelete()
                }
                .show()
    }

    /**
     * bindUntilDestroy ties the request to this activity, so a reply after destruction is dropped.
     * On success the screen finishes, and on failure it stays open.
     */
    private fun requestDelete(){
        BuyService.delete(buyId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(any: Any?) {
                        finish()
                    }

                    override fun showProgressDialog(): Context {
                        return activity
                    }
                })
    }
}
