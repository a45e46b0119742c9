/*
 * Serializable holder: money is a nullable Float, and shopName and userId are nullable strings.
 */
package cn.solsarex.android.saas.sales.entity.wallet

import java.io.Serializable

open class QInfoEntity : Serializable {
    var money: Float? = null
    var shopName: String? = null
    var userId: String? = null
}
