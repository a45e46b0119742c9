/*
 * Loads the current auto-settlement setting, shows the bank account and the settlement hour, lets
 * the user pick a new hour, and saves it. onCreate wires the clicks and then fetches the setting.
 * The fetch stores the setting id and the hour in fields. The hour dialog updates the hour, and
 * the save call reads both fields. A successful save sets RESULT_OK and finishes, so a caller that
 * used start() can match request code 4499 and reload.
 */
package cn.solsarex.android.saas.sales.ui.module.lakala

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.WalletSetEntity
import cn.solsarex.android.saas.sales.service.WalletService
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils
import kotlinx.android.synthetic.main.activity_online_pay_auto_settled_setting.*

/**
 * 自动结算
 */
class OnlinePayAutoSettledSettingActivity : ToolbarActivity() {

	// This id is sent back with the save. It stays null until the fetch succeeds, so a save made
	// before then sends a null id.
	private var settingId: String? = null
	private var settleTime: String? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_online_pay_auto_settled_setting)
		initView()
		getLaKaLaSet()
	}

	private fun initView() {

		setToolbarTitle("自动结算设置")
		ll_settled_time.setOnClickListener { showTimeSelectDialog() }
		tv_confirm.setOnClickListener {
			saveLaKaLaSet()
		}

	}

	private fun getLaKaLaSet() {

		WalletService.getLaKaLaSet()
				.compose(ResponseTransformer.transform())
				.compose(bindUntilDestroy())
				.subscribe(object : HttpObserver<WalletSetEntity>() {
					override fun onSucceed(t: WalletSetEntity?) {
						settingId = t?.id
						tv_bank_user_name.text = t?.bank_account_name
						tv_bank_name.text = t?.bank_branch_name
						tv_bank_account.text = StringUtils.transformBankCardNumber(t?.bank_account_number)
						// Falls back to "22" when the server returns no hour, so the label and the
						// dialog always have a starting value. For example, a null settle_time
						// builds the label from 22.
						settleTime = t?.settle_time ?: "22"
						tv_settled_time.text = "每天${settleTime}点"
					}

				})

	}

	private fun showTimeSelectDialog() {
		// The current hour preselects the dialog. The hour can still be null if the fetch has not
		// returned yet.
		DateSelectUtils(this).showDateDialog3(settleTime, object : DateSelectUtils.HourListener {
			override fun onConfirm(position: String?) {
				settleTime = position
				tv_settled_time.text = "每天${settleTime}点"
			}
		})
	}

	private fun saveLaKaLaSet() {

		// Only id and settle_time are filled in. The bank fields shown on screen are not sent.
		val entity = WalletSetEntity()
		entity.id = settingId
		entity.settle_time = settleTime
		WalletService.saveLaKaLaSet(entity)
				.compose(ResponseTransformer.transform())
				.compose(bindUntilDestroy())
				.subscribe(object : HttpObserver<Any>() {
					override fun onSucceed(t: Any?) {
						// OnlinePayHomeActivity checks for RESULT_OK under request 4499 before
						// refreshing its settlement label.
						setResult(RESULT_OK)
						ToastUtils.show("保存成功")
						finish()
					}

				})
	}


	companion object {
		fun start(context: Activity?) {
			val intent = Intent(context, OnlinePayAutoSettledSettingActivity::class.java)
			// Does nothing when context is null. The caller matches 4499 in its onActivityResult.
			context?.startActivityForResult(intent, 4499)
		}
	}

}
