/*
 * Serializable pair of nullable strings, ylBankBranchCode and ylBankBranchName.
 */
package cn.solsarex.android.saas.sales.entity.wallet

import java.io.Serializable

open class BankBranch : Serializable {
    var ylBankBranchCode: String? = null
    var ylBankBranchName: String? = null
}
