/*
 * Slimmer customer record for an index bar. It extends the index library's pinyin bean and offers
 * the customer name as the text to index, keeping owed amounts, certification and update flags
 * alongside.
 */
package cn.solsarex.android.saas.sales.entity

import com.google.gson.annotations.SerializedName
import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean

class Customer2 : BaseIndexPinyinBean() {

    var custom_id: String? = null
    var company: String? = null
    var type_id: String? = null
    var type_name: String? = null
    var amount_owed: String = "0"
    var risk_amount: String = "0"
    var total_owed: String = "0"
    var is_star: Int = -1
    var atime: String? = null
    var bill_cycle_val: String? = null
    var cert_name: String? = null
    var cert_status: String? = null
    var is_shop_init_amount: String? = null
    @SerializedName("owed_count")
    var owedCount: String? = null
    var firstChar: Char? = null
    var custom_no: String? = null
    var init_amount = "0"
    var state: String? = null
    @SerializedName("is_update")
    var updateable: String? = null
    var name: String? = null
    var phone: String? = null

    /**
     * Returns name, or an empty string when name is null, so the base class never receives null.
     */
    override fun getTarget(): String {
        return name ?: ""
    }

    /**
     * True only for cert_status "1"; null gives false.
     */
    val isCerted: Boolean
        get() = "1" == cert_status
}
