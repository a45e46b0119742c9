package cn.solsarex.android.saas.sales.entity.duomai

import java.io.Serializable

open class OrderDetail : Serializable {
    var dmOrderSkuList: String? = null
    var ownerName: String? = null
    var tradeStatus: String? = null
}
