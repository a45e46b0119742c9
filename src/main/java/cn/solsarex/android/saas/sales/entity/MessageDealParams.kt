/*
 * Holds a message id and a status, both nullable strings.
 */
package cn.solsarex.android.saas.sales.entity

class MessageDealParams {
    var message_id: String? = null
    var status: String? = null
}
