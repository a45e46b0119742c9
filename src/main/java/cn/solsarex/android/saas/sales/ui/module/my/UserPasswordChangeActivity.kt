/*
 * Checks the old, new and confirmation fields locally, then sends only the old and new password;
 * the confirmation never leaves the screen. On success it stores the string "1" under
 * "sp_is_change_password" through SpUtils before showing a toast and closing.
 */
package cn.solsarex.android.saas.sales.ui.module.my

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.service.UserService
import cn.solsarex.android.saas.sales.util.HttpObserver

/**
 * Changes the login password (old password, new one typed twice) through UserService.updatePassword.
 */
class UserPasswordChangeActivity : ToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_password_change)
        setToolbarTitle("修改密码")
        val etOld = findViewById<EditText>(R.id.et_old_password)
        val etNew = findViewById<EditText>(R.id.et_new_password)
        val etConfirm = findViewById<EditText>(R.id.et_confirm_password)
        findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            // The blank checks run in order, so a blank old password is reported before a blank
            // new one.
            if (StringUtils.isBlank(etOld, "请输入原密码", true) || StringUtils.isBlank(etNew, "请输入新密码", true)) {
                return@setOnClickListener
            }
            // On a mismatch the screen stays open with all entered text kept, and no request is
            // sent.
            if (etNew.text.toString() != etConfirm.text.toString()) {
                ToastUtils.show("两次输入的密码不一致")
                return@setOnClickListener
            }
            UserService.updatePassword(etOld.text.toString(), etNew.text.toString())
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<String>() {
                        // Returning this activity gives the observer a context for its progress
                        // dialog while the change is sent.
                        override fun showProgressDialog() = this@UserPasswordChangeActivity

                        override fun onSucceed(t: String?) {
                            // The value is the string "1", not a boolean, so anything reading this
                            // key receives a string.
                            SpUtils.put("sp_is_change_password", "1")
                            ToastUtils.show("密码修改成功")
                            finish()
                        }
                    })
        }
    }
}
