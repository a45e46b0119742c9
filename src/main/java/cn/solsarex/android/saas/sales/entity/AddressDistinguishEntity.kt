/*
 * Declares no members, so an instance carries no data beyond its type.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class AddressDistinguishEntity : Serializable
