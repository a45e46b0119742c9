/*
 * Wraps the WeChat Open SDK for app registration, launching a mini program, starting a payment and
 * opening a customer-service chat. registerApp builds the shared wxApi handle and registers APP_ID
 * with it. wxLaunchMiniProgram and goToWxCustomerServiceChat create their own local API objects.
 * launchWeChatPay checks installation with a local object but sends through wxApi, so registerApp
 * must have run first for the payment request to go out. When the WeChat client is not installed,
 * every entry point except registerApp shows a toast instead.
 */
package cn.solsarex.android.saas.sales.util

import android.content.Context
import cn.solsarex.android.common.util.ToastUtils
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WXUtils {

    @JvmStatic
    var wxApi : IWXAPI? = null
        private set

    @JvmStatic
    var APP_ID = "YOUR_WECHAT_APP_ID"
        private set

    fun registerApp(context: Context){
        // The true argument asks the SDK to check the app signature.
        wxApi = WXAPIFactory.createWXAPI(context, APP_ID, true)
        wxApi?.registerApp(APP_ID)
    }

    /**
     * 微信小程序打开
     *
     * @param path 小程序页面路径
     */
    fun wxLaunchMiniProgram(context: Context?, programId: String, path:String?=null, miniprogramType:Int = 0) {
        // A null context returns without any message.
        if (context == null) {
            return
        }
        //判断微信客户端是否存在
        val api = WXAPIFactory.createWXAPI(context, APP_ID)
        if (api.isWXAppInstalled) {
            val req = WXLaunchMiniProgram.Req()
            // Path is set only when it is non-null and non-empty; otherwise the request leaves it
            // unset.
            if (path?.isNotEmpty() == true){
                req.path = path
            }
            req.userName = programId; // 填小程序原始id
            req.miniprogramType = miniprogramType; // 可选打开 开发版，体验板和正式版
            api.sendReq(req)
        } else {
            ToastUtils.showShort("请先安装微信客户端")
        }
    }

    /**
     * 微信支付
     */
    @JvmStatic
    fun launchWeChatPay(
            context: Context,
            appId: String?,
            partnerId: String?,
            prepayId: String?,
            nonceStr: String?,
            timeStamp: String?,
            packageValue: String?,
            sign: String?,
            extData: String?
    ) {
        val api = WXAPIFactory.createWXAPI(context, APP_ID)
        val isWXAppInstalled = api.isWXAppInstalled
        if (isWXAppInstalled) {
            val request = PayReq()
            request.appId = appId
            request.partnerId = partnerId
            request.prepayId = prepayId
            request.nonceStr = nonceStr
            request.timeStamp = timeStamp
            request.packageValue = packageValue
            request.sign = sign
            request.extData = extData
            // Sent through the shared registered handle rather than the local api, so if wxApi is
            // still null the request is dropped without any message.
            wxApi?.sendReq(request)
        } else {
            ToastUtils.showShort("请先安装微信客户端")
        }
    }

    fun goToWxCustomerServiceChat(context: Context) {
        //判断微信客户端是否存在
        val api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID")
        if (api.isWXAppInstalled) {
            val checkSdkIntSupport = api.wxAppSupportAPI
            // Below this support level nothing is sent and no toast is shown.
            if (checkSdkIntSupport >= 0x2800073A) {
                val req = WXOpenCustomerServiceChat.Req()
                req.corpId = "YOUR_CORP_ID"
                req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID"
                api.sendReq(req)
            }
        } else {
            ToastUtils.showShort("请先安装微信客户端")
        }
    }

}
