/*
 * A ListData of Account entries that also carries a nullable total_amount string.
 */
package cn.solsarex.android.saas.sales.entity

class AccountListEntity : ListData<Account>(){
    var total_amount:String?=null
}
