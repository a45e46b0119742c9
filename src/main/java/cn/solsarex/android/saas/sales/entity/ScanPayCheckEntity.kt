package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class ScanPayCheckEntity : Serializable {
    var deal_id: String? = null
    var order_type: String? = null
}
