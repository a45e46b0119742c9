/*
 * Shows a settlement form for one agent sale, built from a detail entity passed in the launching
 * Intent, and posts the result through LogService. The static start method packs the extras, and
 * initView reads them, fills the amount rows and wires up filters, focus styling, live
 * recalculation, the date picker, the settled/unsettled toggle and the confirm flow. The fields
 * agentSellId, settleType and agentLogDetails are shared between initView's listeners and
 * setAgentSettled. On a successful post the activity sets its result, opens the settled-detail
 * screen and finishes.
 */
package cn.solsarex.android.saas.sales.ui.module.log.agent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.log.AgentSettledDetailEntity
import cn.solsarex.android.saas.sales.entity.log.AgentSettledSetBody
import cn.solsarex.android.saas.sales.entity.log.AgentSettledSetReusltEntity
import cn.solsarex.android.saas.sales.service.LogService
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundRelativeLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils2

class AgentSettledActivity : ToolbarActivity() {

    override fun getToolbarTitle(): CharSequence = "结算"

    companion object {
        /**
         * Launches for a result with request code 4377, so the caller's onActivityResult must
         * match that code to read the allSettled flag set on success; settleKey defaults to null
         * and is copied straight into the request body.
         */
        fun start(context: Activity, agentSellId: String?, detailEntity: AgentSettledDetailEntity?, settleKey: String? = null) {
            val intent = Intent(context, AgentSettledActivity::class.java)
            intent.putExtra("AGENT_SELL_ID", agentSellId)
            intent.putExtra("DETAIL", detailEntity)
            intent.putExtra("settleKey", settleKey)
            context.startActivityForResult(intent, 4377)
        }
    }

