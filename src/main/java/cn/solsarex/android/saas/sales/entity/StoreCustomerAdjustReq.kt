package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class StoreCustomerAdjustReq : Serializable {
    var level_id: String? = null
    var state: String? = null
    var type_id: String? = null
    var view_id: ArrayList<Any>? = null
}
