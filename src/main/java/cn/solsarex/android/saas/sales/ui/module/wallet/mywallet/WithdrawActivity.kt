/*
 * Runs the wallet withdrawal screen. On creation it requests the bank card list and the balance,
 * and each result fills its own views. The user picks a withdrawal type (1 or 2) and a card, then
 * types an amount on a custom keyboard. That keyboard's withdraw key checks the input and asks the
 * server for the fee. The fee reply opens a payment password dialog, and finishing that dialog
 * submits the withdrawal, lowers the local balance, posts it on EventBus and closes the screen.
 * Card choice, balance and adapter are fields shared by these callbacks, so they stay null until
 * their requests return.
 */
package cn.solsarex.android.saas.sales.ui.module.wallet.mywallet

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.StatusBarUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.wallet.Balance
import cn.solsarex.android.saas.sales.entity.wallet.BankCardInfo
import cn.solsarex.android.saas.sales.service.WalletService
import cn.solsarex.android.saas.sales.ui.widget.wallet.DialogBankCardAdapter
import cn.solsarex.android.saas.sales.util.AesEncryptionUtil
import cn.solsarex.android.saas.sales.util.BottomDialogUtils
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_Base
import cn.solsarex.android.saas.sales.util.keyboard.PayPwdInputDialogUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * @Description:  提现
 */
class WithdrawActivity : BaseActivity() {
    /**
     * Set to 1 by the view_normal row and to 2 by the view_quick row, then passed to the password
     * dialog as withdrawType.
     */
    var mType = 1
    /**
     * Replaced by the server list in getBankCardList; the default card and the selection dialog
     * both read from it.
     */
    private var list: List<BankCardInfo>? = ArrayList()

    /**
     * Index of the chosen card in the list, updated on the default-card pass and on each dialog
     * tap.
     */
    private var mSelectPosition = 0
    /**
     * Built only when the card list arrives, so the selection dialog has no adapter before that.
     */
    private var mAdapter: DialogBankCardAdapter? = null
    private var dialog: AlertDialog? = null
    private var bankCardInfo: BankCardInfo? = null
    /**
     * Holds settledAmount and pendingAmount from getBalance_2, and is lowered locally after a
     * successful withdrawal.
     */
    private var balance: Balance? = null
    private lateinit var keyboardHelperBase: KeyboardHelper_Base

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#fff5f5f5"))
        setContentView(R.layout.activity_withdraw)

        val sp = SpannableString("预计2小时内到账")
        val span:ForegroundColorSpan = ForegroundColorSpan(Color.parseColor("#ef2505"))
        // The span covers the three characters of "2小时",
        // at indices 2 to 5 of this text. If the text stops containing "2小时", indexOf returns -1
        // and setSpan gets a negative start.
        sp.setSpan(span, sp.indexOf("2小时"), sp.indexOf("2小时") + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        val tv_quick_desc: TextView = findViewById(R.id.tv_quick_desc)
        tv_quick_desc.text = sp
        // Listeners and the keyboard are set up before the two requests start, and the requests do
        // not wait on each other.
        initEvent()
        initKeyboard()
        getBankCardList()
        getBalance_2()

    }

