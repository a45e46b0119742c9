/*
 * Collects a six-digit password through a custom keyboard and uses it to remove a bound settlement
 * account. The password EditText feeds a TextWatcher that copies each character into one of six
 * RoundTextView boxes. Once the text reaches six characters, onDone sends the account id and
 * password to WalletService.delBank. On success it sends the caller's list index back as RESULT_OK
 * and closes. On failure it clears the input, which empties the boxes so the user can try again,
 * and callers should launch it through start so both extras are present.
 */
package cn.solsarex.android.saas.sales.ui.module.wallet.mywallet

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.service.WalletService
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_Base

import com.blankj.utilcode.util.LogUtils

class UnboundActivity : ToolbarActivity() {
    /**
     * Id of the account to remove, read from the launching intent; onDone needs it to be non-null.
     */
    private var settleAcctId: String? = null
    /**
     * Position passed by the caller, or -1 when the extra is absent; only a value other than -1 is
     * returned in the result.
     */
    private var index = 0
    private lateinit var keyboardHelperBase: KeyboardHelper_Base
    private var mPwdList = ArrayList<RoundTextView>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unbound)
        settleAcctId = intent.getStringExtra("settleAcctId")
        index = intent.getIntExtra("index", -1)
        setToolbarTitle("")
        initKeyboard()
    }

    private fun initKeyboard() {
        keyboardHelperBase = KeyboardHelper_Base(this, findViewById(R.id.keyboard_view))
        keyboardHelperBase.setXml(R.xml.keyboard_pwd)
        keyboardHelperBase.attachTo(findViewById<EditText>(R.id.etv_pwd))
        // Cleared first so the list holds exactly these six boxes, and their count sets the
        // required password length at the length check below.
        mPwdList.clear()
        mPwdList.add(findViewById<RoundTextView>(R.id.tv_pwd1))
        mPwdList.add(findViewById<RoundTextView>(R.id.tv_pwd2))
        mPwdList.add(findViewById<RoundTextView>(R.id.tv_pwd3))
        mPwdList.add(findViewById<RoundTextView>(R.id.tv_pwd4))
        mPwdList.add(findViewById<RoundTextView>(R.id.tv_pwd5))
        mPwdList.add(findViewById<RoundTextView>(R.id.tv_pwd6))
        findViewById<EditText>(R.id.etv_pwd).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // 将输入的密码逐位显示到各个格子中，输满后提交
                val s = findViewById<EditText>(R.id.etv_pwd).text.toString()
                // Example: with text "123", boxes 1 to 3 show 1, 2 and 3 and boxes 4 to 6 are
                // blanked, so deleting a character also clears its stale digit.
                mPwdList.forEachIndexed { index, roundTextView ->
                    if (index < s.length) {
                        roundTextView.text = s.get(index).toString()
                    } else {
                        roundTextView.text = ""
                    }
                }
                // Fires each time the text becomes exactly six characters long, including after a
                // clear and a fresh entry.
                if (s.length == mPwdList.size)
                    onDone(s)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    fun onDone(code: String) {
        LogUtils.i("onDone")
        // The !! throws a NullPointerException if the activity was opened without a settleAcctId
        // extra.
        WalletService.delBank(settleAcctId!!, code)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any?) {
                    ToastUtils.show("删除成功")
                    // When no index was given, no result is set, so the caller gets the default
                    // RESULT_CANCELED even though the deletion succeeded.
                    if (index != -1) {
                        val intent = Intent()
                        intent.putExtra("index", index)
                        setResult(Activity.RESULT_OK, intent)
                    }
                    finish()
                }

                override fun onFailed(e: Throwable?, errMsg: String?) {
                    super.onFailed(e, errMsg)
                    // Clearing the text runs afterTextChanged again with an empty string, which
                    // blanks all six boxes.
                    findViewById<EditText>(R.id.etv_pwd).text.clear()
                }
            })
    }

    companion object {
        /**
         * The caller gets the outcome in onActivityResult under request code 5202, with the index
         * echoed back on success.
         */
        fun start(activity: Activity, settleAcctId: String, index: Int) {
            val intent = Intent(activity, UnboundActivity::class.java)
            intent.putExtra("settleAcctId", settleAcctId)
            intent.putExtra("index", index)
            activity.startActivityForResult(intent, 5202)
        }
    }
}
