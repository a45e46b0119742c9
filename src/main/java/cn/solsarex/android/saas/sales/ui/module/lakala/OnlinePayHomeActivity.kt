/*
 * Shows the online-payment home screen: the account balance, the settlement hour, and income,
 * refund and fee statistics for a date range. onCreate sizes the status-bar spacers and wires the
 * clicks, then fires three independent requests whose callbacks fill the views. Wallet data is
 * cached in fields, which the withdrawal button and the balance help dialog pass on. The
 * date-range fields drive the statistics request, and a date dialog changes them; the dialog is
 * created once and then reused. onActivityResult reloads the wallet and statistics for request
 * 4497, or the settlement hour for 4499.
 */
package cn.solsarex.android.saas.sales.ui.module.lakala

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.StatusBarUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.WalletInfoEntity
import cn.solsarex.android.saas.sales.entity.WalletSetEntity
import cn.solsarex.android.saas.sales.entity.WalletStatisticEntity
import cn.solsarex.android.saas.sales.service.WalletService
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonDescriptionDialog
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.TimeUtil
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils
import kotlinx.android.synthetic.main.activity_online_pay_home.*

/**
 * 线上收款
 */
class OnlinePayHomeActivity : BaseActivity() {

	// These are filled only when the wallet response has a non-empty wallet_id. Until then they
	// are null, and they reach the withdrawal screen as null.
	private var bankUserName: String? = null
	private var bankBranchName: String? = null
	private var bankAccountNumber: String? = null
	private var bankAccountBalance: String? = null
	private var drawFee: String? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_online_pay_home)
		StatusBarUtils.translucentStatusBar(this, true)
		StatusBarUtils.setStatusBarTextColor(this, true)
		initView()
		getLaKaLaWallet()
		getLaKaLaStatistic()
		getLaKaLaSet()
	}

	private fun initView() {

		toolbar_back.setOnClickListener { finish() }

		// 取不到状态栏高度时使用默认高度 28
		val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
		// The two spacers sit in different parents, so each cast must match its parent's
		// LayoutParams type: LinearLayout for the first, RelativeLayout for the second.
		val params1 = view_status1.layoutParams as LinearLayout.LayoutParams
		params1.height = if (statusBarHeight == 0) 28 else statusBarHeight
		view_status1.layoutParams = params1
		val params2 = view_status2.layoutParams as RelativeLayout.LayoutParams
		params2.height = if (statusBarHeight == 0) 28 else statusBarHeight
		view_status2.layoutParams = params2

		toolbar_more.setOnClickListener { OnlinePaySettingActivity.start(this) }

		tv_company_name.text = SpUtils.getString("sp_company_name")

		tv_account_balance_label.setOnClickListener {
			// drawFee is still null if the wallet request has not returned yet.
			CommonDescriptionDialog.newInstance(1, drawFee).show(supportFragmentManager, "dialog")
		}

		// startDate and endDate are property initializers and already hold TimeUtil.getDate()
		// here. So the first label shows a range of a single date.
		tv_date_select.text = "$startDate 至 $endDate"

		tv_date_select.setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View?) {
				// The first click builds the dialog with showDateDialog and its extra arguments.
				// Later clicks reuse the same instance through showDialog with the current range.
				// Both confirm paths store the range, update the label and reload the statistics.
				if (dateSelectDialog == null) {
					dateSelectDialog = DateSelectUtils(this@OnlinePayHomeActivity)
					dateSelectDialog?.showDateDialog(startDate, endDate, object : DateSelectUtils.Listener {
						override fun onConfirm(start: String?, end: String?) {
							startDate = start
							endDate = end
							tv_date_select.text = "$startDate 至 $endDate"
							getLaKaLaStatistic()
						}
					}, 0, false, 2)
				} else {
					dateSelectDialog?.showDialog(startDate, endDate, object : DateSelectUtils.Listener {
						override fun onConfirm(start: String?, end: String?) {
							startDate = start
							endDate = end
							tv_date_select.text = "$startDate 至 $endDate"
							getLaKaLaStatistic()
						}
					})
				}
			}
		})

		rl_withdraw.setOnClickListener {
			WalletWithdrawalActivity.start(activity, bankUserName, bankBranchName, bankAccountNumber, bankAccountBalance, drawFee)
		}

	}

	private fun getLaKaLaWallet() {
		WalletService.getLaKaLaWallet()
				.compose(ResponseTransformer.transform())
				.compose(bindUntilDestroy())
				.subscribe(object : HttpObserver<WalletInfoEntity>() {
					override fun onSucceed(t: WalletInfoEntity?) {
						// The balance label is set even when wallet_id is empty. Only the cached
						// fields are skipped in that case, so they keep their earlier values.
						if (!t?.wallet_id.isNullOrEmpty()) {
							bankUserName = t?.bank_account_name
							bankBranchName = t?.bank_branch_name
							bankAccountNumber = t?.bank_account_number
							bankAccountBalance = t?.cur_balance
							drawFee = t?.draw_fee
						}
						tv_account_balance.text = NumberUtils.toStringDecimal(t?.cur_balance)

					}

				})
	}

	private fun getLaKaLaSet() {

		WalletService.getLaKaLaSet()
				.compose(ResponseTransformer.transform())
				.compose(bindUntilDestroy())
				.subscribe(object : HttpObserver<WalletSetEntity>() {
					override fun onSucceed(t: WalletSetEntity?) {
						// Uses the same "22" fallback as the settings screen when settle_time is
						// null.
						tv_settled_time.text = "当天${t?.settle_time
								?: "22"}点结算，预计第二天到账"
					}

				})

	}

	var startDate: String? = TimeUtil.getDate()
	var endDate: String? = TimeUtil.getDate()
	var dateSelectDialog: DateSelectUtils? = null
	// Public and reads the current startDate and endDate. It is called on start, after each date
	// confirm, and after a 4497 result.
	fun getLaKaLaStatistic() {
		WalletService.getLaKaLaStatistic(startDate, endDate)
				.compose(ResponseTransformer.transform())
				.compose(bindUntilDestroy())
				.subscribe(object : HttpObserver<WalletStatisticEntity>() {
					override fun onSucceed(t: WalletStatisticEntity?) {

						// A null response leaves the previous figures on screen.
						if (t != null) {
							tv_income_amount.text = NumberUtils.toStringDecimal(t.total_amount)
							// A minus sign is added only to non-zero amounts. For example, a
							// refund_amount of 0 shows with no sign, and 12.5 shows with "-"
							// before its formatted value. Total fee follows the same rule.
							tv_outcome_amount.text = (if (NumberUtils.toDouble(t.refund_amount) == 0.0) "" else "-") + NumberUtils.toStringDecimal(t.refund_amount)
							tv_deal_fee_amount.text = (if (NumberUtils.toDouble(t.total_fee) == 0.0) "" else "-") + NumberUtils.toStringDecimal(t.total_fee)
							tv_income_count.text = NumberUtils.toStringDecimal(t.deal_count)
							tv_outcome_count.text = NumberUtils.toStringDecimal(t.refund_count)

						}
					}

					// Supplies this activity as the Context that HttpObserver asks for through
					// showProgressDialog. Only the statistics observer overrides this.
					override fun showProgressDialog(): Context {
						return this@OnlinePayHomeActivity
					}

				})
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Only RESULT_OK results trigger a reload. Request 4497 refreshes the balance and the
		// statistics. Request 4499, from the auto-settlement screen, refreshes only the settlement
		// label.
		if (requestCode == 4497 && resultCode == RESULT_OK) {
			getLaKaLaWallet()
			getLaKaLaStatistic()

		} else if (requestCode == 4499 && resultCode == RESULT_OK) {
			getLaKaLaSet()

		}
	}

	companion object {
		fun start(context: Context?) {
			val intent = Intent(context, OnlinePayHomeActivity::class.java)
			// Does nothing when context is null.
			context?.startActivity(intent)
		}

	}

}
