/*
 * Pairs a custom_id with an ArrayList of ids; both start null.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class CustomAccountBody : Serializable {
    var custom_id: String? = null
    var ids: ArrayList<String>? = null
}
