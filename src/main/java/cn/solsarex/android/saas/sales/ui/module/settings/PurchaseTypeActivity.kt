/*
 * Lets the user toggle one of two pairs of purchase options, chosen by the integer "type" extra: 0
 * shows the batch and non-batch switches, and any other value shows the formal and draft switches.
 * Each switch loads its state from PurchaseSettingsUtils, writes both flags of its pair back on
 * change, then pushes PurchaseSettingsUtils.systemSettings through SystemConfigService. After a
 * successful push it sets an OK result with the type and a label built from the checked switches,
 * but leaves the screen open.
 */
package cn.solsarex.android.saas.sales.ui.module.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Switch

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.service.SystemConfigService
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.PurchaseSettingsUtils

class PurchaseTypeActivity : ToolbarActivity() {
    /**
     * Screen mode read from the launch intent in initView, defaulting to 0. It picks the visible
     * pair, and onSucceed uses it again to choose which switches to name in the label.
     */
    private var type: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase_type)
        initView()
    }

    private fun initView() {
        type = intent.getIntExtra("type", 0)
        setToolbarTitle(if (type == 0) "采购类型" else "采购模式")
        findViewById<LinearLayout>(R.id.ll_batch).visibility = if (type == 0) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.ll_no_batch).visibility = if (type == 0) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.ll_formal).visibility = if (type == 0) View.GONE else View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_draft).visibility = if (type == 0) View.GONE else View.VISIBLE
        if (type == 0) {
            // The stored state is applied before the listener is attached, so loading it does not
            // trigger a save or a network update.
            findViewById<Switch>(R.id.sv_batch).isChecked = PurchaseSettingsUtils.isOpenBatch()
            findViewById<Switch>(R.id.sv_batch).setOnCheckedChangeListener { _, isChecked ->
                if (!isChecked && !findViewById<Switch>(R.id.sv_no_batch).isChecked) {
                    findViewById<Switch>(R.id.sv_no_batch).isChecked = true
                }
                // Both flags are written, reading the partner's current checked state, so the
                // stored pair matches the screen even after the forced change above.
                PurchaseSettingsUtils.setOpenBatch(isChecked)
                PurchaseSettingsUtils.setOpenNoBatch(findViewById<Switch>(R.id.sv_no_batch).isChecked)
                updatePurchaseSettings()
            }
            findViewById<Switch>(R.id.sv_no_batch).isChecked = PurchaseSettingsUtils.isOpenNoBatch()
            findViewById<Switch>(R.id.sv_no_batch).setOnCheckedChangeListener { _, isChecked ->
                if (!isChecked && !findViewById<Switch>(R.id.sv_batch).isChecked) {
                    findViewById<Switch>(R.id.sv_batch).isChecked = true
                }
                PurchaseSettingsUtils.setOpenBatch(findViewById<Switch>(R.id.sv_batch).isChecked)
                PurchaseSettingsUtils.setOpenNoBatch(isChecked)
                updatePurchaseSettings()
            }
        }else {
            findViewById<Switch>(R.id.sv_formal).isChecked = PurchaseSettingsUtils.isOpenFormalMode()
            findViewById<Switch>(R.id.sv_formal).setOnCheckedChangeListener { _, isChecked ->
                if (!isChecked && !findViewById<Switch>(R.id.sv_draft).isChecked) {
                    findViewById<Switch>(R.id.sv_draft).isChecked = true
                }
                PurchaseSettingsUtils.setOpenFormalMode(isChecked)
                PurchaseSettingsUtils.setOpenDraftMode(findViewById<Switch>(R.id.sv_draft).isChecked)
                updatePurchaseSettings()
            }
            findViewById<Switch>(R.id.sv_draft).isChecked = PurchaseSettingsUtils.isOpenDraftMode()
            findViewById<Switch>(R.id.sv_draft).setOnCheckedChangeListener { _, isChecked ->
                if (!isChecked && !findViewById<Switch>(R.id.sv_formal).isChecked) {
                    findViewById<Switch>(R.id.sv_formal).isChecked = true
                }
                PurchaseSettingsUtils.setOpenFormalMode(findViewById<Switch>(R.id.sv_formal).isChecked)
                PurchaseSettingsUtils.setOpenDraftMode(isChecked)
                updatePurchaseSettings()
            }
        }
    }

    private fun updatePurchaseSettings() {
        // Sends the whole settings object held by PurchaseSettingsUtils, so the flags must be
        // stored before each call, as every listener does, for the request to carry the new pair.
        SystemConfigService.updatePurchaseSettings(PurchaseSettingsUtils.systemSettings)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(data: Any) {
                    // Builds the label from the switches as they stand on screen, appending each
                    // name followed by the separator; for example, with both formal and draft
                    // checked it gives two names with one separator between them.
                    val sb = StringBuilder()
                    if (type == 0) {
                        if (findViewById<Switch>(R.id.sv_batch).isChecked) {
                            sb.append("批次采购、")
                        }
                        if (findViewById<Switch>(R.id.sv_no_batch).isChecked) {
                            sb.append("非批次采购、")
                        }
                    } else {
                        if (findViewById<Switch>(R.id.sv_formal).isChecked) {
                            sb.append("采购、")
                        }
                        if (findViewById<Switch>(R.id.sv_draft).isChecked) {
                            sb.append("草稿、")
                        }
                    }
                    // Drops the trailing separator. The emptiness check avoids deleting from index
                    // -1 when no switch in the pair is checked.
                    if (sb.isNotEmpty()) sb.delete(sb.length - 1, sb.length)
                    val intent = Intent()
                    intent.putExtra("Type", type)
                    intent.putExtra("TypeName", sb.toString())
                    // Only sets the result: the caller gets it when the user leaves, and each
                    // later successful update replaces it.
                    setResult(Activity.RESULT_OK, intent)
                }

                override fun showProgressDialog(): Context = activity
            })
    }

    companion object {
        fun start(context: Activity, type: Int) {
            val intent = Intent(context, PurchaseTypeActivity::class.java)
            intent.putExtra("type", type)
            // The caller must match this request code in onActivityResult to read the Type and
            // TypeName extras.
            context.startActivityForResult(intent, 4194)
        }
    }
}
