/*
 * Lets the user pay for a service by WeChat or Alipay and then shows the outcome. Tapping the pay
 * button saves an order through SignService with the chosen type and the invite code. The returned
 * PayInfoBean is kept in payInfo and passed to the WeChat or Alipay launcher. When the Alipay SDK
 * call returns, the Alipay path posts a QueryPayResult on EventBus. onEventMainThread then queries
 * the payment with the stored pay and order ids. The screen stays registered on EventBus from
 * onCreate to onDestroy so the handler can run, and it closes once that query succeeds.
 */
package cn.solsarex.android.saas.sales.ui.module.voucher_center

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.entity.event.QueryPayResult
import cn.solsarex.android.saas.sales.entity.recharges.PayInfoBean
import cn.solsarex.android.saas.sales.ext.observe
import cn.solsarex.android.saas.sales.service.SignService
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.WXUtils

import com.alipay.sdk.app.PayTask

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PayTypeSelectActivity : ToolbarActivity() {
    /**
     * Set only when saveOrder succeeds; until then a query in onEventMainThread sends null ids.
     */
    private var payInfo: PayInfoBean? = null
    /**
     * Holds the selected method, 2 for WeChat or 1 for Alipay; the default in initView and both
     * click listeners keep the two radio images in step with it.
     */
    private var payTypeViewId: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_pay_type_select)
        initView()
    }

    private fun initView() {
        setToolbarTitle("选择支付方式")
        val ss = SpannableString("¥" + NumberUtils.toStringDecimal(intent.getStringExtra("amount")))
        // The span from 0 to 1 covers only the leading ¥, so it is drawn at half the size of the
        // digits.
        ss.setSpan(RelativeSizeSpan(0.5f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tv_amount).text = ss

        // 2 = WeChat pay, 1 = Alipay
        payTypeViewId = 2
        // ic_button_select_02 marks the chosen option and _01 the other, so WeChat starts out
        // selected.
        findViewById<ImageView>(R.id.img_select_wx).setImageResource(R.mipmap.ic_button_select_02)
        findViewById<ImageView>(R.id.img_select_ali).setImageResource(R.mipmap.ic_button_select_01)
        findViewById<RelativeLayout>(R.id.ll_wx).setOnClickListener {
            payTypeViewId = 2
            findViewById<ImageView>(R.id.img_select_wx).setImageResource(R.mipmap.ic_button_select_02)
            findViewById<ImageView>(R.id.img_select_ali).setImageResource(R.mipmap.ic_button_select_01)
        }
        findViewById<RelativeLayout>(R.id.ll_ali).setOnClickListener {
            payTypeViewId = 1
            findViewById<ImageView>(R.id.img_select_wx).setImageResource(R.mipmap.ic_button_select_01)
            findViewById<ImageView>(R.id.img_select_ali).setImageResource(R.mipmap.ic_button_select_02)
        }
        findViewById<RoundTextView>(R.id.tv_pay).setOnClickListener { recharge() }
    }

    private fun recharge() {
        // Maps the stored id to the string code the order call takes; any other value gives an
        // empty code and the toast below.
        val payType = when (payTypeViewId) {
            2 -> "2"
            1 -> "1"
            else -> ""
        }
        if (payType.isEmpty()) {
            ToastUtils.setCustomToast("请选择支付方式!", "#e96060")
            return
        }
        val serviceId = intent.getStringExtra("serviceId")
        val inviteCode = findViewById<EditText>(R.id.et_invite_code).text.toString()
        // The order is saved first so the server can return the pay data; bindUntilDestroy drops
        // the reply if the screen is destroyed before it arrives.
        SignService.saveOrder(serviceId, payType, inviteCode)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<PayInfoBean>() {
                    override fun onSucceed(data: PayInfoBean) {
                        payInfo = data
                        if (payType == "2") {
                            wxPay(data)
                        } else {
                            aliPay(data)
                        }
                    }
                })
    }

    private fun wxPay(payInfo: PayInfoBean?) {
        // Scene mode 2 is set on the app before the launch; each wx_pay_data field goes to WXUtils
        // as null if payInfo or wx_pay_data is null.
        SaasSalesApp.setWxPaySceneMode(2)
        WXUtils.launchWeChatPay(this, payInfo?.wx_pay_data?.appid, payInfo?.wx_pay_data?.partnerid, payInfo?.wx_pay_data?.prepayid, payInfo?.wx_pay_data?.noncestr, payInfo?.wx_pay_data?.timestamp, payInfo?.wx_pay_data?.package_value, payInfo?.wx_pay_data?.sign, null)
    }

    private fun aliPay(payInfo: PayInfoBean?) {
        // A missing or empty Alipay order string stops here with a toast, and no SDK call is made.
        if (payInfo?.ali_pay_data.isNullOrEmpty()) {
            ToastUtils.show("订单信息有误,请重试")
            return
        }
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread; its return value is
        // not read, and the outcome comes from the server query that the posted event triggers.
        Thread(Runnable {
            val alipay = PayTask(activity)
            alipay.payV2(payInfo?.ali_pay_data, true)
            // Posted from the worker thread; ThreadMode.MAIN delivers it to onEventMainThread on
            // the UI thread.
            EventBus.getDefault().post(QueryPayResult(false))
        }).start()
    }

    companion object {
        /**
         * A null context still builds the intent but starts nothing; both extras may be null.
         */
        fun start(context: Activity?, amount: String?, serviceId: String?) {
            val intent = Intent(context, PayTypeSelectActivity::class.java)
            intent.putExtra("amount", amount)
            intent.putExtra("serviceId", serviceId)
            context?.startActivity(intent)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: QueryPayResult) {
        // Runs for every QueryPayResult posted while this screen is registered, whatever the
        // event's flag holds.
        SignService.queryPay(payInfo?.pay_id, payInfo?.order_id)
                .observe(this, onSucceed = {
                    if (it != null) {
                        // A result with an empty pay_amount opens no result screen and shows no
                        // toast, but the activity still finishes.
                        if (!it.pay_amount.isNullOrEmpty()) {
                            val intent = Intent(this, RechargeResultActivity::class.java)
                            intent.putExtra("object_name", it)
                            startActivity(intent)
                        }
                    } else {
                        ToastUtils.show("充值结果查询汇中,请到充值记录页面查询结果")
                    }
                    finish()
                })
    }


    override fun onDestroy() {
        // Unregistering before super stops later events from reaching this screen after it is
        // destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

}
