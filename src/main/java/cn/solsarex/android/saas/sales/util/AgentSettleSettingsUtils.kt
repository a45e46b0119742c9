/*
 * Persists agent settlement display switches and batch rules as one JSON blob under a single
 * preference key. Each setter reads the whole entity through getSystemSettings, changes one field
 * to "1" or "0" (or the rules object), and writes the whole entity back through
 * setAgentSettleSettings, so unchanged fields keep their stored values. Each getter reads the blob
 * afresh and reports true only when its field equals "1". Nothing is cached between calls, so
 * every call parses or serialises JSON once.
 */
package cn.solsarex.android.saas.sales.util

import android.text.TextUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.entity.AgentSettleSettingsEntity
import cn.solsarex.android.saas.sales.entity.BatchRulesEntity
import com.google.gson.Gson

class AgentSettleSettingsUtils {
    companion object {

        /**
         * The only key used here; setAgentSettleSettings and getSystemSettings share it, so the
         * whole settings object lives in one string.
         */
        private val SP_AGENT_SETTLE_SETTINGS = "sp_agent_settle_settings"
        /**
         * Stored flag values; a missing field, null, or any string other than "1" reads as off.
         */
        private val CLOSE = "0"
        private val OPEN = "1"

        /**
         * Read-modify-write: the fresh copy from getSystemSettings gets one field changed, then
         * the full object is saved, e.g. setOpenArrive(true) on an empty store saves a default
         * entity with is_show_arrive = "1".
         */
        fun setOpenArrive(`value`: Boolean) {
            val systemSettings = getSystemSettings()
            // The ?. skips the assignment when the stored JSON is the literal null, and that null
            // object is written back unchanged.
            systemSettings?.is_show_arrive = if (value) OPEN else CLOSE
            setAgentSettleSettings(systemSettings)
        }

        fun isOpenArrive(): Boolean {
            // Comparing with == turns a null entity or null field into false rather than throwing.
            return getSystemSettings()?.is_show_arrive == OPEN
        }

        fun setOpenSell(`value`: Boolean) {
            val systemSettings = getSystemSettings()
            systemSettings?.is_show_sell = if (value) OPEN else CLOSE
            setAgentSettleSettings(systemSettings)
        }

        fun isOpenSell(): Boolean {
            return getSystemSettings()?.is_show_sell == OPEN
        }

        fun setOpenLeft(`value`: Boolean) {
            val systemSettings = getSystemSettings()
            systemSettings?.is_show_left = if (value) OPEN else CLOSE
            setAgentSettleSettings(systemSettings)
        }

        fun isOpenLeft(): Boolean {
            return getSystemSettings()?.is_show_left == OPEN
        }

        fun setOpenLoss(`value`: Boolean) {
            val systemSettings = getSystemSettings()
            systemSettings?.is_show_loss = if (value) OPEN else CLOSE
            setAgentSettleSettings(systemSettings)
        }

        fun isOpenLoss(): Boolean {
            return getSystemSettings()?.is_show_loss == OPEN
        }

        fun setOpenGive(`value`: Boolean) {
            val systemSettings = getSystemSettings()
            systemSettings?.is_show_give = if (value) OPEN else CLOSE
            setAgentSettleSettings(systemSettings)
        }

        fun isOpenGive(): Boolean {
            return getSystemSettings()?.is_show_give == OPEN
        }

        fun setOpenReplenish(`value`: Boolean) {
            val systemSettings = getSystemSettings()
            systemSettings?.is_show_replenish = if (value) OPEN else CLOSE
            setAgentSettleSettings(systemSettings)
        }

        fun isOpenReplenish(): Boolean {
            return getSystemSettings()?.is_show_replenish == OPEN
        }

        fun setOpenOwnerPull(`value`: Boolean) {
            val systemSettings = getSystemSettings()
            systemSettings?.is_show_owner_pull = if (value) OPEN else CLOSE
            setAgentSettleSettings(systemSettings)
        }

        fun isOpenOwnerPull(): Boolean {
            return getSystemSettings()?.is_show_owner_pull == OPEN
        }

        fun setOpenTestEat(`value`: Boolean) {
            val systemSettings = getSystemSettings()
            systemSettings?.is_show_test_eat = if (value) OPEN else CLOSE
            setAgentSettleSettings(systemSettings)
        }

        fun isOpenTestEat(): Boolean {
            return getSystemSettings()?.is_show_test_eat == OPEN
        }

        fun setOpenCompensationLoss(`value`: Boolean) {
            val systemSettings = getSystemSettings()
            systemSettings?.is_show_compensation_loss = if (value) OPEN else CLOSE
            setAgentSettleSettings(systemSettings)
        }

        fun isOpenCompensationLoss(): Boolean {
            return getSystemSettings()?.is_show_compensation_loss == OPEN
        }

        fun setOpenAssembleOut(`value`: Boolean) {
            val systemSettings = getSystemSettings()
            systemSettings?.is_show_assemble_out = if (value) OPEN else CLOSE
            setAgentSettleSettings(systemSettings)
        }

        fun isOpenAssembleOut(): Boolean {
            return getSystemSettings()?.is_show_assemble_out == OPEN
        }

        fun setIsShowRemark(`value`: Boolean) {
            val systemSettings = getSystemSettings()
            systemSettings?.is_show_remark = if (value) OPEN else CLOSE
            setAgentSettleSettings(systemSettings)
        }

        fun isShowRemark(): Boolean {
            return getSystemSettings()?.is_show_remark == OPEN
        }

        fun setOpenTotalOwed(`value`: Boolean) {
            val systemSettings = getSystemSettings()
            systemSettings?.is_show_total_owed_amount = if (value) OPEN else CLOSE
            setAgentSettleSettings(systemSettings)
        }

        fun isOpenTotalOwed(): Boolean {
            return getSystemSettings()?.is_show_total_owed_amount == OPEN
        }

        fun setOpenAutoBatch(`value`: Boolean) {
            val systemSettings = getSystemSettings()
            systemSettings?.auto_batch = if (value) OPEN else CLOSE
            setAgentSettleSettings(systemSettings)
        }

        fun isOpenAutoBatch(): Boolean {
            return getSystemSettings()?.auto_batch == OPEN
        }

        /**
         * Stores the rules object nested inside the same JSON blob, so it is saved and loaded
         * together with every switch.
         */
        fun setBatchRules(`value`: BatchRulesEntity?) {
            val systemSettings = getSystemSettings()
            systemSettings?.batch_rules = value
            setAgentSettleSettings(systemSettings)
        }

        fun getBatchRules(): BatchRulesEntity? {
            return getSystemSettings()?.batch_rules
        }

        /**
         * Overwrites the whole stored blob; Gson serialises a null argument as the text null,
         * which getSystemSettings parses back to null, so every getter then returns false and no
         * setter can change a field.
         */
        fun setAgentSettleSettings(salesSettings: AgentSettleSettingsEntity?) {
            SpUtils.put(SP_AGENT_SETTLE_SETTINGS, Gson().toJson(salesSettings))
        }

        fun getSystemSettings(): AgentSettleSettingsEntity?{
            // An absent key or empty string falls back to a fresh default entity, so the first
            // read needs no stored data.
            var s = SpUtils.getString(SP_AGENT_SETTLE_SETTINGS)
            var salesSettings : AgentSettleSettingsEntity? = null
            if (TextUtils.isEmpty(s)) {
                salesSettings = AgentSettleSettingsEntity()
            } else {
                // A new Gson instance parses on every call and returns a new object, so edits to
                // it persist only once passed to setAgentSettleSettings.
                salesSettings = Gson().fromJson<AgentSettleSettingsEntity>(
                    s,
                    AgentSettleSettingsEntity::class.java
                )
            }
            return salesSettings
        }

    }
}
