/*
 * Carries one phone number as a string, null until assigned.
 */
package cn.solsarex.android.saas.sales.entity

class VirtualPhoneEntity {
   var phone_no:String?=null
}
