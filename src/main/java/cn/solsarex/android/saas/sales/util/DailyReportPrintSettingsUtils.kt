/*
 * Keeps the daily-report print toggles as one JSON object in SpUtils under a single key and
 * exposes each toggle as a Boolean property. Every read goes through dailyReportPrintSettings,
 * which parses the stored JSON anew, or returns a fresh DailyReportPrintSettingsEntity when
 * nothing is stored. Each toggle setter loads the whole entity, changes one string field to "1" or
 * "0" and writes the entire entity back, so the other toggles keep their stored values. Nothing is
 * cached, so every get and set costs a preferences read and a Gson parse or write.
 */
package cn.solsarex.android.saas.sales.util

import android.text.TextUtils

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.entity.DailyReportPrintSettingsEntity

import com.google.gson.Gson

class DailyReportPrintSettingsUtils {
    companion object {

        /**
         * Single preferences key holding the whole serialized entity; renaming it means saved
         * settings are no longer found and reads fall back to a new entity.
         */
        private var SP_DAILY_REPORT_PRINT_SETTINGS : String = "sp_daily_report_print_settings"

        /**
         * Flag strings written into the entity; getters compare only against OPEN, so any stored
         * value other than "1", including null, reads as false.
         */
        private var OPEN :String = "1"

        private var CLOSE :String = "0"

        /**
         * Example: setting isInOutTotalSet = true loads the entity, sets in_out_total_set to "1"
         * and saves the JSON; a later get reparses it, compares with "1" and returns true.
         */
        var isInOutTotalSet: Boolean
            get() = dailyReportPrintSettings.in_out_total_set == OPEN
            set(value) {
                // Mutates the freshly loaded entity rather than a new one, so the other nine flags
                // survive the write-back.
                val prevDailyReportPrintSettingsEntity = dailyReportPrintSettings
                prevDailyReportPrintSettingsEntity.in_out_total_set = if (value) OPEN else CLOSE
                // Assigning through the property setter is what persists the change; mutating the
                // loaded object alone leaves storage untouched.
                dailyReportPrintSettings = prevDailyReportPrintSettingsEntity
            }

        /**
         * This toggle reads and writes the in_out_check_set field.
         */
        var isOutCheckSet: Boolean
            get() = dailyReportPrintSettings.in_out_check_set == OPEN
            set(value) {
                val prevDailyReportPrintSettingsEntity = dailyReportPrintSettings
                prevDailyReportPrintSettingsEntity.in_out_check_set = if (value) OPEN else CLOSE
                dailyReportPrintSettings = prevDailyReportPrintSettingsEntity
            }

        var isOtherInSet: Boolean
            get() = dailyReportPrintSettings.other_in_set == OPEN
            set(value) {
                val prevDailyReportPrintSettingsEntity = dailyReportPrintSettings
                prevDailyReportPrintSettingsEntity.other_in_set = if (value) OPEN else CLOSE
                dailyReportPrintSettings = prevDailyReportPrintSettingsEntity
            }

        var isOtherOutSet: Boolean
            get() = dailyReportPrintSettings.other_out_set == OPEN
            set(value) {
                val prevDailyReportPrintSettingsEntity = dailyReportPrintSettings
                prevDailyReportPrintSettingsEntity.other_out_set = if (value) OPEN else CLOSE
                dailyReportPrintSettings = prevDailyReportPrintSettingsEntity
            }

        var isNewOwedSet: Boolean
            get() = dailyReportPrintSettings.new_owed_set == OPEN
            set(value) {
                val prevDailyReportPrintSettingsEntity = dailyReportPrintSettings
                prevDailyReportPrintSettingsEntity.new_owed_set = if (value) OPEN else CLOSE
                dailyReportPrintSettings = prevDailyReportPrintSettingsEntity
            }

        var isIncomeOwedSet: Boolean
            get() = dailyReportPrintSettings.income_owed_set == OPEN
            set(value) {
                val prevDailyReportPrintSettingsEntity = dailyReportPrintSettings
                prevDailyReportPrintSettingsEntity.income_owed_set = if (value) OPEN else CLOSE
                dailyReportPrintSettings = prevDailyReportPrintSettingsEntity
            }

        var isSellProductSet: Boolean
            get() = dailyReportPrintSettings.sell_product_set == OPEN
            set(value) {
                val prevDailyReportPrintSettingsEntity = dailyReportPrintSettings
                prevDailyReportPrintSettingsEntity.sell_product_set = if (value) OPEN else CLOSE
                dailyReportPrintSettings = prevDailyReportPrintSettingsEntity
            }

        var isStockProductSet: Boolean
            get() = dailyReportPrintSettings.stock_product_set == OPEN
            set(value) {
                val prevDailyReportPrintSettingsEntity = dailyReportPrintSettings
                prevDailyReportPrintSettingsEntity.stock_product_set = if (value) OPEN else CLOSE
                dailyReportPrintSettings = prevDailyReportPrintSettingsEntity
            }

        var isMetarialSet: Boolean
            get() = dailyReportPrintSettings.metarial_set == OPEN
            set(value) {
                val prevDailyReportPrintSettingsEntity = dailyReportPrintSettings
                prevDailyReportPrintSettingsEntity.metarial_set = if (value) OPEN else CLOSE
                dailyReportPrintSettings = prevDailyReportPrintSettingsEntity
            }

        var isBusinessSet: Boolean
            get() = dailyReportPrintSettings.business_set == OPEN
            set(value) {
                val prevDailyReportPrintSettingsEntity = dailyReportPrintSettings
                prevDailyReportPrintSettingsEntity.business_set = if (value) OPEN else CLOSE
                dailyReportPrintSettings = prevDailyReportPrintSettingsEntity
            }

        /**
         * Backing property for all ten toggles, with no in-memory copy: the getter builds a new
         * object on every call.
         */
        var dailyReportPrintSettings: DailyReportPrintSettingsEntity
            get() {
                val json = SpUtils.getString(SP_DAILY_REPORT_PRINT_SETTINGS)
                // TextUtils.isEmpty is true for both null and "", so a key that was never saved
                // yields a default entity instead of being passed to Gson.
                return if (TextUtils.isEmpty(json)) {
                    DailyReportPrintSettingsEntity()
                } else {
                    // Gson throws JsonSyntaxException if the stored string is not valid JSON for
                    // this entity, and nothing here catches it.
                    Gson().fromJson(json, DailyReportPrintSettingsEntity::class.java)
                }
            }
            set(dailyReportPrintSettings) {
                // Serializes the whole entity, replacing any previous JSON under the key.
                SpUtils.put(SP_DAILY_REPORT_PRINT_SETTINGS, Gson().toJson(dailyReportPrintSettings))
            }
    }
}
