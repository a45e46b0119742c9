/*
 * Serializable payment status: state is a nullable Int, and money, msg and name are nullable
 * strings.
 */
package cn.solsarex.android.saas.sales.entity.wallet

import java.io.Serializable

open class PayState : Serializable {
    var money: String? = null
    var msg: String? = null
    var name: String? = null
    var state: Int? = null
}
