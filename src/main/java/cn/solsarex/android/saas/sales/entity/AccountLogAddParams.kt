/*
 * A mutable parameter holder for adding an account log. It carries three separate nullable lists
 * of AccountLogAddEntity: payment_list, other and payment_data. The class itself does not say how
 * their roles differ.
 */
package cn.solsarex.android.saas.sales.entity

import java.util.ArrayList

class AccountLogAddParams {
    var id: String? = null
    var shop_id: String? = null
    var tdate: String? = null
    var note: String? = null
    var type: String? = null
    var deal_user_id: String? = null
    var state: String? = null
    var owner_id: String? = null
    var deal_user_type: String? = null
    var voucher_image: ArrayList<UploadImageEntity>? = null
    var payment_list: List<AccountLogAddEntity>? = null
    var other: List<AccountLogAddEntity>? = null
    var agent_sell_id: String? = null
    var payment_data: List<AccountLogAddEntity>? = null
    var batch_number: String? = null
}
