/*
 * Extends ListData of Customer with receipt and customer totals held as strings.
 */
package cn.solsarex.android.saas.sales.entity

class CustomTodayListData : ListData<Customer>() {
	
	var total_receipt_amount: String? = null
	
	var total_receipt_count: String? = null
	
	var total_custom_count: String? = null
	
}
