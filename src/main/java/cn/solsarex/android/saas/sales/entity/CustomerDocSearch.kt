/*
 * Holds search filters such as dates, account, employee, shop, state and related customer; every
 * field is nullable except sell_user_id.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class CustomerDocSearch : Serializable {
    var accountId: String? = null
    var accountName: String? = null
    var accountsTypeId: String? = null
    var beginDate: String? = null
    var create_user_id: String? = null
    var deal_type_i: String? = null
    var deal_type_id: String? = null
    var employeeId: String? = null
    var endDate: String? = null
    var orderNo: String? = null
    /**
     * orderNo and order_no are separate fields, as are deal_type_i and deal_type_id; setting one
     * does not change its partner.
     */
    var order_no: String? = null
    var pay_state_id: String? = null
    var relatedCustomerId: String? = null
    var relatedCustomerName: String? = null
    var sell_user_id: String = ""
    var shopId: String? = null
    var shopName: String? = null
    var stateId: String? = null
    var word: String? = null
}
