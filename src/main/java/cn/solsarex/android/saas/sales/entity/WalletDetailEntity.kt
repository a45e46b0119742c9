package cn.solsarex.android.saas.sales.entity

class WalletDetailEntity {
    var deal_id: String? = null
    // 交易类型id
    //   2 - 提现（转给银行）
    //   1 - 订单回款
    //   8 - 供货商提现（转给银行）

    var deal_type_id: String? = null
    var bill_date: String? = null
    var bill_month: String? = null
    var amnt_desc: String? = null

    var tran_amt: String? = null//交易金额
    var pretranbl: String? = null//交易前余额
    var tranbl: String? = null//交易后余额

    /**
     * amntcd 交易类型
     * deal_user_name 交易对象，代表交易类型为转账给某人的名字
     */
    var amntcd: String? = null //发生额类型 0：收入，1：支出
    var deal_user_name:String? = null //交易对象
    var scene: String? = null //场景描述，例如：交易笔手续费
}
