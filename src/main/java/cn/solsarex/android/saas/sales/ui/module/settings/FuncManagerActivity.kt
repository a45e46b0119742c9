package cn.solsarex.android.saas.sales.ui.module.settings

import android.os.Bundle
import android.widget.TextView
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R

/**
 * Function management from the "my" page: opens the home app management and the message settings.
 */
class FuncManagerActivity : ToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_func_manager)
        setToolbarTitle("功能管理")
        findViewById<TextView>(R.id.tv_app_manage).setOnClickListener { AllAppSettingActivity.start(this) }
        findViewById<TextView>(R.id.tv_message_setting).setOnClickListener { MessageSettingActivity.start(this) }
    }
}
