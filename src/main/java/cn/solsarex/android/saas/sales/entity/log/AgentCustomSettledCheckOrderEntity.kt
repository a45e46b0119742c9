/*
 * Serializable holder of three nullable show_ strings, each null until assigned.
 */
package cn.solsarex.android.saas.sales.entity.log

import java.io.Serializable

class AgentCustomSettledCheckOrderEntity : Serializable {

    var show_sell: String? = null

    var show_client: String? = null

    var show_convert: String? = null
}
