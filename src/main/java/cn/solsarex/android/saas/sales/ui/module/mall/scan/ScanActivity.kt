/*
 * Looks up a mall order by its pickup code and opens it. A tap on confirm checks the field, then
 * sends the trimmed code to StoreService.codeGetOrder with a progress dialog. On a result with an
 * order_id, it opens StoreOrderDetailActivity and closes this screen.
 */
package cn.solsarex.android.saas.sales.ui.module.mall.scan

import android.content.Context
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreOrderDetailResult
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.module.store.StoreOrderDetailActivity
import cn.solsarex.android.saas.sales.util.HttpObserver

/**
 * Mall order verification (home app 120037): the pickup code (from a scanner gun or typed) is
 * looked up with StoreService.codeGetOrder, and the order found opens in its detail screen.
 */
class ScanActivity : ToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mall_scan)
        setToolbarTitle("商城核销")
        val etCode = findViewById<EditText>(R.id.et_code)
        findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            // isBlank is given the field and the hint "请输入提货码" and returns true for an empty
            // field; the tap then ends with no request.
            if (StringUtils.isBlank(etCode, "请输入提货码", true)) {
                return@setOnClickListener
            }
            // Surrounding spaces are trimmed, so " 123 " is sent as "123".
            StoreService.codeGetOrder(etCode.text.toString().trim())
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<StoreOrderDetailResult>() {
                        override fun showProgressDialog(): Context = this@ScanActivity

                        override fun onSucceed(result: StoreOrderDetailResult?) {
                            // A result with no order_id does nothing, and the screen stays open
                            // for another code.
                            result?.order_id?.let {
                                StoreOrderDetailActivity.star(this@ScanActivity, it)
                                // Because this screen finishes after starting the detail, going
                                // back from the detail skips it.
                                finish()
                            }
                        }
                    })
        }
    }
}
