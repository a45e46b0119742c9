/*
 * Category id and name come through the primary constructor. Because both parameters default to
 * null, Kotlin also generates a no-argument constructor on the JVM.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class ProductCategory(
    var cat_id: String? = null,
    var name: String? = null
) : Serializable
