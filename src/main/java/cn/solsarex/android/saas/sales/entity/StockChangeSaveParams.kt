package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class StockChangeSaveParams : Serializable {
    var products: String? = null
    var state: String? = null
    var tdate: String? = null
}
