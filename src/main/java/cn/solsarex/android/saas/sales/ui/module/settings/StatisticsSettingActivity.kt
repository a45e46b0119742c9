/*
 * Shows the statistics settings as six switches and a three-way precision choice, all backed by
 * the shared StatisticsSettingUtils.statisticsSettings object. onCreate starts two independent
 * requests: one decides whether the sell-summary section is visible, and the other loads the
 * current settings and fills the controls. Change listeners are attached only after that load
 * ends. From then on, every toggle or precision change updates one field and immediately uploads
 * the whole settings object, with no confirm step.
 */
package cn.solsarex.android.saas.sales.ui.module.settings

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.RadioGroup

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StatisticsSetEntity
import cn.solsarex.android.saas.sales.entity.StatisticsSettingEntity
import cn.solsarex.android.saas.sales.service.SystemConfigService
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.StatisticsSettingUtils
import kotlinx.android.synthetic.main.activity_statistics_setting.*

class StatisticsSettingActivity : ToolbarActivity() {

    override fun onCreateToolbarTitle() = "日结表设置"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_statistics_setting)
        // The two requests are not ordered relative to each other, so visibility and switch states
        // may arrive in either order.
        isOpenStatisticsSet()
        requestStatisticsSettings()
    }

    private fun initView() {
        // Each switch handler writes its own field and then saves, so one tap sends one request
        // carrying all current values.
        sv_package.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                StatisticsSettingUtils.setPackageSet(isChecked)
                updateStatisticsSettings()
            }
        })
        sv_weight.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                StatisticsSettingUtils.seWeightSet(isChecked)
                updateStatisticsSettings()
            }
        })
        sv_average_price.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                StatisticsSettingUtils.setPriceSet(isChecked)
                updateStatisticsSettings()
            }
        })
        sv_commission.setOnCheckedChangeListener { _, onCheck ->
            StatisticsSettingUtils.setCommissionSet(onCheck)
            updateStatisticsSettings()
        }
        sv_payment.setOnCheckedChangeListener { buttonView, isChecked ->
            StatisticsSettingUtils.setGoodsPaymentSet(isChecked)
            updateStatisticsSettings()
        }
        sv_amount.setOnCheckedChangeListener { buttonView, isChecked ->
            StatisticsSettingUtils.setAmountSet(isChecked)
            updateStatisticsSettings()
        }
        rg_precision.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                val entity = StatisticsSettingEntity()
                // Radio buttons map to precision values in reverse: rb_precision_one stores "2",
                // rb_precision_two stores "1" and rb_precision_three stores "0". Any other id
                // changes nothing but still triggers a save.
                when (checkedId) {
                    R.id.rb_precision_one -> StatisticsSettingUtils.setPrecisionSet("2")
                    R.id.rb_precision_two -> StatisticsSettingUtils.setPrecisionSet("1")
                    R.id.rb_precision_three -> StatisticsSettingUtils.setPrecisionSet("0")
                }
                updateStatisticsSettings()
            }
        })
    }

    private fun isOpenStatisticsSet() {
        SystemConfigService.isOpenStatisticsSet()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<StatisticsSetEntity>() {
                    override fun onSucceed(t: StatisticsSetEntity?) {
                        // Only the exact string "1" counts as enabled; a null response or any
                        // other value stores false. The flag is persisted first and then read back
                        // to set the visibility.
                        SpUtils.put("sp_statistics_set",(t?.statistics_set) == "1")
                        ll_sell_summary.visibility = if (SpUtils.getBoolean("sp_statistics_set")) View.VISIBLE else View.GONE
                    }
                })
    }

    private fun requestStatisticsSettings() {
        SystemConfigService.getStatisticsSettings()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<StatisticsSettingEntity>() {
                    override fun onSucceed(entity: StatisticsSettingEntity?) {
                        // A null entity leaves the controls at their layout defaults and the
                        // shared settings object unchanged.
                        entity?.let {
                            StatisticsSettingUtils.statisticsSettings = entity
                            sv_package.isChecked = StatisticsSettingUtils.isPackageSet()
                            sv_weight.isChecked = StatisticsSettingUtils.isWeightSet()
                            sv_average_price.isChecked = StatisticsSettingUtils.isPriceSet()
                            sv_commission.isChecked = StatisticsSettingUtils.isCommissionSet()
                            sv_payment.isChecked = StatisticsSettingUtils.isGoodsPaymentSet()
                            sv_amount.isChecked = StatisticsSettingUtils.isAmountSet()

                            // This is the inverse of the mapping in initView; for example, a
                            // stored precision of "1" checks rb_precision_two. An unrecognised
                            // value leaves the group as it was.
                            when (entity.precision) {
                                "0" -> rg_precision.check(R.id.rb_precision_three)
                                "1" -> rg_precision.check(R.id.rb_precision_two)
                                "2" -> rg_precision.check(R.id.rb_precision_one)
                            }
                        }
                    }

                    // Listeners are attached here rather than in onCreate so that the isChecked
                    // and check calls in onSucceed do not trigger saves, provided onFinish runs
                    // after onSucceed. They are attached even when the load returned no entity.
                    override fun onFinish() {
                        super.onFinish()
                        initView()
                    }
                })
    }

    private fun updateStatisticsSettings() {
        // Sends the whole shared settings object. Success shows no message and leaves the screen
        // open, since changes are saved as they happen.
        SystemConfigService.saveStatisticsSettings(StatisticsSettingUtils.statisticsSettings)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun showProgressDialog(): Context? {
                        return this@StatisticsSettingActivity.activity
                    }

                    override fun onSucceed(t: Any?) {

                    }
                })
    }
}
