/*
 * Shows the outcome of a payment passed in as a PayState extra. start() puts the state under
 * ARGUMENT_STATE, and onCreate reads it back with getSerializableExtra. onCreate closes the screen
 * when the state is absent. Otherwise it either fills in the success text or switches the layout
 * to the failure look.
 */
package cn.solsarex.android.saas.sales.ui.module.wallet.mywallet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.wallet.PayState
import kotlinx.android.synthetic.main.activity_pay_state.*

class PayStateActivity : ToolbarActivity() {

    companion object {

        private const val ARGUMENT_STATE = "state"

        /**
         * Callers should open the screen through here so that the state is stored under the key
         * onCreate reads.
         */
        fun start(context: Context, state: PayState) {
            val intent = Intent(context, PayStateActivity::class.java)
            intent.putExtra(ARGUMENT_STATE, state)
            context.startActivity(intent)
        }
    }

    var state: PayState? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_state)
        initToolbar()

        if (intent.getSerializableExtra(ARGUMENT_STATE) != null) {
            state = this.intent.getSerializableExtra(ARGUMENT_STATE) as PayState
        }
        // Without a state there is nothing to show, so the screen closes before any view is
        // touched.
        if (state == null) {
            finish()
            return
        }

        // Only state value 1 counts as success; any other value, including null, takes the failure
        // branch.
        if (state?.state == 1) {//成功
            val name = state?.name
            tv_name.text = "您已向商家 " + name + " 支付"
            val money = state?.money
            tv_money.text = "￥" + money
        } else {//失败
            iv_state.setImageResource(R.mipmap.pay_state_fail)
            tv_state.text = "付款失败"
            tv_name.visibility = View.INVISIBLE
            tv_back.visibility = View.VISIBLE
            // The reason view is made visible only for a non-null, non-empty msg.
            if (!state?.msg.isNullOrEmpty()) {
                tv_reason.visibility = View.VISIBLE
                tv_reason.text = state?.msg
            }
        }
        tv_back.setOnClickListener { finish() }
    }

    private
    fun initToolbar() {
        // Inflated with no parent and handed to the base class as the toolbar content; its ivLeft
        // view acts as a back button.
        val toolbar = layoutInflater.inflate(R.layout.toolbar_pay_state, null)
        setToolbarContainer(toolbar)
        val btnBack = toolbar.findViewById<View>(R.id.ivLeft)
        btnBack.setOnClickListener { finish() }
    }
}
