/*
 * Snapshot of a wallet: balances, totals, last transaction, bound bank account, state and
 * withdrawal fee, all kept as nullable strings.
 */
package cn.solsarex.android.saas.sales.entity

class WalletInfoEntity {
    var last_amount: String? = null
    var last_order_type: String? = null
    var bank_account_name: String? = null
    var bank_branch_name: String? = null
    var total_amount: String? = null
    var wallet_id: String? = null
    var id: String? = null
    var force_balance: String? = null
    var bank_account_number: String? = null
    var cur_balance: String? = null
    var deal_count: String? = null
    var re_balance: String? = null
    var state: String? = null
    var acct_st: String? = null
    /**
     * Kept as text, so callers parse it before arithmetic.
     */
    var draw_fee: String? = null //提现手续费
}
