/*
 * Holds area, customer type and state filters; customerTyeName pairs with customerTypeId.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class CustomerSearch : Serializable {
    var areaId: String? = null
    var areaName: String? = null
    var customerTyeName: String? = null
    var customerTypeId: String? = null
    var state: String? = null
}
