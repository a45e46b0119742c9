/*
 * Holds a customer's sign id, seal URL, key and phone, each null until set.
 */
package cn.solsarex.android.saas.sales.entity

class CustomerCertBean {

    var sign_id: String? = null
    var seal_url: String? = null
    var key: String? = null
    var phone: String? = null
}
