/*
 * Lets the user choose the default scan type, saves the choice under Constant.SP_GLOBAL_SCAN_TYPE
 * in preferences and closes the screen.
 */
package cn.solsarex.android.saas.sales.ui.module.home

import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.util.Constant

import kotlinx.android.synthetic.main.activity_select_scan_type.*

class SelectScanTypeActivity : ToolbarActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_scan_type)
        toolbarTitle="默认扫码"
        tv_self.setOnClickListener(this)
        tv_agent.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Only the two registered text views write a value; the screen closes after any click, and
        // leaving without a click writes nothing.
        when(v.id){
            R.id.tv_self->{
                SpUtils.put(Constant.SP_GLOBAL_SCAN_TYPE,Constant.SP_GLOBAL_SCAN_TYPE_SELF)
            }
            R.id.tv_agent->{
                SpUtils.put(Constant.SP_GLOBAL_SCAN_TYPE,Constant.SP_GLOBAL_SCAN_TYPE_AGENT)
            }
        }
        finish()
    }
}
