/*
 * Serializable search filters held as nullable strings, with id and name pairs such as
 * employeeId/employeeName and order_type/order_type_name.
 */
package cn.solsarex.android.saas.sales.entity.split

import java.io.Serializable

open class SplitSearch : Serializable {
    var beginDate: String? = null
    var employeeId: String? = null
    var employeeName: String? = null
    var endDate: String? = null
    var no: String? = null
    var order_type: String? = null
    var order_type_name: String? = null
}
