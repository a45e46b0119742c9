/*
 * Customer record extending Contact, with balance, owed amounts, credit cycle, certification and
 * shop setup fields. Most fields are nullable strings, while the money fields start at "0". Gson's
 * SerializedName renames two fields, and isCerted is derived from cert_status.
 */
package cn.solsarex.android.saas.sales.entity

import cn.solsarex.android.saas.sales.ui.view.contact_list.entity.Contact
import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class Customer : Contact(), Serializable {
	
	var custom_id: String? = null
	var balance: String? = null
	var discount: String? = null
	var warning: String? = null
	var company: String? = null
	var type_id: String? = null
	var type_name: String? = null
	/**
	 * Amounts are kept as decimal text and read as "0" until assigned, not null.
	 */
	var amount_owed: String = "0"
	var amount_prepare: String = "0"
	var total_owed: String = "0"
	/**
	 * Starts at -1 until assigned.
	 */
	var is_star: Int = -1
	var atime: String? = null
	var risk_amount: String = "0"
	var over_due_amount_owed: String? = null
	var custom_shop_amount_list: List<CustomerMaxOweSettingEntity>? = null
	var bill_cycle_val: String? = null
	var warning_amount_owed: String? = null
	var warning_cycle_val: String? = null
	var cert_name: String? = null
	var cert_status: String? = null
	var longest_owed_days: String? = null
	var first_owed_date: String? = null
	var is_shop_init_amount: String? = null
	var is_shop_owed: String? = null
	var filter_owed: String? = null
	var isChecked: Boolean = false
	var firstChar: Char? = null
	var last_share_time: String? = null
	
	var custom_no: String? = null
	var user_ids: String? = null
	var shop_init_data: List<ShopInitAmount>? = null
	var init_amount = "0"
	var state: String? = null
	/**
	 * Gson reads the JSON key is_update into updateable.
	 */
	@SerializedName("is_update")
	var updateable: String? = null
	var phone: String? = null
	var name: String? = null
	/**
	 * Gson reads the JSON key owed_count into owedCount.
	 */
	@SerializedName("owed_count")
    var owedCount: String? = null
	var native : String? = null
	var cert_id_card : String? = null
	var total_count : String? = null
	//今日应收金额
	var today_amount_owed : String? = null
	//今日实收金额
	var today_receipt_amount : String? = null
	/**
	 * True only when cert_status is exactly "1"; null, "0" or any other value gives false.
	 */
	val isCerted: Boolean
		get() = "1" == cert_status
}
