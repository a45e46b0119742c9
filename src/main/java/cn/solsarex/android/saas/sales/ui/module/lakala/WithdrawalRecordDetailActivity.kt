/*
 * Loads one withdrawal by the id passed in the "id" extra and fills a detail screen from it.
 * onCreate sets the layout, reads the id and only then sends the request, so the id is already set
 * when the request is built. On success the status string picks the progress display: "0" hides
 * the result step and highlights step two. Any other value shows the result step, labelled success
 * for "1" and failure otherwise, with a failure reason only for "2" with a non-empty message. The
 * bank, time, order number and note rows are filled for every status.
 */
package cn.solsarex.android.saas.sales.ui.module.lakala

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.WalletWithdrawRecordDetailEntity
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.kotlin_ext.toTransform
import cn.solsarex.android.saas.sales.service.WalletService
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.HttpObserver

class WithdrawalRecordDetailActivity : ToolbarActivity() {

    companion object {
        /**
         * The id goes in under the key "id", which initView reads back; a null id is stored and
         * later sent as is.
         */
        fun start(context: Context?, id: String?) {
            val intent = Intent(context, WithdrawalRecordDetailActivity::class.java)
            intent.putExtra("id", id)
            context?.startActivity(intent)
        }
    }

    private var detailId: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdrawal_record_detail)
        initView()
        // Must follow initView, since that is where detailId is set; swapping the calls would send
        // a null id.
        getLaKaLaWithdrawDetail()
    }

    private fun initView() {
        setToolbarTitle("提款详情")
        detailId = intent.getStringExtra("id")
    }

    private fun getLaKaLaWithdrawDetail() {
        WalletService.getLaKaLaWithdrawDetail(detailId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<WalletWithdrawRecordDetailEntity>() {
                    override fun onSucceed(t: WalletWithdrawRecordDetailEntity?) {
                        // A null result skips the whole block, so every view keeps its layout
                        // default.
                        t?.run {
                            findViewById<TextView>(R.id.tv_amount).text = NumberUtils.toStringDecimal(this.draw_amt).formatMoneyText()
                            // Wraps the fee in brackets after a ¥ sign, e.g. "(手续费¥" + the
                            // formatted fee + ")".
                            findViewById<TextView>(R.id.tv_draw_fee).text = "(手续费¥" + NumberUtils.toStringDecimal(this.draw_fee) + ")"
                            // The failure flag depends only on status "2", independent of the
                            // progress branch below.
                            findViewById<ImageView>(R.id.iv_withdrawal_fail_flag).visibility=if (t.status=="2") View.VISIBLE else View.GONE
                            // The third progress step and the apply-time row both show
                            // create_time.
                            findViewById<TextView>(R.id.tv_progress_three_time).text=t.create_time
                            //待提款
                            if (t.status=="0"){
                                findViewById<RelativeLayout>(R.id.rl_progress_one).visibility=View.GONE
                                findViewById<ImageView>(R.id.iv_progress_two).setImageResource(R.mipmap.ic_progress_select_new_flag)
                                findViewById<TextView>(R.id.tv_progress_two).setTextColor(ContextCompat.getColor(this@WithdrawalRecordDetailActivity,R.color.color_line_title))
                                findViewById<TextView>(R.id.tv_progress_two).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                            }else{
                                findViewById<RelativeLayout>(R.id.rl_progress_one).visibility=View.VISIBLE
                                // Any status other than "1" is labelled a failure here, not only
                                // "2".
                                findViewById<TextView>(R.id.tv_progress_one_name).text= if (t.status=="1") "提款成功" else "提款失败"
                                findViewById<TextView>(R.id.tv_progress_one_time).text=t.complete_time
                                val tvFailReason=findViewById<RoundTextView>(R.id.tv_fail_reason)
                                // Example: status "2" with return_msg "X" shows the reason as
                                // "失败原因：X"; status "2" with a null or empty message hides it.
                                tvFailReason.visibility=if (t.status=="2" && !t.return_msg.isNullOrEmpty()) View.VISIBLE else View.GONE
                                // Reads back the visibility just set, so the reason text is only
                                // written when the view is shown.
                                if (tvFailReason.visibility==View.VISIBLE){
                                    tvFailReason.text="失败原因："+t.return_msg
                                }
                            }

                            findViewById<TextView>(R.id.tv_bank_name).text=t.nbk_name
                            findViewById<TextView>(R.id.tv_bank_account).text=t.acct_no
                            findViewById<TextView>(R.id.tv_apply_time).text=t.create_time
                            // The receive-time row is shown only for status "1", yet its text on
                            // the next line is filled whatever the status.
                            findViewById<LinearLayout>(R.id.ll_receive_time).visibility=if (t.status=="1") View.VISIBLE else View.GONE
                            findViewById<TextView>(R.id.tv_receive_time).text=t.complete_time
                            findViewById<TextView>(R.id.tv_order_no).text=t.draw_jnl
                            findViewById<TextView>(R.id.tv_note).text=t.remark.toTransform()



                        }
                    }

                    // Supplies this activity as the Context that HttpObserver's showProgressDialog
                    // hook asks for.
                    override fun showProgressDialog(): Context = this@WithdrawalRecordDetailActivity
                })
    }
}
