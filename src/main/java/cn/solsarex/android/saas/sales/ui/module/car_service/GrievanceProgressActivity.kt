/*
 * Shows the progress of a bill appeal for an order. start passes an order number and the appeal
 * entity, and initView fills in the fields. Status "1" means the appeal is in progress and hides
 * the result row. "2" means success, "3" means failure, and any other value is shown as a timeout.
 */
package cn.solsarex.android.saas.sales.ui.module.car_service

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.BillAppealEntity
import kotlinx.android.synthetic.main.activity_grievance_progress.*

class GrievanceProgressActivity : ToolbarActivity() {
    companion object {
        fun start(context: Activity?, orderNo: String?, billAppeal: BillAppealEntity?) {
            val intent = Intent(context, GrievanceProgressActivity::class.java)
            intent.putExtra("orderNo", orderNo)
            intent.putExtra("billAppeal", billAppeal)
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_grievance_progress)
        initView()
    }

    private fun initView(){
        setToolbarTitle("申诉进度")
        val billAppeal = intent.getSerializableExtra("billAppeal") as BillAppealEntity?
        tv_order_no.text = intent.getStringExtra("orderNo")
        if (billAppeal != null) {
            tv_submit_time.text = billAppeal.appeal_time
            tv_fee_item.text = billAppeal.bill_data
            tv_grievance_desc.text = billAppeal.bill_desc
            if ("1" == billAppeal.status) {
                //申诉进行中
                rl_success.visibility = View.GONE
                iv_progressing.setImageResource(R.mipmap.ic_progress_select_new_flag)
            }else {
                //申诉结束
                rl_success.visibility = View.VISIBLE
                // Only status "2" gets the success icon here. Both "3" and the timeout case use
                // the fail icon.
                iv_fail_flag.setImageResource(if ("2" == billAppeal.status) R.mipmap.button_select_02 else R.mipmap.ic_bill_appeal_fail_flag)
                // Once the appeal has ended, the progress step always shows the completed icon,
                // whatever the outcome.
                iv_progressing.setImageResource(R.mipmap.button_select_02)
                tv_handle_status.text = if ("2" == billAppeal.status) "申诉成功" else if ("3" == billAppeal.status) {"申诉失败"} else "申诉超时"
                tv_handle_time.text = billAppeal.handle_time
            }
        }
    }
}
