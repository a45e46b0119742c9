/*
 * Edits three on/off assembly settings, is_assemble_tare, is_more_tare and is_net_weight, stored
 * as "0"/"1" strings, and saves them to the server. The entity is loaded from SpUtils under
 * "sp_assemble_settings" when the activity is built. Row taps flip fields in memory and update the
 * matching Switch. The save button uploads the entity; on success it copies the three fields back
 * into the stored copy and rewrites it.
 */
package cn.solsarex.android.saas.sales.ui.module.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AssembleSetEntity
import cn.solsarex.android.saas.sales.ext.observe
import cn.solsarex.android.saas.sales.service.SystemConfigService
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView

class SettingSplitActivity : ToolbarActivity() {

    /**
     * Working copy edited by the row handlers; nothing is persisted until the save request
     * succeeds.
     */
    var assembleSet: AssembleSetEntity = SpUtils.get("sp_assemble_settings", AssembleSetEntity::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_split)
        initView()
    }

    private fun initToolBarView() {

        // Custom toolbar view whose back arrow closes the screen without saving.
        val stockView = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common3, null)
        val title = stockView.findViewById<TextView>(R.id.txt_add_stock)
        title.text = "拆卸设置"
        val btnBack = stockView.findViewById<ImageView>(R.id.move_stock_back)
        btnBack.setOnClickListener { finish() }
        setToolbarContainer(stockView, false)
    }

    fun initView() {
        initToolBarView()
        // Any value other than "0", including null, turns into "0", so a missing setting becomes
        // off on the first tap.
        findViewById<LinearLayout>(R.id.ll_tare).setOnClickListener {
            if(assembleSet?.is_assemble_tare == "0") {
                assembleSet?.is_assemble_tare = "1"
            } else  {
                assembleSet?.is_assemble_tare = "0"
            }
            findViewById<Switch>(R.id.sv_tare).isChecked = assembleSet?.is_assemble_tare == "1"
        }
        findViewById<LinearLayout>(R.id.ll_tare_more).setOnClickListener {
            if(assembleSet?.is_more_tare == "0") {
                assembleSet?.is_more_tare = "1"
            } else  {
                assembleSet?.is_more_tare = "0"
            }
            findViewById<Switch>(R.id.sv_tare_more).isChecked = assembleSet?.is_more_tare == "1"
        }
        findViewById<LinearLayout>(R.id.ll_net_weight).setOnClickListener {
            if(assembleSet?.is_net_weight == "0") {
                assembleSet?.is_net_weight = "1"
            } else  {
                assembleSet?.is_net_weight = "0"
            }
            findViewById<Switch>(R.id.sv_net_weight).isChecked = assembleSet?.is_net_weight == "1"
        }

        // Sends the in-memory entity as it stands after the user's taps.
        findViewById<RoundTextView>(R.id.tv_save).setOnClickListener {
            updateAssembleSet(assembleSet)
        }
        // Initial switch state: only "1" shows as on, while null or any other value shows as off.
        findViewById<Switch>(R.id.sv_tare).isChecked = assembleSet?.is_assemble_tare == "1"
        findViewById<Switch>(R.id.sv_tare_more).isChecked = assembleSet?.is_more_tare == "1"
        findViewById<Switch>(R.id.sv_net_weight).isChecked = assembleSet?.is_net_weight == "1"
    }

    private fun updateAssembleSet(assembleSet: AssembleSetEntity) {
        SystemConfigService
                .updateAssembleSet(assembleSet)
                .observe(this) {
                    ToastUtils.showShort("保存成功")
                    // Reloads the stored entity so its other fields are kept, then overlays only
                    // the three edited fields; a null field in assembleSet leaves the stored value
                    // as it was.
                    val assembleNew = SpUtils.get("sp_assemble_settings", AssembleSetEntity::class.java)

                    assembleSet.is_assemble_tare?.let { is_assemble_tare ->
                        assembleNew.is_assemble_tare = is_assemble_tare

                        findViewById<Switch>(R.id.sv_tare).isChecked = is_assemble_tare == "1"
                    }

                    assembleSet.is_more_tare?.let { is_more_tare->
                        assembleNew.is_more_tare = is_more_tare

                        findViewById<Switch>(R.id.sv_tare_more).isChecked = is_more_tare == "1"
                    }


                    assembleSet.is_net_weight?.let { is_net_weight->
                        assembleNew.is_net_weight = is_net_weight

                        findViewById<Switch>(R.id.sv_net_weight).isChecked = is_net_weight == "1"
                    }
                    // Writes the merged entity back under the key the field initializer reads, so
                    // the next visit starts from the saved values.
                    SpUtils.put("sp_assemble_settings", assembleNew)
                }
    }

}
