/*
 * Serializable pair of nullable strings, storeId and storeName.
 */
package cn.solsarex.android.saas.sales.entity.wallet

import java.io.Serializable

open class Shop : Serializable {
    var storeId: String? = null
    var storeName: String? = null
}
