/*
 * Data class with three nullable strings, generating equals, hashCode and copy.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

data class SettleAgentPayResult(var cz_card:String? = null, var cz_card_name:String? = null, var partner_seq:String? = null): Serializable {
}
