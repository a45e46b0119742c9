/*
 * Holds two nullable CarServiceDeliverAddressEntity values, one for shipping and one for delivery.
 */
package cn.solsarex.android.saas.sales.entity

/**
 * 默认地址
 */
class DefaultAddressEntity {
    var default_shipping_address: CarServiceDeliverAddressEntity? = null

    var default_delivery_address: CarServiceDeliverAddressEntity? = null
}
