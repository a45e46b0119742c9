/*
 * Serializable card row: bankAcctNo defaults to empty text and isDefault to 0, while isRecommend
 * is a nullable Int and the other fields are nullable strings.
 */
package cn.solsarex.android.saas.sales.entity.wallet

import java.io.Serializable

open class BankCardInfo : Serializable {
    var bankAcctNo: String = ""
    var bankColor: String? = null
    var bankLogo: String? = null
    var bankName: String? = null
    var isDefault: Int = 0
    var isRecommend: Int? = null
    var remark: String? = null
    var settleAcctId: String? = null
}
