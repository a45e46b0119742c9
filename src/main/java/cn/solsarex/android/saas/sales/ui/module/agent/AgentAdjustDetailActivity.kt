/*
 * Shows one stored in or out stock adjustment as a read-only form and lets the user revoke it. It
 * reuses the editing screen it extends. The adjustment id and a type label come from the Intent.
 * The label picks which detail request runs. The reply is pushed into the inherited views through
 * updateView, and the action button is rewired to call the matching revoke request. A successful
 * revoke closes the screen. The shared mSubmitFlag blocks repeat taps while a revoke is in flight.
 */
package cn.solsarex.android.saas.sales.ui.module.agent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AdjustDetail
import cn.solsarex.android.saas.sales.entity.AgentAdjustProduct
import cn.solsarex.android.saas.sales.service.AgentService
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.UnitUtils

class AgentAdjustDetailActivity : AgentAdjustActivity() {

    companion object {

        /**
         * Puts the product, the adjustment id and the type label into the Intent under the keys
         * that onInit reads back.
         */
        fun start(activity: Activity, product: AgentAdjustProduct, id: String?, typeName: String?) {
            val intent = Intent(activity, AgentAdjustDetailActivity::class.java)
            intent.putExtra("product", product)
            intent.putExtra("id", id)
            intent.putExtra("typeName", typeName)
            activity.startActivity(intent)
        }
    }

    private var detailId: String? = null

    private var typeName: String? = null

    /**
     * Shared by both revoke requests. It is set before the request and cleared only in onFailed.
     * After a success the screen finishes, so the flag stays set.
     */
    private var mSubmitFlag = false

    override fun onInit(savedInstanceState: Bundle?) {
        super.onInit(savedInstanceState)

        detailId = intent.getStringExtra("id")
        typeName = intent.getStringExtra("typeName")
        // The label must exactly equal one of the two strings tested here. Any other value, or a
        // missing extra, sends no request and leaves the form unfilled.
        if (typeName == "代卖补货") {
            requestAgentInDetail(detailId)
        } else if (typeName == "货主拉走") {
            requestAgentOutDetail(detailId)
        }
    }

    /**
     * Loads an in-type adjustment. The page view from the base class handles loading and error
     * states, and a null reply is ignored.
     */
    private fun requestAgentInDetail(id: String?) {
        AgentService.getAdjustInDetail(id)
                .compose(ResponseTransformer.transform())
                .compose(this.bindUntilDestroy())
                .subscribe(object : HttpObserver<AdjustDetail?>() {
                    override fun onSucceed(data: AdjustDetail?) {
                        if (null != data) {
                            // The in-detail reply carries its key in rid. Copying it into id and
                            // setting the label makes both detail variants look the same to
                            // updateView and the revoke button.
                            data.id = data.rid
                            data.adjustName = "代卖补货"
                            updateView(data)
                        }
                    }

                    override fun showPageView(): IPageView {
                        return pageView
                    }
                })
    }

    private fun requestAgentOutDetail(id: String?) {
        AgentService.getAdjustOutDetail(id)
                .compose(ResponseTransformer.transform())
                .compose(this.bindUntilDestroy())
                .subscribe(object : HttpObserver<AdjustDetail?>() {
                    override fun onSucceed(data: AdjustDetail?) {
                        if (null != data) {
                            // The out-detail reply carries its key in other_id instead of rid.
                            data.id = data.other_id
                            data.adjustName = "货主拉走"
                            updateView(data)
                        }
                    }

                    override fun showPageView(): IPageView {
                        return pageView
                    }
                })
    }

    /**
     * Makes the inherited input form read-only. The type selector is disabled and its arrow
     * hidden, and the quantity and weight fields lose focusability. The remark is disabled with
     * its hint cleared.
     */
    private fun updateView(detail: AdjustDetail) {
        findViewById<LinearLayout>(R.id.vg_adjust_type).isEnabled = false
        findViewById<TextView>(R.id.tv_adjust_type).text = detail.adjustName
        findViewById<ImageView>(R.id.iv_adjust_type_arrow).visibility = View.GONE
        findViewById<EditText>(R.id.et_quantity).isFocusable = false
        findViewById<EditText>(R.id.et_quantity).isFocusableInTouchMode = false
        findViewById<EditText>(R.id.et_weight).isFocusable = false
        findViewById<EditText>(R.id.et_weight).isFocusableInTouchMode = false
        // Only the first product of the detail is shown. A null product list or null fields pass
        // null on to the formatting helpers.
        findViewById<EditText>(R.id.et_quantity).setText(NumberUtils.toStringDecimal(detail.products?.get(0)?.packageValue))
        findViewById<EditText>(R.id.et_weight).setText(UnitUtils.getWeightWithUnit(detail.products?.get(0)?.weight))
        findViewById<EditText>(R.id.et_remark).isEnabled = false
        findViewById<EditText>(R.id.et_remark).hint = ""
        // An empty or null note shows a blank remark rather than the cleared hint.
        if (TextUtils.isEmpty(detail.note)) {
            findViewById<EditText>(R.id.et_remark).setText("")
        } else {
            findViewById<EditText>(R.id.et_remark).setText(detail!!.note)
        }

        findViewById<Button>(R.id.btn).text = "撤销"
        // Replaces the button's click handling with a revoke action. It branches on the label set
        // in onSucceed. A null id is sent as an empty string.
        findViewById<Button>(R.id.btn).setOnClickListener {
            if (detail.adjustName == "代卖补货") {
                requestRevokeAdjustIn(detail.id ?: "")
            } else if (detail.adjustName == "货主拉走") {
                requestRevokeAdjustOut(detail.id ?: "")
            }
        }
    }

    override fun getToolbarTitle(): CharSequence {
        return "其他出入库明细"
    }

    /**
     * The early return drops taps while a revoke is pending. The progress dialog is shown over
     * this activity.
     */
    private fun requestRevokeAdjustIn(id: String) {
        if (mSubmitFlag) {
            return
        }
        mSubmitFlag = true

        AgentService.revokeAdjustIn(id)
                .compose(ResponseTransformer.transform())
                .compose(this.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun showProgressDialog(): Context? {
                        return activity
                    }

                    override fun onSucceed(data: Any?) {
                        finish()
                    }

                    // Clearing the flag here is the only thing that lets the user retry after an
                    // error.
                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        mSubmitFlag = false
                    }
                })
    }

    private fun requestRevokeAdjustOut(id: String) {
        if (mSubmitFlag) {
            return
        }
        mSubmitFlag = true

        AgentService.revokeAdjustOut(id)
                .compose(ResponseTransformer.transform())
                .compose(this.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun showProgressDialog(): Context? {
                        return activity
                    }

                    override fun onSucceed(data: Any?) {
                        finish()
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        mSubmitFlag = false
                    }
                })
    }

    /**
     * Returns true without calling super or adding any items.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }
}
