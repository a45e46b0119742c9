package cn.solsarex.android.saas.sales.entity.recharges

import java.io.Serializable

open class PayInfoBean : Serializable {
    var ali_pay_data: String? = null
    var order_id: String? = null
    var pay_id: String? = null
    var wx_pay_data: String? = null
}
