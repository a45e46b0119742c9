/*
 * Runs SMS-code login: the phone and code fields drive a code request with a 60-second resend
 * countdown, then a login request whose UserInfo result is held in mUser. After login the stored
 * preferences are cleared and the flow branches on the companies in mUser: a picker when there are
 * several, an invite prompt when the account has company_id "0" and no companies, otherwise a
 * direct check. Every successful path ends in loginAuto, which requires a bound shop before
 * checkPermissions writes the session into SpUtils and opens a home screen or a password-change
 * prompt. changeCompany re-enters that path by replacing mUser with the server's answer.
 */
package cn.solsarex.android.saas.sales.ui.module

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.MessageDealParams
import cn.solsarex.android.saas.sales.entity.MessageEntity
import cn.solsarex.android.saas.sales.entity.TextViewClickModel
import cn.solsarex.android.saas.sales.entity.UserInfo
import cn.solsarex.android.saas.sales.service.MessageService
import cn.solsarex.android.saas.sales.service.UserService
import cn.solsarex.android.saas.sales.ui.module.home.HomeActivity
import cn.solsarex.android.saas.sales.ui.module.home.HomeNewActivity
import cn.solsarex.android.saas.sales.ui.module.my.UserPasswordChangeActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.EnterpriseSelectDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.LoginPrivateAgreeDialog
import cn.solsarex.android.saas.sales.util.ClickUtils
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.TextCustomClick

import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_login_sms.*

import java.util.concurrent.TimeUnit

class LoginSmsActivity : ToolbarActivity() {

