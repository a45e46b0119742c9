/*
 * Holds pay data and a pay id, both nullable strings starting null.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class SellPayEntity : Serializable {
    var pay_data: String? = null
    var pay_id: String? = null
}
