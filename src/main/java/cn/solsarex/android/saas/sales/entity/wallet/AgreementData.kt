/*
 * Serializable wrapper around one nullable filePath string.
 */
package cn.solsarex.android.saas.sales.entity.wallet

import java.io.Serializable

open class AgreementData : Serializable {
    var filePath: String? = null
}
