/*
 * Shows the signed-in user's profile, links to related settings screens and handles account
 * deregistration. onCreate builds a custom toolbar and the click handlers, then loads the profile
 * through UserService and fills the avatar and text views when it arrives. The cancellation entry
 * opens a confirmation dialog. Confirming calls setUserUnbind on the server, and on success the
 * code removes the push alias, clears stored preferences and restarts at LoginActivity in a fresh
 * task.
 */
package cn.solsarex.android.saas.sales.ui.module.my

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.UserInfo
import cn.solsarex.android.saas.sales.service.UserService
import cn.solsarex.android.saas.sales.ui.module.LoginActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.jpush.TagAliasOperatorHelper
import kotlinx.android.synthetic.main.activity_setting.*

/**
 *
 *设置
 *
 */
class SettingActivity : ToolbarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        initView()
        getUserInfo()
    }

    private fun initView() {
        // The toolbar is inflated with no parent and passed to setToolbarContainer, and its back
        // icon only finishes this screen.
        val toolbarContainer = layoutInflater.inflate(R.layout.layout_toolbar_common3, null)
        toolbarContainer.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        (toolbarContainer.findViewById<View>(R.id.toolbar_title) as TextView).text = "设置"
        setToolbarContainer(toolbarContainer)
        tv_company_info.setOnClickListener {
            CompanyInfoActivity.start(this)
        }
        tv_modify_psd.setOnClickListener {
            startActivity(Intent(this, UserPasswordChangeActivity::class.java))
        }
        tv_about.setOnClickListener {
            startActivity(Intent(this, AboutActivity::class.java))
        }
        tv_cancellation.setOnClickListener {
            //注销
            setUserUnbind()
        }


    }

    private fun getUserInfo() {
        UserService.loadUserInfo().compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<UserInfo>() {
                override fun onSucceed(t: UserInfo?) {
                    // A null payload leaves every field as the layout defines it.
                    if (t != null) {
                        ImageLoader.getInstance().load(t.company_face).into(
                            img_avatar
                        )
                        tv_name.text = t.name
                        tv_mobile_number.text = t.phone
                        tv_shop_name.text = t.shop_name
                        tv_user_role.text = t.role_name
                    }
                }

                // Supplies this activity as the Context for the observer's progress dialog during
                // the profile request.
                override fun showProgressDialog(): Context {
                    return this@SettingActivity
                }

            })
    }

    private fun setUserUnbind() {
        // The dialog is shown before the listener is attached, and nothing is sent unless the user
        // confirms.
        val dialog = CommonConfirmDialog.newInstance("提醒", "确定注销此账号")
        dialog.show(supportFragmentManager, "")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                // The dialog is dismissed first, and then the request runs bound to this
                // activity's lifetime.
                dialog.dismiss()
                UserService.setUserUnbind().compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<Any>() {
                        override fun onSucceed(t: Any?) {
                            ToastUtils.show("解绑成功")
                            // Alias removal and preference clearing run only after the server
                            // reports success, so a failed request leaves the local login state
                            // unchanged.
                            TagAliasOperatorHelper.setDeleteAlias()
                            SpUtils.clear()
                            //跳转到登录页面
                            val intent = Intent(this@SettingActivity, LoginActivity::class.java)
                            // CLEAR_TASK together with NEW_TASK removes every activity in the
                            // current task, this one included, before LoginActivity starts, so
                            // Back cannot return to settings.
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intent)
                        }
                    })
            }
        })
    }

    companion object {
        fun start(activity: Activity?) {
            val intent = Intent(activity, SettingActivity::class.java)
            // A null activity launches nothing, and the caller matches any result by request code
            // 4452.
            activity?.startActivityForResult(intent, 4452)
        }
    }
}
