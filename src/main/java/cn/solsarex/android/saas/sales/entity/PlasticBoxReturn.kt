/*
 * Gathers one box return: customer, account, shop, date, paid amount and note, plus image and
 * PlasticBox lists that are nullable and start null.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class PlasticBoxReturn : Serializable {
    var account_id: String? = null
    var custom_id: String? = null
    var images: ArrayList<UploadImageParams>? = null
    var metarials: ArrayList<PlasticBox>? = null
    var note: String? = null
    var paid_amount: String? = null
    var return_id: String? = null
    var shop_id: String? = null
    var tdate: String? = null
}
