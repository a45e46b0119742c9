/*
 * Edits agent-sale settlement options through a column of switches, one per flag kept by
 * AgentSettleSettingsUtils. Each switch is first set from the stored value, and only then gets its
 * listener. On a toggle, the listener writes that one flag back to AgentSettleSettingsUtils and
 * calls saveAgentSettleSet, which uploads the whole settings snapshot from getSystemSettings.
 * Toggling two switches in a row sends two requests, and each carries every flag as it stood at
 * that moment.
 */
package cn.solsarex.android.saas.sales.ui.module.settings

import android.content.Context
import android.os.Bundle
import android.widget.Switch
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.service.SystemConfigService
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonTipDialog
import cn.solsarex.android.saas.sales.util.AgentSettleSettingsUtils
import cn.solsarex.android.saas.sales.util.HttpObserver

class SettingAgentSettleActivity : ToolbarActivity() {

    /**
     * The title comes from this override, while SettingAgentActivity assigns toolbarTitle instead.
     */
    override fun getToolbarTitle(): CharSequence {
        return "代卖结算设置"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_agent_settle)
        initView()
    }

    /**
     * The order in every block matters. isChecked is assigned before setOnCheckedChangeListener,
     * so setting the initial state fires no listener and sends no request while the screen opens.
     */
    private fun initView() {
        findViewById<Switch>(R.id.sv_receipt_num).isChecked = AgentSettleSettingsUtils.isOpenArrive()
        // The flag is written locally first, so the snapshot that saveAgentSettleSet reads already
        // holds the new value. The lambda's CompoundButton parameter is unused.
        findViewById<Switch>(R.id.sv_receipt_num).setOnCheckedChangeListener { compoundButton, b ->
            AgentSettleSettingsUtils.setOpenArrive(b)
            saveAgentSettleSet()
        }
        findViewById<Switch>(R.id.sv_sell_num).isChecked = AgentSettleSettingsUtils.isOpenSell()
        findViewById<Switch>(R.id.sv_sell_num).setOnCheckedChangeListener { compoundButton, b ->
            AgentSettleSettingsUtils.setOpenSell(b)
            saveAgentSettleSet()
        }

        findViewById<Switch>(R.id.sv_left_num).isChecked = AgentSettleSettingsUtils.isOpenLeft()
        findViewById<Switch>(R.id.sv_left_num).setOnCheckedChangeListener { compoundButton, b ->
            AgentSettleSettingsUtils.setOpenLeft(b)
            saveAgentSettleSet()
        }

        findViewById<Switch>(R.id.sv_loss).isChecked = AgentSettleSettingsUtils.isOpenLoss()
        findViewById<Switch>(R.id.sv_loss).setOnCheckedChangeListener { compoundButton, b ->
            AgentSettleSettingsUtils.setOpenLoss(b)
            saveAgentSettleSet()
        }

        findViewById<Switch>(R.id.sv_give).isChecked = AgentSettleSettingsUtils.isOpenGive()
        findViewById<Switch>(R.id.sv_give).setOnCheckedChangeListener { compoundButton, b ->
            AgentSettleSettingsUtils.setOpenGive(b)
            saveAgentSettleSet()
        }

        findViewById<Switch>(R.id.sv_replenishment_num).isChecked = AgentSettleSettingsUtils.isOpenReplenish()
        findViewById<Switch>(R.id.sv_replenishment_num).setOnCheckedChangeListener { compoundButton, b ->
            AgentSettleSettingsUtils.setOpenReplenish(b)
            saveAgentSettleSet()
        }

        findViewById<Switch>(R.id.sv_owner_away).isChecked = AgentSettleSettingsUtils.isOpenOwnerPull()
        findViewById<Switch>(R.id.sv_owner_away).setOnCheckedChangeListener { compoundButton, b ->
            AgentSettleSettingsUtils.setOpenOwnerPull(b)
            saveAgentSettleSet()
        }

        findViewById<Switch>(R.id.sv_try).isChecked = AgentSettleSettingsUtils.isOpenTestEat()
        findViewById<Switch>(R.id.sv_try).setOnCheckedChangeListener { compoundButton, b ->
            AgentSettleSettingsUtils.setOpenTestEat(b)
            saveAgentSettleSet()
        }

        findViewById<Switch>(R.id.sv_patch_loss).isChecked = AgentSettleSettingsUtils.isOpenCompensationLoss()
        findViewById<Switch>(R.id.sv_patch_loss).setOnCheckedChangeListener { compoundButton, b ->
            AgentSettleSettingsUtils.setOpenCompensationLoss(b)
            saveAgentSettleSet()
        }

        findViewById<Switch>(R.id.sv_assemble_out).isChecked = AgentSettleSettingsUtils.isOpenAssembleOut()
        findViewById<Switch>(R.id.sv_assemble_out).setOnCheckedChangeListener { compoundButton, b ->
            AgentSettleSettingsUtils.setOpenAssembleOut(b)
            saveAgentSettleSet()
        }

        // The remark-display flag uses the isShowRemark/setIsShowRemark pair, not the isOpenX
        // naming of the other switches.
        findViewById<Switch>(R.id.sv_show_remark).isChecked = AgentSettleSettingsUtils.isShowRemark()
        findViewById<Switch>(R.id.sv_show_remark).setOnCheckedChangeListener { compoundButton, b ->
            AgentSettleSettingsUtils.setIsShowRemark(b)
            saveAgentSettleSet()
        }

        findViewById<Switch>(R.id.sv_total_owed).isChecked = AgentSettleSettingsUtils.isOpenTotalOwed()
        // The label's click handler is attached between seeding and listening on sv_total_owed, so
        // the earlier order still holds: the seeded state fires nothing.
        findViewById<TextView>(R.id.tv_total_owed_label).setOnClickListener {
            CommonTipDialog.newInstance(5).show(supportFragmentManager, "commonTipDialog")
        }
        findViewById<Switch>(R.id.sv_total_owed).setOnCheckedChangeListener { compoundButton, b ->
            AgentSettleSettingsUtils.setOpenTotalOwed(b)
            saveAgentSettleSet()
        }
    }

    /**
     * Sends every current settlement flag in one call, not just the one that changed, so the
     * server gets the full set on each toggle.
     */
    private fun saveAgentSettleSet() {
        SystemConfigService.saveAgentSettleSet(AgentSettleSettingsUtils.getSystemSettings())
                .compose(ResponseTransformer.transform())
                .compose(this.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    // Returns this screen as the Context that HttpObserver asks for through this
                    // method.
                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    // Nothing is done on success, because the local flags were already updated
                    // before the request was sent.
                    override fun onSucceed(data: Any?) {

                    }
                })
    }

}
