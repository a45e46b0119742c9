package cn.solsarex.android.saas.sales.entity

/**
 * Payment result sent to the backend. The Long and Int fields default to 0, so a value that was
 * never set cannot be told apart from a real zero.
 */
class UpdatePayBody {
    var card_org //发卡行
            : String? = null
    var result_code //后台处理后返回结果
            : Long = 0
    var pay_type //支付类型
            : String? = null
    var charge_type //计费方式
            : Int = 0
    var sell_id //订单号
            : String? = null
    var term_no //终端号
            : String? = null
    var ref_no //pos提供的交易参考号
            : String? = null
    var description //交易状态描述
            : String? = null
    var shilded_pan //屏蔽的卡号
            : String? = null
    var trans_time //支付时间
            : String? = null
    var account_id //平台id
            : String? = null
    var input_mode //卡输入方式
            : Long = 0
    var card_name //发卡行名称
            : String? = null
    var card_issuer: String? = null
    var pan //用户卡号
            : String? = null
    var fee_amt: Long = 0 //服务费
    /**
     * ret_amt, fee_amt and amount are kept in separate fields. Nothing here derives one from the
     * others.
     */
    var ret_amt: Long = 0 //交易金额
    var amount //应收金额
            : Long = 0
    var cust_no: String? = null //微信app_id，则传app_id 支付宝 sub_mch_name 传 app_id 和 sub_app_id
    var cust_name //微信appid，则传merchant_id， 支付宝时传 merchant_id和sub_mch_id
            : String? = null
    var qrcode_order //微信订单号
            : String? = null
    var trans_sequence //流水号
            : Long = 0
}
