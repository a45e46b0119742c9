/*
 * Shows a fund count screen for the accounts passed in by the caller and lets the user edit each
 * amount. It then posts the counted amounts together with the stored tdate, shop id and open id.
 * After the post succeeds, it either returns RESULT_OK to the caller or, when opened with the
 * isSingOut flag, goes through two ShiftInfoDialog prompts that can end in a close request. That
 * close request removes the stored sp_tdate before finishing.
 */
package cn.solsarex.android.saas.sales.ui.module.statistics

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText

import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AccountCheckBody
import cn.solsarex.android.saas.sales.entity.StatisticsDetail
import cn.solsarex.android.saas.sales.service.OpenFileService
import cn.solsarex.android.saas.sales.service.StatisticsService
import cn.solsarex.android.saas.sales.ui.view.dialog.ShiftInfoDialog
import cn.solsarex.android.saas.sales.ui.widget.AccountCheckAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.UnitUtils

class AccountCheckActivity : ListActivity<AccountCheckAdapter, StatisticsDetail.AccountInOut>() {

    /**
     * True only when start was called with true. startForResult leaves it false, so a successful
     * save returns straight to the caller.
     */
    private var isSingOut = false

    companion object {
        /**
         * Both launchers use request code 4182 and pass the list as a Serializable extra, which
         * onLoad reads back. This one also passes the flag.
         */
        fun start(
            activity: Activity,
            list: ArrayList<StatisticsDetail.AccountInOut>,
            isSingOut: Boolean
        ) {
            val intent = Intent(activity, AccountCheckActivity::class.java)
            intent.putExtra("list", list)
            intent.putExtra(Constant.INTENT_BOOLEAN, isSingOut)
            activity.startActivityForResult(intent, 4182)
        }

        fun startForResult(
            activity: Activity,
            list: ArrayList<StatisticsDetail.AccountInOut>
        ) {
            val intent = Intent(activity, AccountCheckActivity::class.java)
            intent.putExtra("list", list)
            activity.startActivityForResult(intent, 4182)
        }
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // The hasExtra check keeps the default false when the screen is opened through
        // startForResult.
        if (intent.hasExtra(Constant.INTENT_BOOLEAN)) {
            isSingOut = intent.getBooleanExtra(Constant.INTENT_BOOLEAN, false)
        }
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            requestModify()
        }
    }

    override fun onCreateAdapter(): AccountCheckAdapter {
        return AccountCheckAdapter(list)
    }

    /**
     * No fetch is made here: the rows come straight from the launch intent and isLoadMore is not
     * used, so every load gives the same rows.
     */
    override fun onLoad(isLoadMore: Boolean) {
        onLoadSuccess(intent.getSerializableExtra("list") as ArrayList<StatisticsDetail.AccountInOut>)
    }

    override fun getToolbarTitle(): CharSequence {
        return "资金盘点"
    }

    /**
     * Posts the body built from the current rows. On success, isSingOut decides between the
     * confirm dialog and returning RESULT_OK.
     */
    private fun requestModify() {
        StatisticsService
            .accountCheck(buildBody())
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>(){

                override fun onSucceed(t: Any?) {
                    if(isSingOut){
                        showAccountCheckConfirmDialog()
                    }else{
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }

                override fun showProgressDialog(): Context {
                    return activity
                }
            })
    }

    private fun showAccountCheckConfirmDialog() {
        // Positive moves on to the close prompt. Negative accepts the count without closing and
        // returns RESULT_OK.
        val dialog = ShiftInfoDialog().newInstance(4, null)
        dialog.setOnPositiveListener(object : ShiftInfoDialog.onPositiveListener {
            override fun OnClick() {
                showCloseDialog()
            }
        })
        dialog.setOnNegativeListener(object : ShiftInfoDialog.onNegativeListener {
            override fun OnClick() {
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
        dialog.show(supportFragmentManager, "dialog")
    }

    private fun showCloseDialog() {
        // Only a positive listener is set, so requestClose runs from that button alone.
        val dialog = ShiftInfoDialog().newInstance(2, null)
        dialog.setOnPositiveListener(object : ShiftInfoDialog.onPositiveListener {
            override fun OnClick() {
                requestClose()
            }
        })
        dialog.show(supportFragmentManager, "dialog")
    }

    /**
     * Posts the close request. On success it removes the stored sp_tdate, which buildBody reads,
     * and then returns RESULT_OK.
     */
    private fun requestClose() {
        OpenFileService.close()
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any?) {
                    ToastUtils.showShort("结账成功")
                    SpUtils.remove("sp_tdate")
                    setResult(Activity.RESULT_OK)
                    finish()
                }

                override fun showProgressDialog(): Context {
                    return activity
                }
            })
    }

    /**
     * Fills the body from list and from the values stored under sp_tdate, sp_shop_id and
     * sp_open_id.
     */
    private fun buildBody(): AccountCheckBody {
        val body = AccountCheckBody()
        val accounts = ArrayList<AccountCheckBody.Account>()
        if (list.isNotEmpty()) {
            // Each account's amount is read from its row while the row is on screen, else it is
            // the check its row keeps (the amount typed there, else the loaded one); it is paired
            // with that account's id and d_value as before_amount.
            for (i in list.indices) {
                // The RecyclerView is looked up by id on every pass.
                // findViewHolderForAdapterPosition gives null for any position with no laid-out
                // view holder.
                val row = findViewById<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(i)?.itemView
                val amount = if (row != null) (row.findViewById<View>(R.id.et_amount) as EditText).text.toString()
                    else UnitUtils.getStatisticsSummaryPrecisionValue(list[i].check)
                // Blank rows are skipped, so accounts whose amount was cleared are not sent. An
                // empty list sends an empty accounts list.
                if (StringUtils.isNotBlank(amount)) {
                    val account = AccountCheckBody.Account()
                    account.account_id = list[i].account_id
                    // before_amount takes d_value, not the check value, so the body pairs that
                    // figure with the new amount.
                    account.before_amount = list[i].d_value
                    account.amount = amount
                    accounts.add(account)
                }

            }
        }
        // The date and ids are read when the body is built, so the values stored at send time are
        // the ones posted.
        body.accounts = accounts
        body.tdate = SpUtils.getString("sp_tdate")
        body.shop_id = SpUtils.getString("sp_shop_id")
        body.open_id = SpUtils.getString("sp_open_id")
        return body
    }

    override fun getContentResId(): Int {
        return R.layout.activity_account_check
    }


}
