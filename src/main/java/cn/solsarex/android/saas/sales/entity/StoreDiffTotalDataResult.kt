/*
 * Holds four nullable string totals, each null until assigned.
 */
package cn.solsarex.android.saas.sales.entity

data class StoreDiffTotalDataResult(

	var total: String? = null,

	var total_finish: String? = null,

	var total_revoke: String? = null,

	var total_wait_operate: String? = null

)
