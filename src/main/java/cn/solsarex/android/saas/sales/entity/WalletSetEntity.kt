/*
 * Wallet settings: bound bank account, voice broadcast flag, fees, payment code and settlement
 * time, all as nullable strings.
 */
package cn.solsarex.android.saas.sales.entity

class WalletSetEntity {
    var bank_account_name: String? = null
    var bank_account_number: String? = null
    var bank_branch_name: String? = null
    var id: String? = null
    var is_voice_broadcast_enabled: String? = null
    var fees: String? = null
    var payment_code: String? = null

    var settle_time: String? = null
}
