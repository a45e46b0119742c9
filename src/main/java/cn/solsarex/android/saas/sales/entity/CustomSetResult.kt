/*
 * Pairs a column type string with its list of CustomSet values, and is Serializable.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

class CustomSetResult : Serializable{
        var cols_type: String? = null

        var cols_value: List<CustomSet>? = null
}
