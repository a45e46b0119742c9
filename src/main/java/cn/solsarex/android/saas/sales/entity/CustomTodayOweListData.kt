/*
 * Bundles a customer list with a nested Statistics block of owed amount, owed count and customer
 * count, all nullable strings.
 */
package cn.solsarex.android.saas.sales.entity

import java.util.ArrayList

class CustomTodayOweListData {
	
	var customList: ArrayList<Customer>? = null
	
	var stat: Statistics? = null
	
	class Statistics {
		
		var todayOwedAmount: String? = null
		
		var totalOwedCount: String? = null
		
		var totalCustomCount: String? = null
		
	}
}
