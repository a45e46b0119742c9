/*
 * Serializable account row: icon is an Int defaulting to 0, select starts false, and the rest are
 * nullable strings.
 */
package cn.solsarex.android.saas.sales.entity.wallet

import java.io.Serializable

open class Account : Serializable {
    var acctName: String? = null
    var acctNo: String? = null
    var bankName: String? = null
    var icon: Int = 0
    var name: String? = null
    var select: Boolean = false
}
