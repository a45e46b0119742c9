/*
 * Serializable package entry where certification_num, price and sign_num default to empty text
 * rather than null, and checked starts as false.
 */
package cn.solsarex.android.saas.sales.entity.recharges

import java.io.Serializable

open class RechargePackageBean : Serializable {
    var certification_num: String = ""
    var service_id: String? = null
    var checked: Boolean = false
    var experience: String? = null
    var price: String = ""
    var sign_num: String = ""
}
