/*
 * Shows a screen of four tutorial rows, each of which opens VideoPlayActivity with its own fixed
 * integer argument; onCreate inflates the layout and then wires the rows, and the companion start
 * helper launches the screen with no extras.
 */
package cn.solsarex.android.saas.sales.ui.module.printf

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.module.common.VideoPlayActivity

/**
 * <p>
 *  连接教程
 */
class PrinterConnectionTutorialActivity : ToolbarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_printer_connection_tutorial)
        initView()
    }

    private fun initView() {
        setToolbarTitle("连接教程")
        // Each row is tied to its value by view id, not by position, so reordering rows in the
        // layout leaves the value each row sends unchanged; in row order the values are 7, 8, 5
        // and 6.
        findViewById<RelativeLayout>(R.id.rl_tutorial_one).setOnClickListener { VideoPlayActivity.start(this@PrinterConnectionTutorialActivity, 7) }
        findViewById<RelativeLayout>(R.id.rl_tutorial_two).setOnClickListener { VideoPlayActivity.start(this@PrinterConnectionTutorialActivity, 8) }
        findViewById<RelativeLayout>(R.id.rl_tutorial_three).setOnClickListener {
            VideoPlayActivity.start(this@PrinterConnectionTutorialActivity, 5)
        }
        findViewById<RelativeLayout>(R.id.rl_tutorial_four).setOnClickListener {
            VideoPlayActivity.start(this@PrinterConnectionTutorialActivity, 6)
        }
    }

    companion object {
        fun start(context: Activity?) {
            val intent = Intent(context, PrinterConnectionTutorialActivity::class.java)
            context?.startActivity(intent)
        }
    }

}