    private var agentSellId: String? = null
    /**
     * Holds -1 until a choice is made, 0 after the unsettled option is tapped and 1 after the
     * settled option; the confirm button and setAgentSettled both branch on it.
     */
    var settleType = -1
    var agentLogDetails: AgentSettledDetailEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent_settled)
        initView()
    }

    /**
     * Must run after setContentView because every view is found by id; listener bodies also look
     * views up again on each event rather than caching them.
     */
    private fun initView() {
        // Limits the adjustment amount to two decimal places; both remark fields get a
        // 200-character cap plus the emoji filter.
        val floorValueFilter = FloorValueFilter().setDigits(2)
        findViewById<EditText>(R.id.et_adjust_amount).filters = arrayOf<InputFilter>(
                floorValueFilter
        )
        findViewById<EditText>(R.id.et_remark).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(200), EmojiInputFilter())
        findViewById<EditText>(R.id.et_owner_remark).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(200), EmojiInputFilter())
        agentSellId = intent.getStringExtra("AGENT_SELL_ID")
        // The rest of initView reads agentLogDetails with safe calls, so a null field on the
        // entity shows as an empty or default value rather than being skipped.
        agentLogDetails = intent.getSerializableExtra("DETAIL") as AgentSettledDetailEntity
        // When is_agent_and_self is "1", the actual-profit row is shown and the settled-type and
        // owner-remark rows are hidden; this same flag later lets confirm skip the settle-type
        // check and forces all_settled to "1".
        if (agentLogDetails?.is_agent_and_self == "1") {
            findViewById<RelativeLayout>(R.id.rl_actual_profit_amount).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_settled_type).visibility = View.GONE
            findViewById<TextView>(R.id.tv_actual_profit_amount).text =
                    NumberUtils.toStringDecimal(agentLogDetails?.sell_product_ret?.total_profit_amount)
            findViewById<RoundLinearLayout>(R.id.ll_owner_remark).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.rl_actual_profit_amount).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_settled_type).visibility = View.VISIBLE
            findViewById<RoundLinearLayout>(R.id.ll_owner_remark).visibility = View.VISIBLE
        }
        // A null container_no becomes an empty string, but a null owner_name is concatenated as
        // the text "null".
        findViewById<TextView>(R.id.tv_name).text = (agentLogDetails?.owner_name
                + "  " + (agentLogDetails?.container_no ?: ""))
        findViewById<TextView>(R.id.tv_product_amount).text = NumberUtils.toStringDecimal(agentLogDetails?.product_settle_amount)
        // Unlike the other amounts, total_other_amount is shown as received rather than through
        // NumberUtils.toStringDecimal, falling back to "0" when null.
        findViewById<TextView>(R.id.tv_other_amount).text = (agentLogDetails?.total_other_amount ?: "0")
        val agentRebateAmount = NumberUtils.toStringDecimal(agentLogDetails?.agent_rebate_amount)
        findViewById<TextView>(R.id.tv_settle_amount).text = NumberUtils.toStringDecimal(agentLogDetails?.total_settle_amount)
        if (SystemSettingsUtils.isAgentRebate()) {
            findViewById<RelativeLayout>(R.id.rl_agent_rebate_amount).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_agent_rebate_amount).text = agentRebateAmount
        } else {
            findViewById<RelativeLayout>(R.id.rl_agent_rebate_amount).visibility = View.GONE
        }
        // The commission field is editable only when owner_commission_compute_type is "1"; in any
        // other case it is disabled, its background cleared and its hint removed, but it still
        // holds a value that feeds the totals and is sent in the request.
        if (agentLogDetails?.owner_commission_compute_type != "1") {
            findViewById<EditText>(R.id.et_agent_commission).isEnabled = false
            findViewById<EditText>(R.id.et_agent_commission).setBackgroundResource(R.color.transparent)
            findViewById<EditText>(R.id.et_agent_commission).hint = null
        } else {
            findViewById<EditText>(R.id.et_agent_commission).setBackgroundResource(R.drawable.shape_rec_f3f4f6_r8)
        }
        // This setText runs before the commission TextWatcher is attached below, so the initial
        // tv_settle_amount stays the server's total_settle_amount until the user edits either
        // field.
        findViewById<EditText>(R.id.et_agent_commission).setText(agentLogDetails?.total_owner_commission ?: "0")
        // Focus swaps the field between the outlined drawable and the plain filled one; the
        // adjustment field below uses the same pair.
        findViewById<EditText>(R.id.et_agent_commission).onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    findViewById<EditText>(R.id.et_agent_commission)
                            .setBackgroundResource(R.drawable.shape_str_f40c0c_r8)
                } else {
                    findViewById<EditText>(R.id.et_agent_commission)
                            .setBackgroundResource(R.drawable.shape_rec_f3f4f6_r8)
                }
            }
        }
        findViewById<EditText>(R.id.et_adjust_amount).onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    findViewById<EditText>(R.id.et_adjust_amount)
                            .setBackgroundResource(R.drawable.shape_str_f40c0c_r8)
                } else {
                    findViewById<EditText>(R.id.et_adjust_amount)
                            .setBackgroundResource(R.drawable.shape_rec_f3f4f6_r8)
                }
            }
        }
        // The base amount is computed once, from the product settle amount plus the rebate amount,
        // whether or not the rebate row is visible; later edits to the fields never change it.
        val settingAmount = NumberUtils.toStringDecimal(
                NumberUtils.add(
                        NumberUtils.toString(agentLogDetails?.product_settle_amount),
                        agentRebateAmount
                )
        )
        // Both watchers use the same formula and read the other field at change time, so a change
        // to the formula must be made in both. Settle amount = base − (adjustment + commission +
        // other) for normal sales. Example with product 100, rebate 10, adjustment 5, commission
        // 8, other 2: the base is 110, the deduction 15, and the field shows 95.
        findViewById<EditText>(R.id.et_adjust_amount).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                var amount = NumberUtils.add(
                        NumberUtils.toString(s),
                        NumberUtils.toString(findViewById<EditText>(R.id.et_agent_commission)),
                        NumberUtils.toString(agentLogDetails?.total_other_amount)
                )
                // For agent-and-self sales, the profit text shown in tv_actual_profit_amount is
                // also deducted; with a profit of 20 in the example above, the result drops from
                // 95 to 75.
                if (agentLogDetails?.is_agent_and_self == "1") {
                    amount = NumberUtils.add(amount, NumberUtils.toString(findViewById<TextView>(R.id.tv_actual_profit_amount)))
                }
                findViewById<TextView>(R.id.tv_settle_amount).text = NumberUtils.toStringDecimal(
                        NumberUtils.sub(settingAmount, amount)
                )
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // Mirror of the adjustment watcher with the roles of the two fields swapped.
        findViewById<EditText>(R.id.et_agent_commission).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                var amount = NumberUtils.add(
                        NumberUtils.toString(s),
                        NumberUtils.toString(findViewById<EditText>(R.id.et_adjust_amount)),
                        NumberUtils.toString(agentLogDetails?.total_other_amount)
                )
                if (agentLogDetails?.is_agent_and_self == "1") {
                    amount = NumberUtils.add(amount, NumberUtils.toString(findViewById<TextView>(R.id.tv_actual_profit_amount)))
                }
                findViewById<TextView>(R.id.tv_settle_amount).text = NumberUtils.toStringDecimal(
                        NumberUtils.sub(settingAmount, amount)
                )
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // The date defaults to the value stored under "sp_tdate", and this label text is later
        // sent as tdate.
        findViewById<TextView>(R.id.tv_date_settle).text = SpUtils.getString("sp_tdate")
        // The dialog opens on the date currently in the label, and a confirmed date in
        // "yyyy-MM-dd" form replaces it.
        findViewById<LinearLayout>(R.id.ll_date).setOnClickListener {
            DateSelectUtils2(
                    this,
                    booleanArrayOf(true, true, true, false, false, false),
                    "yyyy-MM-dd"
            ).showDateDialog(findViewById<TextView>(R.id.tv_date_settle).text.toString(), object : DateSelectUtils2.Listener {
                override fun onConfirm(date: String?) {
                    findViewById<TextView>(R.id.tv_date_settle).text = date
                }
            })
        }
        SpanUtil.setTextColorSpan(
                findViewById(R.id.tv_settled_type_label),
                ContextCompat.getColor(this, R.color.color_ff0000), "*")
        // Selecting unsettled highlights this option in red with its check icon and resets the
        // settled option to the gray style; tapping an option that is already selected returns
        // early and changes nothing.
        findViewById<RoundRelativeLayout>(R.id.rl_un_settled).setOnClickListener {
            if (settleType == 0) {
                return@setOnClickListener
            }
            settleType = 0
            findViewById<RoundRelativeLayout>(R.id.rl_un_settled).setRvBackgroundColor(
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.color_F40C0C))
            findViewById<TextView>(R.id.tv_un_settled).setTextColor(
                    ContextCompat.getColor(this, R.color.color_F40C0C))
            findViewById<ImageView>(R.id.iv_un_settled_select).visibility = View.VISIBLE

            findViewById<RoundRelativeLayout>(R.id.rl_settled).setRvBackgroundColor(
                    ContextCompat.getColor(this, R.color.color_F3F4F6),
                    ContextCompat.getColor(this, R.color.color_F3F4F6))
            findViewById<TextView>(R.id.tv_settled).setTextColor(
                    ContextCompat.getColor(this, R.color.color_line_title))
            findViewById<ImageView>(R.id.iv_settled_select).visibility = View.GONE
        }
        // Selecting settled is the exact inverse of the unsettled handler; both must set
        // settleType before restyling so that the early-return check stays correct.
        findViewById<RoundRelativeLayout>(R.id.rl_settled).setOnClickListener {
            if (settleType == 1) {
                return@setOnClickListener
            }
            settleType = 1
            findViewById<RoundRelativeLayout>(R.id.rl_un_settled).setRvBackgroundColor(
                    ContextCompat.getColor(this, R.color.color_F3F4F6),
                    ContextCompat.getColor(this, R.color.color_F3F4F6))
            findViewById<TextView>(R.id.tv_un_settled).setTextColor(
                    ContextCompat.getColor(this, R.color.color_line_title))
            findViewById<ImageView>(R.id.iv_un_settled_select).visibility = View.GONE

            findViewById<RoundRelativeLayout>(R.id.rl_settled).setRvBackgroundColor(
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.color_F40C0C))
            findViewById<TextView>(R.id.tv_settled).setTextColor(
                    ContextCompat.getColor(this, R.color.color_F40C0C))
            findViewById<ImageView>(R.id.iv_settled_select).visibility = View.VISIBLE
        }
        // Shows an informational dialog without a cancel button, explaining where the owner remark
        // appears; confirming only dismisses it.
        findViewById<TextView>(R.id.tv_owner_remark_label).setOnClickListener {
            CommonConfirmDialog.newInstance(
                    "",
                    "分享结算单和货主端结算单会显示出货主备注内容",
                    cancel = false
            ).also {
                it.show(supportFragmentManager, "common")
                it.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                    override fun onConfirm() {
                        it.dismiss()
                    }
                })
            }
        }
        findViewById<RoundTextView>(R.id.tv_confirm).setOnClickListener {
            // A settle type is required only for sales that are not agent-and-self; otherwise a
            // toast prompts for it and nothing is sent.
            if (settleType == -1 && agentLogDetails?.is_agent_and_self != "1") {
                ToastUtils.show("请选择是否结清!")
                return@setOnClickListener
            }
            // The request is sent only from the dialog's confirm callback, and the dialog is
            // dismissed right after the call starts.
            CommonConfirmDialog.newInstance(
                    "",
                    "是否确定结算？",
                    cancel = true
            ).also {
                it.show(supportFragmentManager, "common")
                it.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                    override fun onConfirm() {
                        setAgentSettled()
                        it.dismiss()
                    }
                })
            }

        }
    }

    /**
     * Builds the request from the current view contents, so it must run after initView; the amount
     * fields are sent as raw text, not in the formatted form shown in tv_settle_amount.
     */
    fun setAgentSettled() {
        val body = AgentSettledSetBody()
        body.agent_sell_id = agentSellId
        body.received_reduce = findViewById<EditText>(R.id.et_adjust_amount).text.toString()
        // all_settled is "0" only for a normal sale with unsettled chosen; agent-and-self sales
        // and settled choices both send "1".
        body.all_settled = if (agentLogDetails?.is_agent_and_self != "1" && settleType == 0) "0" else "1"
        body.note = findViewById<EditText>(R.id.et_remark).text.toString()
        body.container_owner_commission = findViewById<EditText>(R.id.et_agent_commission).text.toString()
        body.tdate = findViewById<TextView>(R.id.tv_date_settle).text.toString()
        // Reads the optional key from the launching Intent, so this is null when start was called
        // without one.
        body.settle_key = intent.getStringExtra("settleKey")
        body.owner_note = findViewById<EditText>(R.id.et_owner_remark).text.toString()
        // The subscription is bound to the activity's destroy event through bindUntilDestroy
        // before subscribing.
        LogService.setAgentSettled(body)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<AgentSettledSetReusltEntity>() {

                    // Sets the result before finishing so the caller receives allSettled, which is
                    // true exactly when "1" was sent, then opens the detail screen for the
                    // returned settle_id; a null result entity passes a null settle_id.
                    override fun onSucceed(t: AgentSettledSetReusltEntity?) {
                        val intent = Intent()
                        intent.putExtra("allSettled", body.all_settled == "1")
                        setResult(Activity.RESULT_OK, intent)
                        AgentSettledDetailActivity.start(
                                this@AgentSettledActivity,
                                agentSellId, t?.settle_id, null, null
                        )
                        finish()
                    }

                    // Gives HttpObserver this activity as the Context for its progress dialog
                    // during the request.
                    override fun showProgressDialog(): Context = this@AgentSettledActivity
                })
    }

}
