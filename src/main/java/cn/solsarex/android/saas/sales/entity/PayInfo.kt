package cn.solsarex.android.saas.sales.entity

/**
 * 支付信息
 */
class PayInfo {
    /**
     * deal_id : 123456
     * pay_status : 0
     * pay_id : 1201208
     * pay_type : 4
     * pay_data : {"result_code":2023,"result_msg":"支付异常","order_type":"0","total_amount":16.18}
     */
    var deal_id: Int = 0
    /**
     * pay_type is an Int but pay_status and pay_id are strings, so compare pay_status against "1",
     * not 1.
     */
    var pay_type: Int = 0
    var pay_status: String = ""//0:不需要支付 1:需要支付
    var pay_id: String = ""//支付请求号

    /**
     * result_code : 2023
     * result_msg : 支付异常
     * order_type : 0
     * total_amount : 16.18
     */
    class PayData {
        var result_code: String = ""
        var result_msg: String = ""
        var order_type: String = ""
        var total_amount: String = ""
    }
}
