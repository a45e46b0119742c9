/*
 * Extends BuyReturn with owed amounts, the reason, user names, allowed actions and products.
 * images starts as an empty list and is never null.
 */
package cn.solsarex.android.saas.sales.entity

class BuyReturnDetail : BuyReturn() {
    var owed_amount: String? = null
    var total_owed: String? = null
    var reason: String? = null
    var create_user_name: String? = null
    var account_name: String? = null
    var actions: List<String>? = null//操作
    var products: List<GoodsBuyReturnItem>? = null
    var images:ArrayList<UploadImageEntity> = arrayListOf()
}
