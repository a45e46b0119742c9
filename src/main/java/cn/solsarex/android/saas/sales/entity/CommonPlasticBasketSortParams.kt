package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class CommonPlasticBasketSortParams : Serializable {
    var orders: String? = null
    var type: String? = null
}
