/*
 * Pairs a list of account ids with a single state string.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class CommonAccountSettingSetParams : Serializable {
    var account_ids: List<String>? = null
    var state: String? = null
}
