/*
 * Carries four optional lists side by side; each stays null until assigned, so check before use.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

class ListBean : Serializable {
    var products: ArrayList<Account>? = null
    var checkList: ArrayList<CustomerDoc>? = null
    var give_list: ArrayList<ClientSellGoodEntity>? = null
    var loss_list: ArrayList<ClientSellGoodEntity>? = null
}
