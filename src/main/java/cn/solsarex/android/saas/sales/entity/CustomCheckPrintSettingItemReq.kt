package cn.solsarex.android.saas.sales.entity

/**
 * A data class that pairs a nullable id with a non-null Detail.
 */
data class CustomCheckPrintSettingItemReq(var id:String? , var detail: Detail)
