/*
 * Carries a state string and a custom id list, which starts empty.
 */
package cn.solsarex.android.saas.sales.entity

import java.util.ArrayList

class CustomSettingSetParams{
	
	var state: String? = null
	
	var custom_ids: ArrayList<String> = ArrayList()
	
}
