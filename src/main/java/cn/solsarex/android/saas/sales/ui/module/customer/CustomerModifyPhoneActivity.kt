/*
 * Changes a customer's phone number in two requests that both use the customer from the "detail"
 * extra. The code button sends custom_id and the current phone as a JSON body to
 * changeCustomPhoneCheck. Save sends custom_id, the new phone and the code to changeCustomPhone,
 * and success sets RESULT_OK and closes the screen. No step order is enforced here: save works
 * without a code request, and the server rules on the code. There is nothing to load, so the
 * content is shown at the end of onInit.
 */
package cn.solsarex.android.saas.sales.ui.module.customer

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.CustomerApi
import cn.solsarex.android.saas.sales.entity.CustomerDetail
import cn.solsarex.android.saas.sales.entity.SendMsgData
import cn.solsarex.android.saas.sales.entity.recharges.CertAddressBean
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.HttpUtils

import kotlinx.android.synthetic.main.activity_customer_modify_phone.*

import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

/**
 * 修改手机号: a code is sent to the customer's current phone (changeCustomPhoneCheck), and with
 * that code the new phone is bound (changeCustomPhone).
 */
class CustomerModifyPhoneActivity : ProgressActivity() {

    /**
     * Set once in onInit; it is null when the extra is missing, and the requests then carry null
     * ids.
     */
    private var detail: CustomerDetail? = null

    /**
     * Each read builds a new CustomerApi from HttpUtils.retrofit.
     */
    private val api: CustomerApi
        get() = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CustomerApi::class.java)

    override fun onCreateToolbarTitle(): CharSequence = "修改手机号"

    override fun onInit(savedInstanceState: Bundle?) {
        detail = intent.getSerializableExtra("detail") as CustomerDetail?
        tv_old_phone.text = String.format("当前手机号：%s", detail?.phone ?: "")
        tv_get_code.setOnClickListener {
            val json = JSONObject()
            // JSONObject.put with a null value removes the key, so a missing detail sends a body
            // without these fields.
            json.put("custom_id", detail?.custom_id)
            json.put("phone", detail?.phone)
            // This call takes a raw JSON body sent as UTF-8; changeCustomPhone below takes
            // separate arguments instead.
            api.changeCustomPhoneCheck(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString()))
                    .compose(RxHelper.ioMainThread())
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<SendMsgData>() {
                        // The returned SendMsgData is not used; success only shows a toast.
                        override fun onSucceed(t: SendMsgData?) {
                            ToastUtils.show("验证码已发送")
                        }
                    })
        }
        tv_save.setOnClickListener {
            val phone = et_phone.text.toString().trim()
            val code = et_code.text.toString().trim()
            // Only the length is checked: the trimmed input must be exactly 11 characters.
            if (phone.length != 11) {
                ToastUtils.show("请输入正确的手机号")
                return@setOnClickListener
            }
            if (code.isEmpty()) {
                ToastUtils.show("请输入验证码")
                return@setOnClickListener
            }
            // The code is only checked for being non-empty before it is sent.
            api.changeCustomPhone(detail?.custom_id, phone, code, null, null)
                    .compose(RxHelper.ioMainThread())
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<CertAddressBean>() {
                        override fun onSucceed(t: CertAddressBean?) {
                            ToastUtils.show("修改成功")
                            setResult(Activity.RESULT_OK)
                            // The caller sees RESULT_OK for request 0x1000.
                            finish()
                        }
                    })
        }
        // The screen has no remote load, so the content is shown right away.
        showContentView()
    }

    override fun onLoad() {
    }

    override fun getContentResId() = R.layout.activity_customer_modify_phone

    companion object {
        fun start(activity: Activity, detail: CustomerDetail?) {
            val intent = Intent(activity, CustomerModifyPhoneActivity::class.java)
            intent.putExtra("detail", detail)
            // 0x1000 is request code 4096 in decimal.
            activity.startActivityForResult(intent, 0x1000)
        }
    }
}
