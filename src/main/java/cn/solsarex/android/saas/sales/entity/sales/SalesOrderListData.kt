package cn.solsarex.android.saas.sales.entity.sales

import java.io.Serializable

open class SalesOrderListData : Serializable {
    var list: String? = null
}
