/*
 * Save parameters: a delivery_id with a nullable list of AgentChargeFeeEntity charges.
 */
package cn.solsarex.android.saas.sales.entity

class DeliveryChargeSaveParams {

    var delivery_id: String? = null

    var otherAmount: List<AgentChargeFeeEntity>? = null
}
