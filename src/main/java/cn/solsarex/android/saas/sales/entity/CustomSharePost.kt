/*
 * Holds a url and its click count, with the count kept as text.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class CustomSharePost : Serializable {
    var click_count: String? = null
    var url: String? = null
}
