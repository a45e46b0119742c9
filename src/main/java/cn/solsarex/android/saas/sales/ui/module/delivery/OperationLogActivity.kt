/*
 * Shows a read-only list of delivery operation log entries passed in through the intent. start
 * puts the list under the logList extra, and initView reads it back and hands it to
 * OperationLogAdapter inside a vertical RecyclerView.
 */
package cn.solsarex.android.saas.sales.ui.module.delivery

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.DeliveryActLogEntity
import cn.solsarex.android.saas.sales.ui.widget.OperationLogAdapter

class OperationLogActivity : ToolbarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_operation_log)
        initView()
    }

    private fun initView() {
        setToolbarTitle("操作日志")
        // When the extra is absent the cast yields null, and that null is handed to the adapter as
        // is.
        val logList = intent.getSerializableExtra("logList") as ArrayList<DeliveryActLogEntity>?
        val adapter = OperationLogAdapter(logList)
        val rcyLog = findViewById<RecyclerView>(R.id.rcy_operation_log)
        rcyLog.layoutManager = LinearLayoutManager(this@OperationLogActivity)
        rcyLog.adapter = adapter
    }

    companion object {
        /**
         * Starts with startActivity rather than for a result, so nothing comes back to the caller.
         */
        fun start(context: Context, logList: ArrayList<DeliveryActLogEntity?>?) {
            val intent = Intent(context, OperationLogActivity::class.java)
            intent.putExtra("logList", logList)
            context.startActivity(intent)
        }
    }
}
