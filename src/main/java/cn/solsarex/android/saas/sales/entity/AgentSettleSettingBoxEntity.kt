/*
 * Pairs an id with a Spanned count, so the count can carry styled text.
 */
package cn.solsarex.android.saas.sales.entity

import android.text.Spanned

data class AgentSettleSettingBoxEntity(
        var id:String? = null,
        var count:Spanned? = null
)
