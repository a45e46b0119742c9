/*
 * Request body for creating or editing an account log entry. Gson serializes it with property
 * names as the JSON keys, except chooseList, which it sends as "choose". Amounts, flags and dates
 * are all nullable strings, and a multi-account entry can carry per-account lines in both
 * chooseList and payment_data.
 */
package cn.solsarex.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

/**
 * 账户新增、编辑入参
 */
class AccountLogSaveBody {
    var account_id: String? = null
    var agent_sell_id: String? = null
    var amount: String? = null
    var batch_number: String? = null
    var call_car_order_id: String? = null
    /**
     * Gson reads and writes this list under the key "choose"; each Choose pairs an account id with
     * a price.
     */
    @SerializedName("choose")
    var chooseList: List<Choose>? = null

    class Choose {
        var account_id: String? = null
        var price: String? = null
    }

    var container_no: String? = null
    var deal_company: String? = null
    var deal_user_id: String? = null
    var deal_user_type: String? = null
    var id: String? = null
    var is_pay: String? = null
    var more_account_flag: String? = null
    var note: String? = null
    var owner_id: String? = null
    var payment_data: List<AccountLogDetailItem>? = null
    var payment_type: String? = null
    var shop_id: String? = null
    var state: String? = null
    var tdate: String? = null
    var type: String? = null
    var voucher_image: ArrayList<UploadImageEntity>? = null
}
