/*
 * Serializable holder whose only field, short_url, stays null until it is assigned.
 */
package cn.solsarex.android.saas.sales.entity.recharges

import java.io.Serializable

open class CertAddressBean : Serializable {
    var short_url: String? = null
}
