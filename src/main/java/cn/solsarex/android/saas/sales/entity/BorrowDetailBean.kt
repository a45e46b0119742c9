/*
 * Holder of borrow order details, not Serializable; all eleven fields, amount and tdate included,
 * are nullable strings defaulting to null.
 */
package cn.solsarex.android.saas.sales.entity

class BorrowDetailBean {
    var account_name: String? = null
    var borrow_user_name:String? = null
    var create_user_name:String? = null
    var deal_user_name:String? = null
    var id:String? = null
    var order_no:String? = null
    var payment_type:String? = null
    var remark:String? = null
    var shop_name:String? = null
    var tdate:String? = null
    var total_amount:String? = null
}
