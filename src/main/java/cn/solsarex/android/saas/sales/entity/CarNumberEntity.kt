/*
 * car_number defaults to an empty string and is non-null, while id and order_no start null.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class CarNumberEntity : Serializable {
    var car_number: String = ""
    var id: String? = null
    var order_no: String? = null
}
