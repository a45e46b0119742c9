/*
 * Shows a share-settings menu whose two rows open SettingSaleShareActivity and
 * ReconcileShareSettingActivity; it keeps no state and starts them without waiting for a result.
 */
package cn.solsarex.android.saas.sales.ui.module.settings

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.module.printf.ReconcileShareSettingActivity

class SettingShareActivity :ToolbarActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_share2)
        setToolbarTitle("分享设置")
        // Each row only launches its screen; this activity stays open beneath it.
        findViewById<LinearLayout>(R.id.ll_sale_share).setOnClickListener{
            startActivity(Intent(this,SettingSaleShareActivity::class.java))

        }
        findViewById<LinearLayout>(R.id.ll_custom_share).setOnClickListener{
            startActivity(Intent(this,ReconcileShareSettingActivity::class.java))
        }
    }



}
