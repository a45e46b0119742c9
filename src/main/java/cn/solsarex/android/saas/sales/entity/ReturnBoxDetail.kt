/*
 * Detail of one box return. images and metarials are non-null and start as empty lists, so they
 * can be iterated directly, and each metarials line is a PlasticBox.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class ReturnBoxDetail : Serializable {
    var account_name: String? = null
    var create_user_name: String? = null
    var custom_name: String? = null
    var images: ArrayList<UploadImageEntity> = ArrayList()
    var metarials: ArrayList<PlasticBox> = ArrayList()
    var note: String? = null
    var order_no: String? = null
    var paid_amount: String? = null
    var state: String? = null
    var tdate: String? = null
}
