/*
 * amount and discount_amount are non-null strings that start empty, unlike the null defaults
 * elsewhere.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class SolitaireDiscountSettingEntity : Serializable {
    var amount: String = ""
    var discount_amount: String = ""
}
