/*
 * A tdate and amount pair; both default to null when omitted.
 */
package cn.solsarex.android.saas.sales.entity

class DataEntity(
        var tdate: String? = null,
        var amount: String? = null
)
