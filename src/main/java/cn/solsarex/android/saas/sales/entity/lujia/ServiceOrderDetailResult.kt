/*
 * Has no fields or members; instances carry nothing beyond their type.
 */
package cn.solsarex.android.saas.sales.entity.lujia

import java.io.Serializable

open class ServiceOrderDetailResult : Serializable
