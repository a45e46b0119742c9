/*
 * A Serializable, mutable detail of one account log, with header fields as nullable Strings,
 * voucher images, child items and an actions list. Java serialization only succeeds if the list
 * elements it holds are also Serializable.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable
import java.util.ArrayList

class AccountLogDetail:Serializable {
    var order_no: String? = null
    var remark: String? = null
    var shop_name: String? = null
    var deal_user_name: String? = null
    var state: String? = null
    var deal_user_type: String? = null
    var deal_user_type_name: String? = null
    var create_user_name: String? = null
    var id: String? = null
    var shop_id: String? = null
    var deal_user_id: String? = null
    var tdate: String? = null
    var type: String? = null
    var voucher_image: ArrayList<UploadImageEntity>? = null
    /**
     * Starts as an empty list rather than null, unlike the other collections, though it can still
     * be set to null.
     */
    var child: List<AccountLogDetailItem>? = arrayListOf()
    var actions: List<String>? = null
    var deal_company: String? = null
}
