/*
 * Holds one withdrawal record: id, acct_no, nbk_name, draw_amt, status and create_time, all
 * nullable strings.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class WalletWithdrawRecordEntity : Serializable {
    var acct_no: String? = null
    var create_time: String? = null
    var draw_amt: String? = null
    var id: String? = null
    var nbk_name: String? = null
    var status: String? = null
}
