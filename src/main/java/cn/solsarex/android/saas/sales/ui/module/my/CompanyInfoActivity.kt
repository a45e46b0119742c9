/*
 * Shows the company name, phone number and address for the current user on a screen with its own
 * inflated toolbar. onCreate sets the layout, installs the toolbar, then makes one request through
 * UserService.loadUserInfo, composed with ResponseTransformer.transform() and bindUntilDestroy().
 * The success callback writes three fields into text views found in that layout. The companion
 * start method opens the screen for a result with request code 4452.
 */
package cn.solsarex.android.saas.sales.ui.module.my

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.UserInfo
import cn.solsarex.android.saas.sales.service.UserService
import cn.solsarex.android.saas.sales.util.HttpObserver

class CompanyInfoActivity : ToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_company_info)
        initView()
        getUserInfo()
    }

    private fun initView() {
        // The toolbar view has no parent, so setToolbarContainer is what places it on screen.
        val navigationView = layoutInflater.inflate(R.layout.layout_toolbar_common3, null)
        navigationView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        val title = navigationView.findViewById<TextView>(R.id.toolbar_title)
        title.text = "公司信息"
        setToolbarContainer(navigationView)
    }

    private fun getUserInfo() {
        UserService
            .loadUserInfo()
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<UserInfo>() {

                // Gives this activity to HttpObserver as the Context it asks for.
                override fun showProgressDialog(): Context = this@CompanyInfoActivity

                // A null userInfo skips every update, so the three views keep the text the layout
                // gave them.
                override fun onSucceed(userInfo: UserInfo?) {
                    userInfo?.let {
                        findViewById<TextView>(R.id.tv_company_name).text = userInfo.company_name
                        findViewById<TextView>(R.id.tv_company_tel).text = userInfo.company_tel
                        findViewById<TextView>(R.id.tv_company_address).text =
                            userInfo.company_address
                    }

                }
            })
    }

    companion object {

        fun start(context: Activity?) {
            // A null context returns here before any Intent is built, so the safe call on the next
            // line never meets null.
            val intent = Intent(context ?: return, CompanyInfoActivity::class.java)
            context?.startActivityForResult(intent, 4452)
        }
    }
}
