/*
 * Pairs a title with image_base64 text, both nullable and unchecked here.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class StoreShareResult : Serializable {
    var image_base64: String? = null
    var title: String? = null
}
