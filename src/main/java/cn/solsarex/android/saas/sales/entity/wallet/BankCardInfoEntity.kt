/*
 * Serializable holder for a single nullable card_num string.
 */
package cn.solsarex.android.saas.sales.entity.wallet

import java.io.Serializable

open class BankCardInfoEntity : Serializable {
    var card_num: String? = null
}
