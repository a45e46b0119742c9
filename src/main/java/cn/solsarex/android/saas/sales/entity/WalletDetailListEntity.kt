/*
 * A ListData page of WalletDetailEntity rows tagged with a date.
 */
package cn.solsarex.android.saas.sales.entity

class WalletDetailListEntity : ListData<WalletDetailEntity>() {
    var date: String? = null
}
