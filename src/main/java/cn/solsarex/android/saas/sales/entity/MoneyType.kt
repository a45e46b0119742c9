/*
 * Pairs a nullable name with an Int imgRes that defaults to 0.
 */
package cn.solsarex.android.saas.sales.entity

class MoneyType {
    var name: String? = null
    var imgRes: Int = 0
}
