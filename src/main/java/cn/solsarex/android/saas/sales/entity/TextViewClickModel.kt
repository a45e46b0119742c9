/*
 * Bundles a text, a click flag and an index, each defaulting to null through the constructor.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class TextViewClickModel(
    var text: String? = null,
    var isClick: Boolean? = null,
    var index: Int? = null
) : Serializable
