/*
 * Shows the record passed as object_name in one padded TextView. With no record, or any pay_status
 * other than "1", the text reads 未支付. The order id is then empty, and the amount goes to
 * toStringDecimal as null.
 */
package cn.solsarex.android.saas.sales.ui.module.voucher_center

import android.os.Bundle
import android.widget.TextView

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.entity.recharges.RechargeRecordBean

/**
 * 充值结果: what the payment query answered for the package order ("object_name").
 */
class RechargeResultActivity : ToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle("充值结果")
        val record = intent.getSerializableExtra("object_name") as RechargeRecordBean?
        val tv = TextView(this)
        tv.setPadding(48, 48, 48, 48)
        tv.text = String.format("%s\n订单号：%s\n金额：¥%s", if (record?.pay_status == "1") "支付成功" else "未支付",
                record?.order_id ?: "", NumberUtils.toStringDecimal(record?.total_amount))
        setContentView(tv)
    }
}
