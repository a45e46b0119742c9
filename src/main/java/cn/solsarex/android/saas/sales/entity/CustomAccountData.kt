/*
 * A Serializable customer account record with id, name, receivable amount and an ids list that
 * starts empty.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

class CustomAccountData: Serializable{

    var ids = ArrayList<String>()

    var custom_id: String? = null

    var custom_name: String? = null

    // 应收金额
    var amount_receivable: String? = null

}
