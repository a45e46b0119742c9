/*
 * Holds a commission's name and unit as one immutable value pair.
 */
package cn.solsarex.android.saas.sales.entity

data class CommissionEntity(val name:String,val unit:String)
