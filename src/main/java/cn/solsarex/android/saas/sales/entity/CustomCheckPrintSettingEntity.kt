/*
 * A data class that wraps a nullable list of Item print-setting entries.
 */
package cn.solsarex.android.saas.sales.entity

data class CustomCheckPrintSettingEntity(var list: ArrayList<Item>?)
