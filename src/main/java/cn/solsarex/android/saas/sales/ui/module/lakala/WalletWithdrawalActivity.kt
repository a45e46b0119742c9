/*
 * Runs an early-settlement (withdrawal) screen that moves a wallet balance to a bank account. The
 * companion start packs the account holder, branch, account number, balance and fee into intent
 * extras, and every later step reads those extras back from the intent. onCreate builds the
 * toolbar, then the input fields, then the custom keyboard. The keyboard's withdraw key checks the
 * amount and opens a confirmation dialog, and that dialog's confirm button sends the withdrawal
 * request. On success the screen sets RESULT_OK and, when the response carries an id, opens the
 * record detail and finishes.
 */
package cn.solsarex.android.saas.sales.ui.module.lakala

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.WalletWithdrawRecordDetailEntity
import cn.solsarex.android.saas.sales.service.WalletService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonDescriptionDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.SettlementInfoConfirmDialog
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_Base
import kotlinx.android.synthetic.main.activity_wallet_withdrawal.*
import kotlinx.android.synthetic.main.layout_toolbar_common2.view.*

/**
 * 钱包提现 - 提前结算页
 */
class WalletWithdrawalActivity : ToolbarActivity() {

    // Assigned only in initKeyboard, which onCreate calls last, so reading it earlier throws
    // UninitializedPropertyAccessException.
    private lateinit var keyboardHelperBase: KeyboardHelper_Base

    companion object {
        /**
         * Opens the screen with request code 4497, so the caller's onActivityResult can see the
         * RESULT_OK set after a successful withdrawal. A null context starts nothing because of
         * the safe call, and a non-Activity context fails the cast.
         */
        fun start(context: Context?, bankUserName: String?, bankBranchName: String?,
                  bankAccountNumber: String?, bankAccountBalance: String?, drawFee: String?) {
            val intent = Intent(context, WalletWithdrawalActivity::class.java)
            intent.putExtra("bankUserName", bankUserName)
            intent.putExtra("bankBranchName", bankBranchName)
            intent.putExtra("bankAccountNumber", bankAccountNumber)
            intent.putExtra("bankAccountBalance", bankAccountBalance)
            intent.putExtra("drawFee", drawFee)
            (context as Activity?)?.startActivityForResult(intent, 4497)
        }
    }

