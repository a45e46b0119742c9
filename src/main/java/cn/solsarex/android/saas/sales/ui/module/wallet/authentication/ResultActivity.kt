/*
 * Shows the review status of an authentication application whose type and id come from the
 * launching intent. For type 1, it fetches the personal application detail through WalletService,
 * with the request bound to this activity's lifetime, and branches on applicationStatus. Succeeded
 * posts the detail on EventBus and closes. Failed shows the reason and a modify button. An empty
 * status reopens the personal form and closes. Any other value shows the checking panel with the
 * submit time. Other types go to getCompanyStatus. A RESULT_OK return for request 4432 repeats the
 * lookup for the current type.
 */
package cn.solsarex.android.saas.sales.ui.module.wallet.authentication

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.wallet.PersonalApply
import cn.solsarex.android.saas.sales.service.WalletService
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.HttpObserver

import org.greenrobot.eventbus.EventBus

/**
 * 认证审核状态
 */
class ResultActivity : ToolbarActivity() {

    /**
     * 0 企业  1个人
     */
    private var mType = 0
    /**
     * Null when the intent has no "apply_id" extra; it is passed on unchanged to the service and
     * to AuthenticationActivity.
     */
    private var mApplyId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result)

        // A missing "type" extra gives 0, which takes the company branch.
        mType = intent.getIntExtra("type",0)
        mApplyId = intent.getStringExtra("apply_id")

        if (mType == 1) {
            getPersonalStatus()
        } else {
            getCompanyStatus()
        }
    }

    private fun getPersonalStatus(){
        WalletService.getApplyDetail(mApplyId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<PersonalApply>() {
                override fun onSucceed(data: PersonalApply?) {
                    // Both state panels are hidden first, so each response shows only its own
                    // branch's panel, even when the lookup repeats after onActivityResult.
                    findViewById<LinearLayout>(R.id.view_state_checking).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.view_state_fail).visibility = View.GONE
                    findViewById<ImageView>(R.id.img_state).visibility =
                        if (data?.applicationStatus != "") View.VISIBLE else View.GONE
                    if (data?.applicationStatus == "succeeded") {
                        // Posting the detail lets EventBus subscribers for PersonalApply receive
                        // it before this screen closes.
                        EventBus.getDefault().post(data);
                        finish()
                    }
                    else if (data?.applicationStatus == "failed") {
                        setToolbarTitle("审核失败")
                        findViewById<LinearLayout>(R.id.view_state_fail).visibility = View.VISIBLE
                        val img: ImageView = findViewById(R.id.img_state)
                        img.setImageResource(R.mipmap.certification_state_02)
                        val tvReason: TextView = findViewById(R.id.tv_fail_reason)
                        tvReason.text = "失败原因：${data?.failureMsgs}"
                        val btnModify: RoundTextView = findViewById(R.id.tv_modify)
                        btnModify.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                // Opens the edit form with the detail from this same response.
                                AuthenticationActivity.startEditPersonal(this@ResultActivity, data)
                            }
                        })
                    }
                    else if(data?.applicationStatus == ""){
                        // An empty status opens the personal form (type 1) with the same apply id,
                        // and this screen finishes so it is replaced.
                        AuthenticationActivity.start(this@ResultActivity, 1, mApplyId)
                        finish()
                    }
                    else {
                        // Every status not matched above, not only a pending one, lands here and
                        // shows the checking state.
                        setToolbarTitle("提交成功")
                        findViewById<LinearLayout>(R.id.view_state_checking).visibility = View.VISIBLE
                        val img: ImageView = findViewById(R.id.img_state)
                        img.setImageResource(R.mipmap.certification_state_01)
                        val tvTime: TextView = findViewById(R.id.tv_submit_time)
                        tvTime.text = "提交时间：${data?.submitTime}"
                    }
                }
            })
    }

    private fun getCompanyStatus(){

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed returns leave the screen as it is.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // Reloads the status so the screen reflects any change made on the screen that returned.
        if (requestCode == 4432) {
            if (mType == 1) {
                getPersonalStatus()
            } else {
                getCompanyStatus()
            }
        }
    }

    companion object {
        /**
         * Type 1 selects the personal lookup and any other value the company one; both extras are
         * read back in onCreate.
         */
        fun start(context: Context, type: Int, applyId: String?) {
            val intent = Intent(context, ResultActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("apply_id", applyId)
            context.startActivity(intent)
        }
    }
}