    private fun initEvent() {

        findViewById<RelativeLayout>(R.id.view_back).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.view_tip).setOnClickListener {

            val dialog = AlertDialog.Builder(this).create()
            val dView = layoutInflater.inflate(R.layout.dialog_with_tip, null)
            val tv_content1: TextView = dView.findViewById(R.id.tv_content1)
            val tv_content2: TextView = dView.findViewById(R.id.tv_content2)

            val sp2 = SpannableString("每笔提现\n≤5万费用")
            val span2 = ForegroundColorSpan(Color.parseColor("#ef2505"))
            // In "每笔提现\n≤5万" the four leading characters and the newline take indices 0 to 4, so
            // "≤5万" is colored over indices 5 to 8.
            sp2.setSpan(span2, sp2.indexOf("≤5万"), sp2.indexOf("≤5万") + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            tv_content1.text = sp2

            val sp3 = SpannableString("每笔提现\n>5万费用")
            val span3 = ForegroundColorSpan(Color.parseColor("#ef2505"))
            // Same layout as above, so ">5万" also spans indices 5 to 8.
            sp3.setSpan(span3, sp3.indexOf(">5万"), sp3.indexOf(">5万") + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            tv_content2.text = sp3

            dView.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
                dialog.dismiss()
            }
            dialog.setView(dView)
            dialog.show()
        }
        findViewById<LinearLayout>(R.id.view_normal).setOnClickListener {
            // Tapping the type that is already selected does nothing; otherwise both icons swap so
            // that only one shows as selected.
            if (mType != 1) {
                mType = 1
                findViewById<ImageView>(R.id.img_normal).setImageResource(R.mipmap.button_select_02)
                findViewById<ImageView>(R.id.img_quick).setImageResource(R.mipmap.button_select_01)
            }
        }
        findViewById<LinearLayout>(R.id.view_quick).setOnClickListener {
            if (mType != 2) {
                mType = 2
                findViewById<ImageView>(R.id.img_quick).setImageResource(R.mipmap.button_select_02)
                findViewById<ImageView>(R.id.img_normal).setImageResource(R.mipmap.button_select_01)
            }
        }
        findViewById<RelativeLayout>(R.id.rl_bank).setOnClickListener {
            showBankCardSelectDialog()
        }
        findViewById<TextView>(R.id.tv_all).setOnClickListener {
            // Before the balance request returns, "all" does nothing. After it returns, the raw
            // settledAmount string is written without the two-decimal formatting used in
            // tv_balance.
            if (balance != null) {
                val etv_amount: EditText = findViewById(R.id.etv_amount)
                etv_amount.setText("" + balance!!.settledAmount)
            }
        }
    }
    /**
     * Sends the typed amount to get a fee quote. Only a non-null reply opens the password dialog,
     * and only a finished dialog sends the withdrawal.
     */
    private  fun getRateAmount(){
        val etv_amount: EditText = findViewById(R.id.etv_amount)
        val amount:String = etv_amount.text.toString()
        WalletService.getRateAmount(amount).compose(ResponseTransformer.transform())
            .compose(this.bindUntilDestroy<Any>())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any?) {
                    if (t != null) {
                        // The reply is parsed as a JSON object. optString gives "" for a missing
                        // key, so rateAmount and withdrawalsAmount come through as empty strings
                        // rather than throwing.
                        val jsonObject = JSONObject(t.toString())
                        val feeAmount: String = jsonObject.optString("rateAmount")
                        val amount: String = jsonObject.optString("withdrawalsAmount")
                        // The dialog shows the server's amount and fee, each passed through
                        // NumberUtils.toString with 2.
                        val  dialogUtil  = PayPwdInputDialogUtil(this@WithdrawActivity,NumberUtils.toString(amount,2),2,NumberUtils.toString(feeAmount,2))
                        dialogUtil.withdrawType = mType
                        dialogUtil.show(object : PayPwdInputDialogUtil.OnDoneListener {
                            override fun onDone(pwd: String) {
                                // The withdrawal sends the server's unformatted withdrawalsAmount,
                                // the selected card's settleAcctId, the AES-encrypted password and
                                // the formatted fee. The `!!` throws if the card was cleared.
                                WalletService.withdrawals(amount,this@WithdrawActivity.bankCardInfo?.settleAcctId!!,AesEncryptionUtil.encrypt(pwd),NumberUtils.toString(feeAmount,2))
                                    .compose(ResponseTransformer.transform())
                                    .compose(this@WithdrawActivity.bindUntilDestroy<Any>())
                                    .subscribe(object : HttpObserver<Any>() {
                                        override fun onSucceed(t: Any?) {
                                            if (balance!=null){
                                                // The new local balance is NumberUtils.sub of
                                                // settledAmount and the text still in the amount
                                                // field, not the server amount.
                                                balance!!.settledAmount= NumberUtils.sub(balance!!.settledAmount,etv_amount.text.toString()).toString()
                                            }
                                            // Other EventBus subscribers to Balance get the
                                            // lowered value; if the balance never loaded, nothing
                                            // is posted.
                                            balance?.let { EventBus.getDefault().post(it) }
                                            ToastUtils.show("转出成功")
                                            dialogUtil!!.dismiss()
                                            this@WithdrawActivity.finish()
                                        }

                                    })
                            }
                        })
                    }
                    }

