package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class SelectCouponData : Serializable {
    var unusable_list: String? = null
    var usable_list: String? = null
}
