/*
 * Logs in with phone and password. onCreate prefills the phone and wires the buttons; sign-in
 * checks the fields and the agreement, then attemptLogin calls UserService.login. loginSuccess
 * clears preferences and routes by company: two or more companies open a picker whose choice goes
 * through changeCompany, and a user with company_id "0" and no companies stores only the auth
 * token. Any other user goes to loginAuto, which needs a shop, writes the session keys and opens a
 * home screen or a password-change prompt. mUser carries the user between these steps.
 */
package cn.solsarex.android.saas.sales.ui.module

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.entity.UserInfo
import cn.solsarex.android.saas.sales.service.UserService
import cn.solsarex.android.saas.sales.ui.module.home.HomeActivity
import cn.solsarex.android.saas.sales.ui.module.home.HomeNewActivity
import cn.solsarex.android.saas.sales.ui.module.my.UserPasswordChangeActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.EnterpriseSelectDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.LoginPrivateAgreeDialog
import cn.solsarex.android.saas.sales.util.HttpObserver

/**
 * Account and password login. A successful login is stored and continued the way
 * LoginSmsActivity does it; the SMS login is one tap away.
 */
class LoginActivity : BaseActivity() {

    private lateinit var etPhone: EditText
    private lateinit var etPassword: EditText
    private lateinit var cbAgreement: CheckBox
    /**
     * Set by login or company switch; loginSuccess and loginAuto return early while it is null.
     */
    private var mUser: UserInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        etPhone = findViewById(R.id.et_phone)
        etPassword = findViewById(R.id.et_password)
        cbAgreement = findViewById(R.id.cb_agreement)

        // The phone typed on either login screen is kept under sp_phone.
        etPhone.setText(SpUtils.getString("sp_phone"))
        // A session that ended (startForInvalid) says why.
        intent.getStringExtra(EXTRA_MESSAGE)?.let { if (it.isNotEmpty()) ToastUtils.show(it) }

        findViewById<TextView>(R.id.tv_login_sms).setOnClickListener {
            SpUtils.put("sp_phone", etPhone.text.toString())
            LoginSmsActivity.start(this)
        }
        findViewById<TextView>(R.id.btn_sign_in).setOnClickListener { checkAgreement() }
    }

    private fun checkAgreement() {
        // The || short-circuits, so the password is checked only once the phone is filled, and
        // only one message shows.
        if (StringUtils.isBlank(etPhone, "请输入手机号码", true) || StringUtils.isBlank(etPassword, "请输入密码", true)) {
            return
        }
        // Without the tick the agreement dialog asks first; confirming it logs in.
        if (!cbAgreement.isChecked) {
            val dialog = LoginPrivateAgreeDialog.newInstance()
            dialog.setOnClickListener(object : LoginPrivateAgreeDialog.OnClickListener {
                // Confirming logs in but leaves the checkbox unticked, so the next sign-in tap
                // shows the dialog again.
                override fun onConfirm() {
                    dialog.dismiss()
                    attemptLogin()
                }
            })
            dialog.show(supportFragmentManager, "loginPrivateAgreeDialog")
            return
        }
        attemptLogin()
    }

    private fun attemptLogin() {
        UserService.login(etPhone.text.toString(), etPassword.text.toString())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<UserInfo>() {
                    override fun showProgressDialog(): Context? = this@LoginActivity

                    override fun onSucceed(t: UserInfo?) {
                        mUser = t
                        loginSuccess()
                    }
                })
    }

    private fun loginSuccess() {
        // Runs before anything is stored, wiping any earlier session including the sp_phone read
        // in onCreate; the phone is written again only if loginAuto reaches its save step.
        SpUtils.clear()
        val user = mUser ?: return
        // A null company_list counts as size 0, so a user with exactly one company skips the
        // picker.
        if ((user.company_list?.size ?: 0) > 1) {
            val dialog = EnterpriseSelectDialog.newInstance(user.company_list)
            dialog.setRightListener(object : EnterpriseSelectDialog.RightListener {
                override fun onClick(companyId: String?) {
                    // The picked id goes to changeCompany with the typed phone, not the phone from
                    // the reply.
                    changeCompany(companyId)
                }
            })
            dialog.show(supportFragmentManager, "enterpriseSelectDialog")
        } else if (user.company_id == "0" && user.company_list.isNullOrEmpty()) {
            // Company invitations are answered on the SMS login screen.
            SpUtils.put("sp_auth", user.auth)
            // Only the auth token is stored on this path and the user stays on the login screen.
            ToastUtils.show("当前账户没有绑定公司")
        } else {
            loginAuto()
        }
    }

    private fun changeCompany(companyId: String?) {
        UserService.changeCompany(companyId, etPhone.text.toString())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<UserInfo>() {
                    override fun onSucceed(t: UserInfo?) {
                        // A null reply keeps the first login's user and does not continue, so the
                        // screen stays open.
                        if (t != null) {
                            mUser = t
                            loginAuto()
                        }
                    }
                })
    }

    private fun loginAuto() {
        val user = mUser ?: return
        // A blank or "0" shop stops here before any session key is written.
        if (StringUtils.isBlank(user.shop_id) || "0" == user.shop_id) {
            ToastUtils.show("当前账户没有绑定门店")
            return
        }
        // Every session key is written before either branch below starts another screen.
        SpUtils.put("sp_base_url", SaasSalesApp.BASE_URL)
        SpUtils.put("sp_auth", user.auth)
        SpUtils.put("sp_is_change_password", user.is_change_password)
        SpUtils.put("sp_phone", user.phone)
        SpUtils.put("sp_company_id", user.company_id)
        SpUtils.put("sp_company_name", user.company_name)
        SpUtils.put("sp_user_id", user.user_id)
        SpUtils.put("sp_user_name", user.name)
        SpUtils.put("sp_shop_name", user.shop_name)
        SpUtils.put("sp_shop_id", user.shop_id)
        SpUtils.put("sp_open_toast", true)
        SpUtils.put("sp_private_agree", true)
        // Any value other than "0", null included, goes home; sp_is_new_version defaults to true
        // when absent.
        if (user.is_change_password != "0") {
            val home = if (SpUtils.getBoolean("sp_is_new_version", true)) HomeNewActivity::class.java else HomeActivity::class.java
            startActivity(Intent(this, home))
            finish()
        } else {
            // "0" keeps the user here and offers the password change, as on the SMS screen.
            val dialog = AlertDialog.Builder(this).create()
            val view = layoutInflater.inflate(R.layout.dialog_change_pwd, null)
            // "No" only dismisses, leaving this screen open with the session already stored.
            view.findViewById<TextView>(R.id.btn_no).setOnClickListener { dialog.dismiss() }
            view.findViewById<TextView>(R.id.btn_yes).setOnClickListener {
                dialog.dismiss()
                // The password screen opens on top without finishing login, so back returns here.
                startActivity(Intent(this, UserPasswordChangeActivity::class.java))
            }
            dialog.setView(view)
            dialog.show()
        }
        // Runs on both branches once the session keys are stored, including when the user stays
        // for the password prompt.
        SaasSalesApp.postInitApplication()
    }

    companion object {
        private const val EXTRA_MESSAGE = "msg"

        /** Opens login as a new task after the session ended, showing why. */
        @JvmStatic
        fun startForInvalid(context: Context, msg: String?) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra(EXTRA_MESSAGE, msg)
            // CLEAR_TASK with NEW_TASK drops the existing screens so login is the only one left,
            // and also lets a non-activity context start it.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
}
