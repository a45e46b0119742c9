/*
 * Loads the profile once, in onCreate, and writes five text views when the response arrives.
 * Nothing reloads it, so changes made elsewhere appear only after the screen is reopened. The
 * request is tied to the activity's lifetime through bindUntilDestroy.
 */
package cn.solsarex.android.saas.sales.ui.module.my

import android.content.Context
import android.os.Bundle
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.UserInfo
import cn.solsarex.android.saas.sales.service.UserService
import cn.solsarex.android.saas.sales.util.HttpObserver

/**
 * The signed-in user's details (name, phone, role, shop, company), loaded through
 * UserService.loadUserInfo.
 */
class UserInfoActivity : ToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info)
        setToolbarTitle("个人信息")
        UserService.loadUserInfo()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<UserInfo>() {
                    // Supplies the context for the progress dialog shown while the profile loads.
                    override fun showProgressDialog(): Context = this@UserInfoActivity

                    override fun onSucceed(userInfo: UserInfo?) {
                        // A null body leaves all five views with their layout defaults.
                        userInfo ?: return
                        findViewById<TextView>(R.id.tv_user_name).text = userInfo.name
                        findViewById<TextView>(R.id.tv_user_phone).text = userInfo.phone
                        findViewById<TextView>(R.id.tv_role_name).text = userInfo.role_name
                        findViewById<TextView>(R.id.tv_shop_name).text = userInfo.shop_name
                        findViewById<TextView>(R.id.tv_company_name).text = userInfo.company_name
                    }
                })
    }
}
