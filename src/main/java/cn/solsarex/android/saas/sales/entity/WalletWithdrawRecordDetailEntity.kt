/*
 * Holds one wallet withdrawal record's details as nullable text fields: account and payee data,
 * amounts, fee, mode, state codes and timestamps. It has no logic, so callers parse amounts and
 * codes themselves.
 */
package cn.solsarex.android.saas.sales.entity

class WalletWithdrawRecordDetailEntity {
    var id: String? = null
    var company_id: String? = null
    var user_id: String? = null
    var org_no: String? = null
    var merchant_no: String? = null
    var acct_no: String? = null
    var nbk_name: String? = null
    var acct_name: String? = null
    var pay_no: String? = null
    var pay_type: String? = null

    var draw_amt: String? = null//提现 金额
    var receivable_amount: String? = null
    var batch_no: String? = null
    var memo: String? = null
    var remark: String? = null
    var draw_mode: String? = null
    var draw_fee: String? = null

    var draw_state: String? = null //0 提现中

    var status: String? = null //0 提现中
    /**
     * state sits beside draw_state and status, and nothing here ties the three together.
     */
    var state: String? = null
    var return_msg: String? = null
    var create_time: String? = null
    var complete_time: String? = null
    var update_time: String? = null
    var draw_jnl: String? = null
}
