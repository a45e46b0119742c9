/*
 * Holds one loan record, with people, shop, state, date and total amount as nullable strings plus
 * images and account lines, and is Serializable.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

class LoanDetailEntity : Serializable {
    var account_name: String? = null
    var borrow_user_id: String? = null
    var borrow_user_name: String? = null
    var create_time: String? = null
    var create_user_name: String? = null
    var deal_user_id: String? = null
    var deal_user_name: String? = null
    var deal_user_type: String? = null
    var deal_user_type_name: String? = null
    var id: String? = null
    var order_no: String? = null
    var payment_type: String? = null
    var remark: String? = null
    var shop_name: String? = null
    var state: String? = null
    var tdate: String? = null
    var total_amount: String? = null
    /**
     * Nullable and null by default, unlike account_list.
     */
    var images: List<UploadImageEntity>? = null
    /**
     * Starts as an empty non-null list, so it can be iterated without a null check.
     */
    var account_list = ArrayList<LoanAccountEntity>()
}
