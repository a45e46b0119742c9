/*
 * Nullable String fields describe one supplier payment, and the class is open so subclasses can
 * inherit these fields and add their own.
 */
package cn.solsarex.android.saas.sales.entity

open class SupplierReceiptsBody {
    var note: String? = null
    var payment_type: String? = null // 付款类型 1 现金 2 银行卡
    var account_id: String? = null
    var amount: String? = null
    var supplier_id: String? = null
    var shop_id: String? = null
    var discount_amount: String? = null //抹零金额
    var tdate: String? = null  //选择的付款日期 默认是今天
    var choose: MutableList<MultiAccount>? = null //多账户付款的各账户金额
}
