package cn.solsarex.android.saas.sales.entity

/**
 * Every figure is a nullable String as received. Parse it before doing arithmetic, and expect null
 * for any value that was never set.
 */
class WalletStatisticEntity {
    var qr_amount: String? = null //总金额
    var qr_count: String? = null //总笔数
    var sell_amount: String? = null //销售金额
    var sell_count: String? = null
    var deal_count: String? = null //成交笔数
    var receipt_amount: String? = null //收款金额
    var receipt_count: String? = null //收款笔数
    var refund_amount: String? = null //退款金额
    var refund_count: String? = null //退款笔数
    var total_out_amount: String? = null //转出总金额
    var draw_fee: String? = null //转出手续费
    var total_amount: String? = null //总金额
    var total_fee: String? = null //总手续费
    var withdraw_amount: String? = null //提现金额
    var withdraw_count: String? = null //提现笔数

}
