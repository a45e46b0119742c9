/*
 * Customer list result that adds an owed-money statistics block, read from the JSON key stat, and
 * a keyword string that defaults to empty. Statistics maps server keys such as total_amount_owed
 * onto shorter Kotlin names. It keeps today's receipt and owed totals under their raw key names.
 */
package cn.solsarex.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

/**
 * 客户欠款金额
 */
class CustomerAmountsData : ListData<Customer>(){
	
	@SerializedName("stat")
	var statistics: Statistics? = null
	var keyword: String = ""
	
	class Statistics {
		/**欠款经销商数  */
		@SerializedName("custom_owed_count")
        var owedCount: String? = null
		@SerializedName("total_amount_owed")
		var owedAmount: String? = null
		@SerializedName("total_owed_count")
		var totalOwedCount: String? = null
		/**
		 * The annotation applies to totalDueCount, so Gson reads custom_due_count into it.
		 */
		@SerializedName("custom_due_count")
		/**应收商家  */
		var totalDueCount: String? = null
		/**预警商家  */
		@SerializedName("custom_warning_count")
		var warnCount: String? = null
		/**超欠商家  */
		@SerializedName("custom_overdue_count")
		var totalOverdueCount: String? = null
		@SerializedName("custom_count")
		var totalCount: String? = null
		var today_receipt_amount: String? = null
		
		var today_receipt_count: String? = null
		
		var today_total_amount_owed: String? = null
		
		var today_total_owed_count: String?  = null
		
	}
	
}