    /**
     * True from a successful code request until the countdown reaches zero; the get-code click
     * ignores taps while it is set, so no second request goes out mid-countdown.
     */
    private var mIsCountDown: Boolean = false
    /**
     * Countdown length in seconds; each timer tick subtracts the elapsed tick count from it.
     */
    private val mTime = 60
    /**
     * Countdown subscription; it is disposed before a new one starts, when it reaches zero, and in
     * onDestroy, so at most one ticks at a time.
     */
    private var mTimer: Disposable? = null
    /**
     * Latest UserInfo from login or changeCompany; every later step reads it, so a company switch
     * replaces what loginAuto and checkPermissions see.
     */
    private var mUser: UserInfo? = null
    /**
     * Kept so showCompanyInviteDialog can tell if an invite dialog is already showing and skip
     * opening another.
     */
    private var companyInviteDialog: CommonConfirmDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_sms)
        initToolBarView()
        setAgreementClick()

        // Pre-fills the phone saved when the user last left for the password screen, or saved by a
        // previous successful login.
        if (!SpUtils.getString("sp_phone").isNullOrEmpty()) {
            et_phone.setText(SpUtils.getString("sp_phone"))
        }

        tv_login_psd.setOnClickListener {
            // Saves the typed phone before switching screens so the other login screen can read it
            // back.
            SpUtils.put("sp_phone", et_phone.text.toString())
            val intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
        }

        tv_get_code.setOnClickListener {
            val editable = et_phone.text
            if (editable.isNullOrEmpty()) {
                ToastUtils.show("请输入手机号码")
                return@setOnClickListener
            } else if (editable.length != 11) {
                ToastUtils.show("手机号格式不对")
                return@setOnClickListener
            }
            if (mIsCountDown) {
                return@setOnClickListener
            }
            getLoginRegCode()
        }

        btn_sign_in.setOnClickListener {
            checkAgreement()
        }
    }

    private fun initToolBarView() {
        val view = LayoutInflater.from(this).inflate(R.layout.view_toolbar_solitaire_manager, null)
        val titleView = view.findViewById<TextView>(R.id.tv_title)
        val orderView = view.findViewById<TextView>(R.id.tv_order)
        titleView.text = "登录"
        orderView.visibility = View.GONE
        val leftBack = view.findViewById<ImageView>(R.id.iv_left_back)
        leftBack.visibility = View.GONE
        setToolbarContainer(view, false)
        appBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.whilte))
    }

    private fun setAgreementClick() {
        val list: MutableList<TextViewClickModel> = mutableListOf()
        list.add(TextViewClickModel("登录即代表你同意", false, -1))
        list.add(TextViewClickModel("《用户协议》", true, 0))
        list.add(TextViewClickModel("《隐私政策》", true, 1))
        tv_agreement.setTextView(list)
    }

    //获取注册的短信验证码
    private fun getLoginRegCode() {
        // On success the countdown starts; on failure only the flag is reset, so the button stays
        // ready and keeps its text.
        UserService.loginRegCode(et_phone.text.toString())
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any?) {
                    mIsCountDown = true
                    tv_get_code.setTextColor(ContextCompat.getColor(this@LoginSmsActivity, R.color.color_88))
                    mTimer?.dispose()
                    // interval(1, 1, SECONDS) emits 0 after the first second, so the label reads
                    // 60, 59 … 1; on tick 60 the remainder is 0 and the else branch resets the
                    // button. Disposing any old timer first stops two timers from writing the same
                    // label.
                    mTimer = Observable.interval(1, 1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Consumer<Long> {
                            override fun accept(aLong: Long) {
                                val remainTime = mTime - aLong
                                if (remainTime > 0) {
                                    tv_get_code.text = "${remainTime}秒后重新获取"
                                } else {
                                    mIsCountDown = false
                                    mTimer?.dispose()
                                    tv_get_code.setTextColor(ContextCompat.getColor(this@LoginSmsActivity, R.color.color_4876e3))
                                    tv_get_code.text = "获取验证码"
                                }
                            }
                        })
                }

                override fun onFailed(e: Throwable?, errMsg: String?) {
                    mIsCountDown = false
                }
            })
    }

    //判断是否同意用户协议
    private fun checkAgreement() {
        if (!checkData()) {
            return
        }
        // With the box unchecked, login waits until the agreement dialog is confirmed; closing
        // that dialog any other way sends no request.
        if (!cb_agreement.isChecked) {
            val loginPrivateAgreeDialog = LoginPrivateAgreeDialog.newInstance()
            loginPrivateAgreeDialog.setOnClickListener(object : LoginPrivateAgreeDialog.OnClickListener {
                override fun onConfirm() {
                    loginPrivateAgreeDialog.dismiss()
                    attemptLogin()
                }
            })
            loginPrivateAgreeDialog.show(supportFragmentManager, "loginPrivateAgreeDialog")
            return
        }
        attemptLogin()
    }

    //登录
    private fun attemptLogin() {
        // The password and one other argument are null and a fixed "1" is passed along with the
        // SMS code; only a non-null success path continues, through loginSuccess.
        UserService.login(et_phone.text.toString(), null, null, "1", et_sms_code.text.toString())
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<UserInfo>() {
                override fun showProgressDialog(): Context? {
                    return activity
                }

                override fun onSucceed(t: UserInfo?) {
                    mUser = t
                    loginSuccess()
                }
            })
    }

    //登录成功
    private fun loginSuccess() {
        // Clears every stored preference first, so the later writes in this flow (sp_auth here,
        // the full session in checkPermissions) start from an empty store.
        clearData()
        mUser?.apply {
            // Example: a company_list of size 2 opens the picker; size 1 falls through, and with
            // company_id other than "0" goes straight to loginAuto.
            if ((company_list?.size ?: 0) > 1) {
                showEnterpriseSelectDialog()
            } else {
                // The invite path needs both company_id "0" and a null or empty list; saving auth
                // here makes it the only key present while the invite is fetched.
                if (company_id == "0" && (company_list == null || company_list?.isEmpty()!!)) {
                    SpUtils.put("sp_auth", auth)
                    getApplyInviteMessage()
                } else {
                    loginAuto()
                }
            }
        }
    }

    private fun loginAuto() {
        // A blank shop_id or "0" stops the flow with a toast, so no session is written and the
        // user stays on this screen.
        if (StringUtils.isBlank(mUser?.shop_id) || "0" == mUser?.shop_id) {
            ToastUtils.show("当前账户没有绑定门店")
            return
        }
        checkPermissions()
    }

    private fun getApplyInviteMessage() {
        // Only the first message in the list is offered; an empty list gives a toast, and a null
        // result or null list does nothing.
        MessageService.getApplyInviteMessage("2")
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<MessageEntity>>() {
                override fun onSucceed(messageEntityList: ListData<MessageEntity>?) {
                    if (messageEntityList != null && messageEntityList.list != null) {
                        if (messageEntityList.list!!.isNotEmpty()) {
                            showCompanyInviteDialog(messageEntityList.list!![0].message_id, messageEntityList.list!![0].title)
                        } else {
                            ToastUtils.show("当前账户没有绑定公司")
                        }
                    }
                }
            })
    }

    private fun showCompanyInviteDialog(messageId: String?, message: String?) {
        if (companyInviteDialog != null && companyInviteDialog?.dialog != null && companyInviteDialog!!.dialog!!.isShowing) {
            return
        }
        companyInviteDialog = CommonConfirmDialog.newInstance(
            null, message, true,
            Gravity.CENTER, "同意邀请", true, "拒绝"
        )
        // Not cancelable, so the dialog closes only through its buttons.
        companyInviteDialog?.isCancelable = false
        companyInviteDialog?.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                // The fast-click check only blocks the request; the dialog is dismissed on every
                // confirm tap.
                if (!ClickUtils.isFastDoubleClick()) {
                    dealMessage(messageId, "1")
                }
                companyInviteDialog?.dismiss()
            }
        })
        companyInviteDialog?.setOnCancelClickListener(object: CommonConfirmDialog.OnCancelClickListener{
                override fun onCancel() {
                if (!ClickUtils.isFastDoubleClick()) {
                    // Cancel sends status "2"; unlike confirm, this handler does not dismiss the
                    // dialog itself.
                    dealMessage(messageId, "2")
                }
            }
        })
        companyInviteDialog?.show(supportFragmentManager, "companyInviteDialog")
    }

    private fun dealMessage(messageId: String?, status: String?) {
        val messageDealParams = MessageDealParams()
        messageDealParams.message_id = messageId
        messageDealParams.status = status
        MessageService.dealMessage(messageDealParams)
            .compose(ResponseTransformer.transform())
            .subscribe(object : HttpObserver<UserInfo>() {

                override fun showProgressDialog(): Context? {
                    return this@LoginSmsActivity
                }

                // With status "1" and a non-empty company_id in the reply, changeCompany carries
                // the user on into loginAuto; a "2" reply changes nothing here.
                override fun onSucceed(t: UserInfo?) {
                    if (status == "0") {
                        SpUtils.put("sp_auth", "")
                    } else if (status == "1") {
                        t?.apply {
                            if (!company_id.isNullOrEmpty())
                                changeCompany(company_id)
                        }
                    }
                }
            })
    }

    //检查权限
    private fun checkPermissions() {
        RxPermissions(this)
            .request(Manifest.permission.READ_PHONE_STATE)
            .subscribe(object : Consumer<Boolean> {
                // The Boolean result is not read, so the session is stored and the next screen
                // chosen whether the permission was granted or denied.
                override fun accept(t: Boolean?) {
                    var intent: Intent = Intent()
                    SpUtils.put("sp_base_url", SaasSalesApp.BASE_URL)
                    SpUtils.put("sp_auth", mUser?.auth)
                    SpUtils.put("sp_is_change_password", mUser?.is_change_password)
                    SpUtils.put("sp_phone", mUser?.phone)
                    SpUtils.put("sp_company_id", mUser?.company_id)
                    SpUtils.put("sp_company_name", mUser?.company_name)
                    SpUtils.put("sp_user_id", mUser?.user_id)
                    SpUtils.put("sp_user_name", mUser?.name)
                    SpUtils.put("sp_shop_name", mUser?.shop_name)
                    SpUtils.put("sp_shop_id", mUser?.shop_id)
                    SpUtils.put("sp_open_toast", true)
                    SpUtils.put("sp_private_agree", true)
                    // Any value other than "0" goes home and finishes this activity; "0" instead
                    // shows a dialog and leaves this screen open, and the yes button opens the
                    // password-change screen without finishing it.
                    if (mUser?.is_change_password != "0") {
                        // A missing sp_is_new_version flag counts as true and picks
                        // HomeNewActivity.
                        if (SpUtils.getBoolean("sp_is_new_version", true)) {
                            intent.setClass(this@LoginSmsActivity, HomeNewActivity::class.java)
                        } else {
                            intent.setClass(this@LoginSmsActivity, HomeActivity::class.java)
                        }
                        startActivity(intent)
                        finish()
                    } else {
                        val dialog = AlertDialog.Builder(this@LoginSmsActivity).create()
                        val view = layoutInflater.inflate(R.layout.dialog_change_pwd, null)
                        val btnNo = view.findViewById<TextView>(R.id.btn_no)
                        val btnYes = view.findViewById<TextView>(R.id.btn_yes)

                        btnNo.setOnClickListener {
                            dialog.dismiss()
                        }

                        btnYes.setOnClickListener {
                            dialog.dismiss()
                            intent = Intent(this@LoginSmsActivity, UserPasswordChangeActivity::class.java)
                            startActivity(intent)
                        }
                        dialog.setView(view)
                        dialog.show()
                    }
                    // Runs on both branches, after the session keys above have been written.
                    SaasSalesApp.postInitApplication()
                }
            })
    }

    private fun clearData() {
        SpUtils.clear()
    }

    //显示公司列表弹出框
    private fun showEnterpriseSelectDialog() {
        val enterpriseSelectDialog =
            EnterpriseSelectDialog.newInstance(mUser?.company_list)
        enterpriseSelectDialog.setRightListener(object : EnterpriseSelectDialog.RightListener {
            override fun onClick(companyId: String?) {
                changeCompany(companyId)
            }
        })
        enterpriseSelectDialog.show(supportFragmentManager, "enterpriseSelectDialog")
    }

    private fun changeCompany(companyId: String?) {
        // Sends the phone from the field, not from mUser; a null reply leaves mUser unchanged and
        // stops the flow.
        UserService.changeCompany(companyId, et_phone.text.toString())
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<UserInfo>() {
                override fun onSucceed(loginData: UserInfo?) {
                    loginData?.apply {
                        mUser = loginData
                        loginAuto()
                    }
                }
            })
    }

    override fun onDestroy() {
        // Stops the countdown so its callback cannot touch views after the activity is destroyed.
        mTimer?.dispose()
        super.onDestroy()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, LoginSmsActivity::class.java))
        }

    }

    private fun checkData(): Boolean {
        // The && short-circuits, so the code field is checked only once the phone field passes.
        return !StringUtils.isBlank(et_phone, "请输入手机号码", true) &&
                !StringUtils.isBlank(et_sms_code, "请输入短信验证码", true)
    }
}
