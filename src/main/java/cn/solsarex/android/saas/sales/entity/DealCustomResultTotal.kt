/*
 * An open class. package is a Kotlin keyword, so it is written in backquotes below.
 */
package cn.solsarex.android.saas.sales.entity

open class DealCustomResultTotal(
    var amount: String? = null,
    var `package`: String? = null,
    var weight: String? = null
)
