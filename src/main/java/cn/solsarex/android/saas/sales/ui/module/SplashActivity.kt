/*
 * Routes the app from its launch screen to login or to one of two home screens, based on flags
 * stored through SpUtils. start() runs from onCreate: it triggers the application's deferred init,
 * then reads the saved auth value and password-change flag. If the app is already hot it routes at
 * once; otherwise it posts the routing onto handler after one second, and onDestroy drops that
 * pending post. Both branches use the same decision: no auth or a change flag of "0" leads to
 * login, missing privacy consent leads to login with a toast, and otherwise sp_is_new_version
 * picks the home screen.
 */
package cn.solsarex.android.saas.sales.ui.module

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import cn.solsarex.android.common.http.AnalysisService
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.ui.module.home.HomeActivity
import cn.solsarex.android.saas.sales.ui.module.home.HomeNewActivity
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.HttpObserver

class SplashActivity : BaseActivity() {
    /**
     * Created on the thread that constructs the activity; it holds the delayed routing from
     * start() so onDestroy can cancel it.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_splash)
        super.onCreate(savedInstanceState)
        start()
    }

    private fun start() {
        SaasSalesApp.postInitApplication()

        val sp_auth = SpUtils.getString("sp_auth")
        val isChangePassword = SpUtils.getString("sp_is_change_password")
        if (SaasSalesApp.isHotRun()) {
            // Only the exact string "0" fails the change-password check, so with a non-blank
            // sp_auth any other stored value, including none, counts as logged in.
            if (!StringUtils.isBlank(sp_auth) && isChangePassword != "0") {
                // Consent defaults to false, so a device that never stored sp_private_agree is
                // sent to login with a toast asking for agreement first.
                if (!SpUtils.getBoolean("sp_private_agree", false)) {
                    ToastUtils.show("请先同意用户协议和隐私政策")
                    startActivity(Intent(this@SplashActivity, LoginActivity::class.java))
                } else {
                    val intent = Intent()
                    // sp_is_new_version defaults to true, so a device that never stored it opens
                    // HomeNewActivity rather than HomeActivity.
                    if (SpUtils.getBoolean("sp_is_new_version", true)) {
                        intent.setClass(this@SplashActivity, HomeNewActivity::class.java)
                    } else {
                        intent.setClass(this@SplashActivity, HomeActivity::class.java)
                    }
                    startActivity(intent)
                }
            } else {
                startActivity(Intent(this@SplashActivity, LoginActivity::class.java))
            }
            // Finishing removes the splash from the back stack, so Back from the next screen does
            // not return here.
            finish()
        } else {
            var time: Long = 1000
            if (SaasSalesApp.isHotRun()) {
                time = 0
            }
            handler.postDelayed({
                // Marks the app hot before routing; start() checks isHotRun to route without the
                // one-second wait.
                SaasSalesApp.setHotRun(true)
                if (!StringUtils.isBlank(sp_auth) && isChangePassword != "0") {
                    if (!SpUtils.getBoolean("sp_private_agree", false)) {
                        ToastUtils.show("请先同意用户协议和隐私政策")
                        startActivity(Intent(this@SplashActivity, LoginActivity::class.java))
                    } else {
                        val intent = Intent()
                        if (SpUtils.getBoolean("sp_is_new_version", true)) {
                            intent.setClass(this@SplashActivity, HomeNewActivity::class.java)
                        } else {
                            intent.setClass(this@SplashActivity, HomeActivity::class.java)
                        }
                        startActivity(intent)
                    }
                } else {
                    startActivity(Intent(this@SplashActivity, LoginActivity::class.java))
                }

                finish()
            }, time)
        }
    }

    /**
     * 保存日结统计log
     */
    private fun saveDailyStatisticsLog() {
        // Sends the daily statistics log only once privacy consent is stored; success is ignored,
        // showToast returning false suppresses the toast, and bindUntilDestroy ties the request to
        // this activity's lifetime.
        if (!SpUtils.getBoolean("sp_private_agree", false)) return
        AnalysisService.saveDailyStatisticsLog(this@SplashActivity, "1")
            .compose(ResponseTransformer.transform<Any>()).compose(bindUntilDestroy<Any>())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(`object`: Any?) {}
                override fun showToast(): Boolean {
                    return false
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Stores the terminalId extra returned under this request code; a result without data
            // leaves the stored id unchanged.
            4352 -> {
                if (data != null) {
                    SpUtils.put(Constant.SP_TERMINAL_ID, data.getStringExtra("terminalId"))
                }
            }
        }
    }

    override fun onDestroy() {
        // Cancels the pending delayed routing so it cannot start another activity or call finish
        // after this one is destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
