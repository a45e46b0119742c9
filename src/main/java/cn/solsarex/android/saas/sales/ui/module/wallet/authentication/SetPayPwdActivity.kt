/*
 * Collects a six-digit payment password twice and hands it back to the caller as the "pwd" result
 * extra, and a "pwd" extra on the starting intent pre-fills both fields. Nothing is returned until
 * both checks in the confirm handler pass, and the activity then finishes itself.
 */
package cn.solsarex.android.saas.sales.ui.module.wallet.authentication

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R

/**
 * 设置支付密码: 两次输入一致的6位数字后, 以 extra "pwd" 交回调用页 (请求码 4425)
 */
class SetPayPwdActivity : ToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_pay_pwd)
        setToolbarTitle("设置支付密码")

        val etPwd = findViewById<EditText>(R.id.et_pwd)
        val etPwdConfirm = findViewById<EditText>(R.id.et_pwd_confirm)
        // 已设置过的密码带入, 可直接确认或修改
        intent.getStringExtra("pwd")?.let {
            etPwd.setText(it)
            etPwdConfirm.setText(it)
        }

        findViewById<View>(R.id.btn_confirm).setOnClickListener {
            val pwd = etPwd.text.toString()
            when {
                // The checks run in order, so a bad format is reported before a mismatch: "12a456"
                // fails here, while "123456" against "123465" passes this check and fails the next
                // branch.
                pwd.length != 6 || !TextUtils.isDigitsOnly(pwd) -> ToastUtils.show("请输入6位数字支付密码")
                pwd != etPwdConfirm.text.toString() -> ToastUtils.show("两次输入的密码不一致")
                else -> {
                    setResult(Activity.RESULT_OK, Intent().putExtra("pwd", pwd))
                    finish()
                }
            }
        }
    }
}