    // setContentView must run before the helpers, since they all touch synthetic views from this
    // layout; the keyboard is attached after the amount field's filters are set.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet_withdrawal)
        setToolbarView()
        initView()
        initKeyboard()
    }

    private fun initView() {
        //金额，保留两位小数
        et_amount.filters = arrayOf(FloorValueFilter().setDigits(2))
        //备注
        et_note.filters = arrayOf(InputFilter.LengthFilter(100), EmojiInputFilter())

        // Only the last four digits are shown: "6222021234" (length 10) becomes substring(6, 10) =
        // "1234"; numbers of three characters or fewer are shown as they are.
        var bankAccountNumberStr = intent.getStringExtra("bankAccountNumber")
        if ((bankAccountNumberStr?.length ?: 0) > 3) {
            bankAccountNumberStr = bankAccountNumberStr?.substring(bankAccountNumberStr.length - 4, bankAccountNumberStr.length)
        }

        //银行卡信息设置
        tv_bank.text = intent.getStringExtra("bankBranchName").toString()
        tv_bank_user_name.text = intent.getStringExtra("bankUserName") + "(***" + bankAccountNumberStr + ")"
        tv_balance.text = "待结算金额：¥" + NumberUtils.toStringDecimal(intent.getStringExtra("bankAccountBalance"))
        tv_fee.text = "资金秒到账，每笔收取手续费 " + NumberUtils.toStringDecimal(intent.getStringExtra("drawFee")) + " 元"
        // Fills the amount with the whole pending balance, then moves the cursor to the end so
        // further input appends instead of inserting at the start.
        tv_all.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                et_amount.setText(NumberUtils.toStringDecimal(intent.getStringExtra("bankAccountBalance")))
                et_amount.setSelection(et_amount.length())
            }
        })

        //金额输入框，添加text变化监听
        et_amount.addTextChangedListener(object : SimpleTextWatcher() {
            // An empty field uses 16sp normal text to match the placeholder look, and any content
            // switches it to 28sp bold; the switch happens on every change, so clearing the field
            // restores the small style.
            override fun onTextChange(s: CharSequence?) {
                if (s == null || s.isEmpty()) {
                    et_amount.textSize = 16.0f //设置EditText的文本大小
                    et_amount.typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
                } else {
                    et_amount.textSize = 28.0f //设置EditText的文本大小
                    et_amount.typeface = Typeface.defaultFromStyle(Typeface.BOLD);
                }
            }
        })
    }

    /**
     * 设置toolbarView
     */
    private fun setToolbarView() {
        // Inflated without a parent; setToolbarContainer is what places it in the activity's
        // toolbar area.
        var toolbarViewTemp = layoutInflater.inflate(R.layout.layout_toolbar_common2, null)
        setToolbarContainer(toolbarViewTemp)

        toolbarViewTemp.tv_title.text = "提前结算"
        // Only the description button is visible; the record button below is still given an icon,
        // label and click handler but stays hidden.
        toolbarViewTemp.tv_menu_1.visibility = View.GONE
        toolbarViewTemp.tv_menu_2.visibility = View.VISIBLE

        toolbarViewTemp.tv_menu_1.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_settled_history, 0, 0)
        toolbarViewTemp.tv_menu_1.text = "提款记录"
        toolbarViewTemp.tv_menu_2.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_doubt3, 0, 0)
        toolbarViewTemp.tv_menu_2.text = "说明"

        //提款记录
        toolbarViewTemp.tv_menu_1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                WithdrawalRecordActivity.start(this@WalletWithdrawalActivity)
            }
        })
        //说明
        toolbarViewTemp.tv_menu_2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The dialog receives type 2 together with the raw fee extra.
                var commonDialogTemp = CommonDescriptionDialog.newInstance(2, intent.getStringExtra("drawFee"))
                commonDialogTemp.show(supportFragmentManager, "dialog")
            }
        })
        //返回
        toolbarViewTemp.iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    /**
     * 初始化keyboard
     */
    private fun initKeyboard() {
        // The keyboard draws into keyboard_view using the keyboard_withdraw2 key layout and feeds
        // the amount field.
        keyboardHelperBase = KeyboardHelper_Base(this, keyboard_view)
        keyboardHelperBase.setXml(R.xml.keyboard_withdraw2)
        keyboardHelperBase.attachTo(et_amount)
        keyboardHelperBase.setOnWithDrawListener(object : KeyboardHelper_Base.onWithDrawListener {
            // The checks run in order and stop at the first failure: empty amount, missing account
            // number, then amount not above the fee. With fee "2.00", an amount of "2" gives 2.0
            // <= 2.0 and is rejected, while "2.01" passes.
            override fun withDraw() {
                //结算金额
                if (et_amount.text.isNullOrEmpty()) {
                    ToastUtils.show("请输入结算金额")
                    return
                }
                if (intent.getStringExtra("bankAccountNumber").isNullOrEmpty()) {
                    ToastUtils.show("请先选择结算账户")
                    return
                }
                if (NumberUtils.toDouble(et_amount.text) <= NumberUtils.toDouble(intent.getStringExtra("drawFee"))) {
                    ToastUtils.showShort("结算金额必须大于手续费")
                    return
                }
                //结算信息确定Dialog
                this@WalletWithdrawalActivity.showSettlementInfoConfirmDialog()
            }
        })
    }

    /**
     * 结算信息确定Dialog
     */
    private fun showSettlementInfoConfirmDialog() {
        // The dialog receives the full account number, not the masked form shown on screen.
        var bankUserNameStr = intent.getStringExtra("bankUserName")
        var bankBranchNameStr = intent.getStringExtra("bankBranchName")
        var bankAccountNumberStr = intent.getStringExtra("bankAccountNumber")

        var settlementInfoConfirmDialogTemp = SettlementInfoConfirmDialog.newInstance(
                bankUserName = bankUserNameStr,
                bankBranchName = bankBranchNameStr,
                bankAccountNumber = bankAccountNumberStr,
                amount = et_amount.text.toString(),
                drawFee = intent.getStringExtra("drawFee"))
        // The request is sent only from this confirm button, never directly from the keyboard.
        settlementInfoConfirmDialogTemp.setRightListener(object : SettlementInfoConfirmDialog.RightListener {
            override fun onClick() {
                this@WalletWithdrawalActivity.goToLaKaLaWithdraw()
            }
        })
        settlementInfoConfirmDialogTemp.show(supportFragmentManager, "settlementInfoConfirmDialog")
    }

    /**
     * 钱包提现 - 拉卡拉提现
     */
    private fun goToLaKaLaWithdraw() {
        // The amount goes through toStringDecimal before sending, while the note is sent as typed
        // and may be empty.
        WalletService.goToLaKaLaWithdraw(
                draw_amount = NumberUtils.toStringDecimal(et_amount.text),
                draw_note = et_note.text.toString(),
                bank_branch_name = intent.getStringExtra("bankBranchName"),
                bank_account_number = intent.getStringExtra("bankAccountNumber"))
                .compose(ResponseTransformer.transform())
                .compose(this.bindUntilDestroy())
                .subscribe(object : HttpObserver<WalletWithdrawRecordDetailEntity>() {
                    // Gives HttpObserver this activity as the context in which to show its
                    // progress dialog.
                    override fun showProgressDialog(): Context {
                        return this@WalletWithdrawalActivity
                    }

                    override fun onSucceed(t: WalletWithdrawRecordDetailEntity?) {
                        // The result is set before any navigation, so the caller gets RESULT_OK
                        // even when the response or its id is null; in that case the screen stays
                        // open, because finish only runs when an id exists.
                        this@WalletWithdrawalActivity.setResult(Activity.RESULT_OK)
                        if (t != null) {
                            t.id?.let {
                                WalletLogDetailActivity.start(this@WalletWithdrawalActivity, null, it)
                                finish()
                            }
                        }
                    }
                })
    }
}
