/*
 * Reads string codes found on item records: is_fixed values "0" to "3" pick one of four item
 * kinds, and agent_sell_id with is_sell mark agent sales.
 */
package cn.solsarex.android.saas.sales.util

import android.text.TextUtils

import cn.solsarex.android.common.util.NumberUtils

object TransformUtil{

    fun isCalibration(is_fixed: String?): Boolean {
        return is_fixed == "0"
    }

    fun isFixed(is_fixed: String?): Boolean {
        return is_fixed == "1"
    }

    fun isBulk(is_fixed: String?): Boolean {
        return is_fixed == "2"
    }

    fun isFixedMultiUnit(is_fixed: String?): Boolean {
        return is_fixed == "3"
    }

    fun isAgent(agent_sell_id: String?): Boolean {
        return !TextUtils.isEmpty(agent_sell_id) && !TextUtils.equals(agent_sell_id, "0")
    }
    /**
     * The two checks differ: the one-argument form accepts any non-empty id other than "0". This
     * one needs is_sell "1" or an id that parses above zero. So is_sell "1" with id "0" counts
     * here, which isAgentFifo picks out.
     */
    fun isAgent(agent_sell_id: String?, is_sell: String?): Boolean {
        return is_sell == "1" || NumberUtils.toInt(agent_sell_id) > 0
    }

    fun isAgentFifo(agent_sell_id: String?, is_sell: String?): Boolean {
        return is_sell == "1" && "0" == agent_sell_id
    }

    fun isBatchFifo(is_batch_sell: String?): Boolean {
        return is_batch_sell == "1"
    }
}