                // Gives HttpObserver this activity as the Context it asks for during the fee
                // request.
                override fun showProgressDialog(): Context? {
                    return this@WithdrawActivity
                }
            })
    }
    /**
     * 快捷键盘
     */
    private fun initKeyboard() {
        // The custom keyboard is inflated from keyboard_withdraw into keyboard_view and bound to
        // the amount field.
        keyboardHelperBase = KeyboardHelper_Base(
            this,
            findViewById(R.id.keyboard_view)
        )
        keyboardHelperBase.setXml(R.xml.keyboard_withdraw)
        keyboardHelperBase.attachTo(findViewById(R.id.etv_amount))
        keyboardHelperBase.setOnWithDrawListener(object : KeyboardHelper_Base.onWithDrawListener {
            override fun withDraw() {
                val etv_amount: EditText = findViewById(R.id.etv_amount)
                // Checks run in order: an empty amount is reported first, then a missing card, and
                // only then is the fee requested.
                if (etv_amount.getText().isNullOrEmpty()) {
                    ToastUtils.show("请输入提现金额")
                    return
                }
                if (bankCardInfo == null) {
                    ToastUtils.show("请先选择到账银行卡")
                    return
                }
                getRateAmount()
            }
        })
    }

    private fun showBankCardSelectDialog() {
        dialog = BottomDialogUtils.showDialog(this, R.layout.dialog_pay_type_select)
        // The `!!` throws if BottomDialogUtils returns null or the dialog has no content view.
        val view = dialog?.findViewById<View>(android.R.id.content)!!
        dialog?.findViewById<TextView>(R.id.tv_title)?.text = "选择到账银行卡"
        val view_close: View = view.findViewById(R.id.view_close)
        view_close.setOnClickListener {
            dialog?.dismiss()
        }
        val rv_dialog_pay_type_select = view.findViewById<RecyclerView>(R.id.rv_dialog_pay_type_select)
        rv_dialog_pay_type_select.layoutManager = LinearLayoutManager(this)
        // Reuses the adapter built in getBankCardList. If the list has not loaded, the
        // RecyclerView gets a null adapter and shows no rows.
        rv_dialog_pay_type_select.adapter = mAdapter
    }

    /**
     * Plain accessors for the fields above; the card-list callbacks read and write the fields
     * through them.
     */
    fun getMSelectPosition(): Int {
        return mSelectPosition
    }

    fun setMSelectPosition(mSelectPosition: Int) {
        this.mSelectPosition = mSelectPosition
    }

    fun getList(): List<BankCardInfo>? {
        return list
    }

    fun setList(list: List<BankCardInfo>?) {
        this.list = list
    }

    fun getMAdapter(): DialogBankCardAdapter? {
        return mAdapter
    }

    fun setMAdapter(mAdapter: DialogBankCardAdapter?) {
        this.mAdapter = mAdapter
    }

    fun getDialog(): AlertDialog? {
        return dialog
    }

    fun setDialog(dialog: AlertDialog?) {
        this.dialog = dialog
    }

    fun getBankCardInfo(): BankCardInfo? {
        return bankCardInfo
    }

    fun setBankCardInfo(bankCardInfo: BankCardInfo?) {
        this.bankCardInfo = bankCardInfo
    }

    fun getBalance(): Balance? {
        return balance
    }

    fun setBalance(balance: Balance?) {
        this.balance = balance
    }

    private fun getBankCardList() {
        WalletService.getMyBankList()
            .compose(ResponseTransformer.transform())
            .compose(this@WithdrawActivity.bindUntilDestroy<ListData<BankCardInfo>>())
            .subscribe(object : HttpObserver<ListData<BankCardInfo>>() {
                override fun onSucceed(t: ListData<BankCardInfo>?) {
                    // The `!!` throws if the reply is null. The mutable copy goes to the adapter,
                    // while `list` keeps the server's reference.
                    setList(t!!.list)
                    val dataList = getList()!!.toMutableList()
                    setMAdapter(DialogBankCardAdapter(dataList))

                    mAdapter?.setOnItemClickListener(object : OnItemClickListener {
                        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                            setMSelectPosition(position)
                            // selectPosition on the adapter marks the tapped row, and
                            // notifyDataSetChanged redraws every row so the old mark is cleared.
                            mAdapter!!.selectPosition = position
                            mAdapter!!.notifyDataSetChanged()
                            setBankCardInfo(mAdapter!!.getItem(position))
                            // The label is the bank name plus the last four characters of the
                            // account number, such as "name(5678)". substring needs at least four
                            // characters, and an empty number leaves the label unchanged.
                            if (!getBankCardInfo()?.bankAcctNo.isNullOrEmpty()) {
                                findViewById<TextView>(R.id.tv_bank).text =
                                    getBankCardInfo()?.bankName + "(" + getBankCardInfo()?.bankAcctNo!!.substring(
                                        getBankCardInfo()?.bankAcctNo!!.length - 4
                                    ) + ")"
                            }
                            // The dialog field is only set by showBankCardSelectDialog, so ?.
                            // skips the dismiss if the dialog was never opened.
                            dialog?.dismiss()
                        }
                    })
                    //回显
                    for (i in 0 until getList().orEmpty().size) {
                        val card = getList()!!.get(i)
                        if (card.isDefault == 1) {
                            setBankCardInfo(card)
                            // Uses the same last-four-characters label as the dialog tap, but
                            // without the empty check, so a null bankAcctNo throws here.
                            findViewById<TextView>(R.id.tv_bank).text =
                                card.bankName + "(" + card.bankAcctNo!!.substring(
                                    card.bankAcctNo!!.length - 4
                                ) + ")"
                            setMSelectPosition(i)
                            mAdapter!!.selectPosition = i
                            mAdapter!!.notifyDataSetChanged()
                        }
                    }
                }
            })
    }

    private fun getBalance_2() {
        WalletService.getBalance()
            .compose(ResponseTransformer.transform())
            .compose(this@WithdrawActivity.bindUntilDestroy<Balance>())
            .subscribe(object : HttpObserver<Balance>() {
                override fun onSucceed(t: Balance?) {
                    setBalance(t)
                    // "Transferable" shows settledAmount only, while the account balance below
                    // shows settledAmount plus pendingAmount. Both are passed through
                    // NumberUtils.toString with 2.
                    findViewById<TextView>(R.id.tv_balance).text =
                        "可转出金额:￥" + NumberUtils.toString(t?.settledAmount, 2)
                    findViewById<TextView>(R.id.tv_b_num).text =
                        "账户余额:￥" + NumberUtils.toString(
                            NumberUtils.add(
                                t?.settledAmount,
                                t?.pendingAmount
                            ),2
                        )
                }
            })
    }

}
