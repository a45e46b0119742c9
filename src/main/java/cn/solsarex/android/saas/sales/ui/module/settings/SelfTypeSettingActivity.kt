/*
 * Shows two layout switches, batch-left and category-left, and keeps at most one of them on. Each
 * change is written into SalesSettingsUtils, and then updateSystemSettings sends the whole
 * systemSettings object to the server.
 */
package cn.solsarex.android.saas.sales.ui.module.settings

import android.content.Context
import android.os.Bundle
import android.widget.CompoundButton
import android.widget.Switch

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.service.SystemConfigService
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils

class SelfTypeSettingActivity : ToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_self_type_setting)
        setToolbarTitle("自营商品排版设置")

        // The stored value is set before the listener is attached, so loading it sends no update.
        findViewById<Switch>(R.id.sv_show_batch_left).isChecked = SalesSettingsUtils.isShowBatchLeft()

        findViewById<Switch>(R.id.sv_show_batch_left).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {

                // Turning one switch on while the other is on turns the other off. Setting
                // isChecked here fires that switch's own listener, which saves false and sends an
                // update. This change therefore leads to two update requests, and the first is
                // sent before setShowBatchLeft below runs; the category listener works the same
                // way in mirror.
                if(findViewById<Switch>(R.id.sv_show_category_left).isChecked and isChecked) {
                    findViewById<Switch>(R.id.sv_show_category_left).isChecked = false
                    SalesSettingsUtils.setShowCategoryLeft(false)
                }

                SalesSettingsUtils.setShowBatchLeft(findViewById<Switch>(R.id.sv_show_batch_left).isChecked)

                updateSystemSettings()
            }
        })

        findViewById<Switch>(R.id.sv_show_category_left).isChecked = SalesSettingsUtils.isShowCategoryLeft()

        findViewById<Switch>(R.id.sv_show_category_left).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                if(findViewById<Switch>(R.id.sv_show_batch_left).isChecked and isChecked) {
                    findViewById<Switch>(R.id.sv_show_batch_left).isChecked = false
                    SalesSettingsUtils.setShowBatchLeft(false)
                }

                SalesSettingsUtils.setShowCategoryLeft(findViewById<Switch>(R.id.sv_show_category_left).isChecked)

                updateSystemSettings()
            }
        })
    }

    private fun updateSystemSettings() {
        // Sends the complete settings object, not only the changed flag; a success does nothing
        // further.
        SystemConfigService.updateSalesSettings(SalesSettingsUtils.systemSettings).compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    // Supplies the activity as the Context for the request's progress dialog.
                    override fun showProgressDialog(): Context? {
                        return activity
                    }

                    override fun onSucceed(entity: Any?) {

                    }
                })
    }
}
