/*
 * Detail of one payable record. Amounts, dates and state are strings, and images is a nullable
 * list that starts null, so it needs a check before iterating.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class OtherPayableDetailEntity : Serializable {
    var amount: String? = null
    var create_user_name: String? = null
    var deal_type: String? = null
    var deal_user_name: String? = null
    var images: ArrayList<UploadImageEntity>? = null
    var note: String? = null
    var order_no: String? = null
    var shop_name: String? = null
    var state: String? = null
    var tdate: String? = null
}
