/*
 * Shows a payment-confirmation screen where the user enters or receives an amount, picks one of
 * three fixed pay methods, optionally adds a remark, and pays. It is started either with a code
 * string or with an order record under the repay action; the order path fills in the payee and may
 * lock the amount. The pay button is gated by mFlag, which checkConfirm keeps in step with the
 * amount field. Choosing WeChat launches a mini program whose path carries the payee, amount,
 * remark, code and order number. Results come back as PayState events over EventBus, registered in
 * onCreate and unregistered in onDestroy.
 */
package cn.solsarex.android.saas.sales.ui.module.wallet.mywallet

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.wallet.Account
import cn.solsarex.android.saas.sales.entity.wallet.IncomeExpandRecord
import cn.solsarex.android.saas.sales.entity.wallet.PayState
import cn.solsarex.android.saas.sales.entity.wallet.QInfoEntity
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.wallet.PayAccountSelectAdapter
import cn.solsarex.android.saas.sales.util.WXUtils
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_Base

import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlin.math.abs

import kotlinx.android.synthetic.main.activity_pay_check.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PayCheckActivity:ToolbarActivity() {

    private var keyboardHelperBase: KeyboardHelper_Base? = null

    private var qInfoEntity: QInfoEntity? = null
    /**
     * The adapter is built on this same list instance, so loadAccountDatas can refill it in place
     * and then notify the adapter.
     */
    private  var mAccountList: ArrayList<Account> = ArrayList()
    /**
     * Index into mAccountList: 0 is the balance, 1 is WeChat and 2 is Alipay. It starts at 0, so
     * the balance is the default choice.
     */
    private var mSelectPosition: Int = 0
    private var mAccountAdapter: PayAccountSelectAdapter = PayAccountSelectAdapter(mAccountList)
    private val mPwdList = ArrayList<RoundTextView>()
    /**
     * Read from the "code" extra, or set to "" on the order path. It is sent as qrCodeDataId in
     * the mini program path.
     */
    var code: String? = null
    /**
     * True only while the amount field is non-empty. tv_pay ignores clicks while it is false.
     */
    private var mFlag = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_check)

        setToolbarTitle("付款")
        EventBus.getDefault().register(this)

        rv_account.layoutManager = LinearLayoutManager(this)
        rv_account.adapter = mAccountAdapter

        code = intent.getStringExtra("code")

        // The setText call on the order path below also fires this watcher, so a prefilled, locked
        // amount still enables the pay button.
        etv_amount.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                checkConfirm()
            }
        })

        // Only the order overload of start sets this action; the code overload leaves it unset and
        // falls through to getPayInfo.
        if (PayCheckActivity.action == intent.action) {
            incomeExpandRecord = intent.getSerializableExtra("order") as IncomeExpandRecord?
            if ( incomeExpandRecord != null) {
                qInfoEntity = QInfoEntity()
                code = ""
                qInfoEntity!!.userId = incomeExpandRecord!!.tradeUserId
                qInfoEntity!!.shopName = incomeExpandRecord!!.tradeUserName
                // The absolute value is taken, so a negative receivedMoney of -12.5 becomes 12.5.
                qInfoEntity!!.money = if (incomeExpandRecord!!.receivedMoney != null) abs(incomeExpandRecord!!.receivedMoney!!.toFloat()) else null
                // The field is filled and disabled only for a positive amount. Null or zero leaves
                // it empty and editable.
                if (qInfoEntity?.money != null && qInfoEntity!!.money!! > 0) {
                    etv_amount.setText(NumberUtils.toString(qInfoEntity?.money, 2))
                    etv_amount.isEnabled = false
                }
            }
        } else {
            getPayInfo()
        }

        loadAccountDatas()
        mAccountAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                // mSelectPosition is kept equal to the adapter's selectPosition. A full refresh is
                // used so the previously highlighted row is redrawn too.
                mSelectPosition = i
                mAccountAdapter.selectPosition = i
                mAccountAdapter.notifyDataSetChanged()
            }

        })

        tv_add_remark.setOnClickListener {
            showRemarkDialog()
        }

        tv_pay.setOnClickListener {
            // This blocks payment until checkConfirm has seen a non-empty amount.
            if (!mFlag) {
                return@setOnClickListener
            }
            var etvamount = etv_amount.text.toString()
            if (etvamount.isEmpty()) {
                ToastUtils.show("请输入支付金额")
                return@setOnClickListener
            }
            if (mSelectPosition == 1) {
                // The WeChat API object is created for WXUtils.APP_ID on each tap.
                val api = WXAPIFactory.createWXAPI(this, WXUtils.APP_ID)

                val req = WXLaunchMiniProgram.Req()
                req.userName = "MINI_PROGRAM_ORIGINAL_ID" // 填小程序原始id
                // Parameters are joined as plain text; the remark's "&" and "=" are escaped so they
                // cannot split the query. memo is empty without a remark, and orderNo is empty
                // unless the screen was opened from an order.
                req.path = "page/web_pay/web_pay?userId=" + qInfoEntity?.userId + "&amount=" + etv_amount.text.toString().trim() + "&memo=" + "" + (if (remark.isNullOrEmpty()) "" else remark!!.replace("&", "%26").replace("=", "%3D")) + "&qrCodeDataId=" + code + "&orderNo=" + (if (incomeExpandRecord == null) "" else incomeExpandRecord!!.orderNo) //拉起的小程序的路径
                LogUtils.i("minipath:----" + req.path)
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE// 可选打开 开发版，体验版和正式版
                api.sendReq(req)
            } else if (mSelectPosition == 2) {//支付宝支付
                // The Alipay branch only checks that the app is installed; a toast is shown when
                // it is missing.
                if (!checkAliPayInstalled(this@PayCheckActivity)) {
                    ToastUtils.show("请先安装支付宝")
                }
            }

        }


    }

    private fun getPayInfo() {
    }

    /**
     * resolveActivity returns null when no installed app handles the alipays scheme, so the result
     * is true only when such an app exists.
     */
    fun checkAliPayInstalled(context: Context): Boolean {
        val uri = Uri.parse("alipays://platformapi/startApp")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        val componentName = intent.resolveActivity(context.packageManager)
        return componentName != null
    }

    private fun checkConfirm() {
        val etvamount = etv_amount.text.toString()
        if (etvamount.isNotEmpty()) {
            mFlag = true
            // The enabled and disabled colours share the same RGB. The disabled one adds alpha
            // 0x4d, which makes it mostly transparent.
            tv_pay.setRvBackgroundColor(Color.parseColor("#ef2505"))
        } else {
            mFlag = false
            tv_pay.setRvBackgroundColor(Color.parseColor("#4def2505"))
        }
    }

    //添加付款备注
    private fun showRemarkDialog() {
        val builder = AlertDialog.Builder(this)
        // The dialog is built with no content of its own; the inflated view supplies the title and
        // both buttons and is attached through setView before show.
        val dialog = builder.create()
        val dialogView = layoutInflater.inflate(R.layout.dialog_collection_remark, null)
        val tvTitle = dialogView.findViewById<TextView>(R.id.tv_dialog_title)
        tvTitle.setText("添加付款备注")

        val etvContent = dialogView.findViewById<EditText>(R.id.etv_content)
        // An existing remark is copied into the editor, and the cursor is placed at its end.
        if (tv_remark.text.toString().isNotEmpty()) {
            etvContent.setText(tv_remark.text.toString())
            etvContent.setSelection(etvContent.text.toString().length)
        }
        dialogView.findViewById<View>(R.id.tv_cancel).setOnClickListener {
            dialog.dismiss()
        }
        dialogView.findViewById<View>(R.id.tv_confirm).setOnClickListener {
            val text = etvContent.text.toString()

            tv_remark.text = text
            // An empty entry resets remark to null, so the mini program gets an empty memo.
            // Otherwise the stored remark feeds the memo and the link label changes to edit.
            if (text.isEmpty()) {
                tv_remark.visibility = View.GONE
                tv_add_remark.setText("添加付款备注")
                this.remark = null
            } else {
                tv_remark.visibility = View.VISIBLE
                tv_add_remark.setText("修改")
                this.remark = text
            }
            dialog.dismiss()
        }
        dialog.setView(dialogView)
        dialog.show()
    }

    private fun loadAccountDatas() {
        // The list is cleared first so that repeated calls do not append duplicate rows. The loop
        // order fixes the indices that mSelectPosition relies on.
        mAccountList.clear()
        for (i in 0 .. 2) {
            var account = Account()
            if (0 == i) {
                account.name = "账户余额"
                account.icon = R.mipmap.icon_wallet
            }
            if (1 == i) {
                account.name = "微信支付"
                account.icon = R.mipmap.icon_pay_wechat
            }
            if (2 == i) {
                account.name = "支付宝支付"
                account.icon = R.mipmap.icon_zhifubao
            }

            mAccountList.add(account)
        }
        mAccountAdapter.notifyDataSetChanged()
    }

    /**
     * Events are delivered on the main thread because the handler reads views and starts an
     * activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(state: PayState) {
        // On state 1, the payee name and entered amount are copied into the event, the status
        // screen opens, and this screen finishes. Any other state opens the status screen and
        // leaves this one on the back stack.
        if (state.state == 1) {
            state.name = qInfoEntity?.shopName
            state.money = NumberUtils.toString(etv_amount.text)
            PayStateActivity.start(this, state)
            finish()
        } else {
            PayStateActivity.start(this, state)
        }
    }

    override fun onDestroy() {
        // This pairs with the register call in onCreate, so the destroyed activity no longer
        // receives events.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Null means no remark. It is set only by the remark dialog's confirm button.
     */
    var remark: String? = null
    /**
     * Set only on the repay path. When null, orderNo in the mini program path is empty.
     */
    var incomeExpandRecord: IncomeExpandRecord? = null

    companion object Companion {
        fun start(context: Context, code: String) {
            // No action is set here, so onCreate treats this launch as the code path.
            val intent = Intent(context, PayCheckActivity::class.java)
            intent.putExtra("code", code)
            context.startActivity(intent)
        }

        fun start(context: Context, incomeExpandRecord: IncomeExpandRecord) {
            val intent = Intent(context, PayCheckActivity::class.java)
            intent.putExtra("order", incomeExpandRecord)
            // This action is what makes onCreate read the "order" extra and prefill from the
            // record.
            intent.action = PayCheckActivity.action
            context.startActivity(intent)
        }

        val action = "action_repay"
    }
}
