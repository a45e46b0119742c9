/*
 * Takes a prepared order description, lets the user choose WeChat or Alipay, creates the order on
 * the server and launches the chosen payment. addOrder sends the params with pay_type set and
 * stores orderId and payId from the reply, and queryPay later sends those two ids to check the
 * outcome. Alipay finishes on a worker thread and reaches queryPay through mHandler, while WeChat
 * reports back through an EventBus QueryPayResult received by onEventMainThread. A confirmed
 * payment sets RESULT_OK, opens the status screen and closes this one.
 */
package cn.solsarex.android.saas.sales.ui.module.pay_version

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.entity.ServiceOrderConfirmParams
import cn.solsarex.android.saas.sales.entity.event.QueryPayResult
import cn.solsarex.android.saas.sales.entity.recharges.PayInfoBean
import cn.solsarex.android.saas.sales.entity.recharges.RechargeRecordBean
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.service.RenewalService
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.WXUtils
import com.alipay.sdk.app.PayTask
import kotlinx.android.synthetic.main.activity_service_pay_confirm.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ServicePayConfirmActivity: ToolbarActivity() {

    private var orderId: String ?= null
    private var payId: String ?= null
    private var payType = 2           // 支付方式(1:支付宝,2:微信)
    private var params: ServiceOrderConfirmParams? = null

    /**
     * The what code that mHandler uses to recognise the Alipay result message.
     */
    private val SDK_PAY_FLAG = 0x1
    /**
     * Blocks a second addOrder while one request is in flight; it is cleared on both success and
     * failure.
     */
    private var mSubmitFlag = false

    companion object {

        fun start(activity: Activity, params: ServiceOrderConfirmParams) {
            val intent = Intent(activity, ServicePayConfirmActivity::class.java).apply {
                putExtra("param", params)
            }
            activity.startActivityForResult(intent, 4487)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_pay_confirm)
        // Registered here and unregistered in onDestroy, so onEventMainThread receives events only
        // while this activity exists.
        EventBus.getDefault().register(this)
        setToolbarTitle("确认支付")
        // Non-null cast: if the extra is missing, this cast throws.
        params = intent.getSerializableExtra("param") as ServiceOrderConfirmParams

        tv_amount.text = params?.order_amount?.formatMoneyText()

        ll_wx_pay.setOnClickListener {
            // Selecting a method only updates payType and the icons; nothing is sent until tv_pay
            // calls addOrder.
            payType = 2

            iv_wx_pay_select.setImageResource(R.mipmap.ic_button_select_02)
            iv_ali_pay_select.setImageResource(R.mipmap.ic_button_select_01)
        }

        ll_ali_pay.setOnClickListener {
            payType = 1

            iv_wx_pay_select.setImageResource(R.mipmap.ic_button_select_01)
            iv_ali_pay_select.setImageResource(R.mipmap.ic_button_select_02)
        }

        tv_pay.setOnClickListener {
            addOrder()
        }
    }

    private fun addOrder() {
        if (mSubmitFlag) {
            return
        }
        // pay_type is written into the shared params object at submit time, so the option tapped
        // last is the one sent.
        params?.pay_type = "$payType"
        mSubmitFlag = true
        RenewalService.addOrder(params)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<PayInfoBean>() {
                    override fun showProgressDialog() = this@ServicePayConfirmActivity
                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        mSubmitFlag = false
                    }

                    override fun onSucceed(t: PayInfoBean?) {
                        // Cleared before the payment starts, so tapping pay again sends another
                        // addOrder request.
                        mSubmitFlag = false
                        t?.let {
                            orderId = it.order_id
                            payId = it.pay_id

                            // A null reply skips both branches and leaves orderId and payId
                            // unchanged.
                            if (payType == 1) {
                                aliPay(it)
                            } else if (payType == 2) {
                                wxPay(it)
                            }
                        }
                    }
                })
    }

    /**
     * 支付宝支付
     */
    private fun aliPay(payInfo: PayInfoBean?) {
        when {
            (payInfo?.ali_pay_data.isNullOrEmpty()) -> {
                ToastUtils.show("订单信息有误,请重试")
            }
            else -> {
                val payRunnable = Runnable {
                    val alipay = PayTask(this@ServicePayConfirmActivity)
                    // payV2 blocks until the Alipay flow ends, which is why it runs on a new
                    // thread. Its result is put in the message, but queryPay never reads it and
                    // asks the server instead.
                    val result = alipay.payV2(payInfo?.ali_pay_data, true)
                    val msg = Message()
                    msg.what = SDK_PAY_FLAG
                    msg.obj = result
                    mHandler.sendMessage(msg)
                }
                // 必须异步调用
                val payThread = Thread(payRunnable)
                payThread.start()
            }
        }
    }

    /**
     * 微信支付
     */
    private fun wxPay(payInfo: PayInfoBean?) {
        SaasSalesApp.setWxPaySceneMode(3)
        WXUtils.launchWeChatPay(this, payInfo?.wx_pay_data?.appid,
            payInfo?.wx_pay_data?.partnerid,
            payInfo?.wx_pay_data?.prepayid,
            payInfo?.wx_pay_data?.noncestr,
            payInfo?.wx_pay_data?.timestamp,
            payInfo?.wx_pay_data?.package_value,
            payInfo?.wx_pay_data?.sign,
            null)
    }

    /**
     * Created on the main thread while the activity is constructed, so handleMessage runs there
     * and queryPay can touch the UI and the lifecycle binding.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SDK_PAY_FLAG) {
               queryPay()
            }
        }
    }

    private fun queryPay() {
        RenewalService.queryPay(payId, orderId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<RechargeRecordBean>() {
                    override fun showProgressDialog() = this@ServicePayConfirmActivity
                    override fun onSucceed(t: RechargeRecordBean?) {
                        t?.let {
                            // pay_status "0" counts as a failure and keeps the screen open; any
                            // other value, including null, counts as paid.
                            if (it.pay_status == "0") {
                                ToastUtils.show("支付失败，请重新支付！")
                            } else {
                                setResult(Activity.RESULT_OK)
                                // The event is posted only for Alipay; WeChat payments already
                                // reach this point through such an event.
                                if (payType != 2) {
                                    EventBus.getDefault().post(QueryPayResult(true))
                                }
                                // The comparison pay_status == "4" is passed on as the boolean
                                // flag for the status screen.
                                ServicePayStatusActivity.start(this@ServicePayConfirmActivity, it.order_id, it.total_amount, it.pay_status == "4")

                                finish()
                            }
                        }
                    }
                })
    }

    /**
     * 支付返回结果,
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: QueryPayResult) {
        // With payType 1, every event is ignored here, including the one queryPay posts after an
        // Alipay payment.
        if (event.isVersionPay && payType == 2) {
            queryPay()
        }
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy, pairing the register call in onCreate.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
