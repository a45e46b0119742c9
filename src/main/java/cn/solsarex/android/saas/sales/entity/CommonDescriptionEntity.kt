/*
 * Holds a label and content text pair; both constructor parameters default to null.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class CommonDescriptionEntity(
    var label: String? = null,
    var content: String? = null
) : Serializable
