/*
 * Receives WeChat SDK callbacks. onCreate and onNewIntent pass the launching intent to
 * WXUtils.wxApi.handleIntent, which calls back into onResp. For a payment response, onResp shows a
 * toast for the result code, posts QueryPayResult on EventBus for some outcomes, and then closes
 * the activity.
 */
package cn.solsarex.android.saas.sales.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.entity.event.QueryPayResult
import cn.solsarex.android.saas.sales.util.WXUtils

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

import org.greenrobot.eventbus.EventBus

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onResp(resp: BaseResp) {
        if (resp.type == 5) {//支付
            if (resp.errCode == 0) {
                ToastUtils.show("支付成功")
                // What gets posted depends on SaasSalesApp.wxPaySceneMode, which must be set
                // before payment starts: mode 2 posts QueryPayResult(), mode 3 posts
                // QueryPayResult(true), and any other mode posts nothing.
                if (SaasSalesApp.wxPaySceneMode == 2) {
                    EventBus.getDefault().post(QueryPayResult())
                } else if (SaasSalesApp.wxPaySceneMode == 3) {
                    EventBus.getDefault().post(QueryPayResult(true))
                }
            } else if (resp.errCode == -2) {
                ToastUtils.show("取消支付")
                // Cancelling posts QueryPayResult(true) whatever the scene mode is.
                EventBus.getDefault().post(QueryPayResult(true))
            } else if (resp.errCode == -1) {
                ToastUtils.show("支付不成功")
            } else {
                ToastUtils.show("支付失败")
            }
            // Every payment result code ends here, so the activity closes after any payment
            // response.
            finish()
        } else if (resp.type == 19) {
            // Only this response type also closes the activity; any other type leaves it open.
            finish()
        }
    }

    override fun onReq(resp: BaseReq) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //微信操作完成后回调到该activity中处理
        WXUtils.wxApi?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later getIntent calls return the newest callback
        // rather than the original launch intent.
        this.intent = intent
        // When WXUtils.wxApi is null the ?. call does nothing, so onResp never runs and nothing
        // calls finish.
        WXUtils.wxApi?.handleIntent(intent, this)
    }

}
