package cn.solsarex.android.saas.sales.entity.sales

import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.SalesOrder
import java.io.Serializable

/** A page of sales orders with the totals of all orders the search matches. */
open class SalesOrderListData : ListData<SalesOrder>(), Serializable {
    var number: String? = null
    var total_amount: String? = null
    var total_received_amount: String? = null
}
