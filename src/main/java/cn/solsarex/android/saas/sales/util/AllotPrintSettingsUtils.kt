/*
 * Keeps the allot print options, a title string and a set of on/off switches for which fields to
 * print, as one JSON object under a single preference key. Every setter loads the full entity with
 * getAllotPrintSettings, changes one field and saves the whole entity with setAllotPrintSettings;
 * every is getter reloads and compares its field with "1". The title is stored as given, while the
 * switches are stored as "1" or "0". No value is cached, so each call re-reads the stored string.
 */
package cn.solsarex.android.saas.sales.util

import android.text.TextUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.entity.AllotPrintSettingEntity
import com.google.gson.Gson

class AllotPrintSettingsUtils {
    companion object {
        /**
         * Shared by the load and save methods only; changing it leaves earlier saved settings
         * unread, so they come back as defaults.
         */
        private val SP_ALLOT_PRINT_SETTINGS = "sp_allot_print_settings"
        /**
         * Switch encoding: setters write OPEN or CLOSE, and getters treat anything but "1",
         * including null from a blob lacking the field, as false.
         */
        private val OPEN = "1"
        private val CLOSE = "0"

        /**
         * Stores the text as given, null included; unlike the switches it is not mapped to "1" or
         * "0".
         */
        fun setTitle(title: String?) {
            var allotPrintSettings = getAllotPrintSettings()
            allotPrintSettings.title_set = title
            setAllotPrintSettings(allotPrintSettings)
        }

        fun getTitle(): String? {
            return getAllotPrintSettings().title_set
        }

        /**
         * Pattern for every switch setter below: load, change one field, save;
         * setInWarehouseSet(false) on an empty store saves a default entity whose in_warehouse_set
         * is "0" and whose other fields keep their defaults.
         */
        fun setInWarehouseSet(value: Boolean) {
            var allotPrintSettings = getAllotPrintSettings()
            allotPrintSettings.in_warehouse_set = if (value) OPEN else CLOSE
            setAllotPrintSettings(allotPrintSettings)
        }

        /**
         * Reads a fresh copy each time, so a change saved by any setter shows up on the next call.
         */
        fun isInWarehouseSet(): Boolean {
            val in_warehouse_set = getAllotPrintSettings().in_warehouse_set
            return in_warehouse_set == OPEN
        }

        fun setOutWarehouseSet(value: Boolean) {
            var allotPrintSettings = getAllotPrintSettings()
            allotPrintSettings.out_warehouse_set = if (value) OPEN else CLOSE
            setAllotPrintSettings(allotPrintSettings)
        }

        fun isOutWarehouseSet(): Boolean {
            val out_warehouse_set = getAllotPrintSettings().out_warehouse_set
            return out_warehouse_set == OPEN
        }

        fun setTdateSet(value: Boolean) {
            var allotPrintSettings = getAllotPrintSettings()
            allotPrintSettings.tdate_set = if (value) OPEN else CLOSE
            setAllotPrintSettings(allotPrintSettings)
        }

        fun isTdateSet(): Boolean {
            val tdate_set = getAllotPrintSettings().tdate_set
            return tdate_set == OPEN
        }

        fun setPrintTimeSet(value: Boolean) {
            var allotPrintSettings = getAllotPrintSettings()
            allotPrintSettings.print_time_set = if (value) OPEN else CLOSE
            setAllotPrintSettings(allotPrintSettings)
        }

        fun isPrintTimeSet(): Boolean {
            val print_time_set = getAllotPrintSettings().print_time_set
            return print_time_set == OPEN
        }

        fun setOrderNoSet(value: Boolean) {
            var allotPrintSettings = getAllotPrintSettings()
            allotPrintSettings.order_no_set = if (value) OPEN else CLOSE
            setAllotPrintSettings(allotPrintSettings)
        }

        fun isOrderNoSet(): Boolean {
            val order_no_set = getAllotPrintSettings().order_no_set
            return order_no_set == OPEN
        }

        fun setCreateUserSet(value: Boolean) {
            var allotPrintSettings = getAllotPrintSettings()
            allotPrintSettings.create_user_set = if (value) OPEN else CLOSE
            setAllotPrintSettings(allotPrintSettings)
        }

        fun isCreateUserSet(): Boolean {
            val create_user_set = getAllotPrintSettings().create_user_set
            return create_user_set == OPEN
        }

        fun setPackageSet(value: Boolean) {
            var allotPrintSettings = getAllotPrintSettings()
            allotPrintSettings.package_set = if (value) OPEN else CLOSE
            setAllotPrintSettings(allotPrintSettings)
        }

        fun isPackageSet(): Boolean {
            val package_set = getAllotPrintSettings().package_set
            return package_set == OPEN
        }

        fun setWeightSet(value: Boolean) {
            var allotPrintSettings = getAllotPrintSettings()
            allotPrintSettings.weight_set = if (value) OPEN else CLOSE
            setAllotPrintSettings(allotPrintSettings)
        }

        fun isWeightSet(): Boolean {
            val weight_set = getAllotPrintSettings().weight_set
            return weight_set == OPEN
        }

        fun setCostPriceSet(value: Boolean) {
            var allotPrintSettings = getAllotPrintSettings()
            allotPrintSettings.cost_price_set = if (value) OPEN else CLOSE
            setAllotPrintSettings(allotPrintSettings)
        }

        fun isCostPriceSet(): Boolean {
            val cost_price_set = getAllotPrintSettings().cost_price_set
            return cost_price_set == OPEN
        }

        fun setPriceSet(value: Boolean) {
            var allotPrintSettings = getAllotPrintSettings()
            allotPrintSettings.price_set = if (value) OPEN else CLOSE
            setAllotPrintSettings(allotPrintSettings)
        }

        fun isPriceSet(): Boolean {
            val price_set = getAllotPrintSettings().price_set
            return price_set == OPEN
        }

        fun setCostSet(value: Boolean) {
            var allotPrintSettings = getAllotPrintSettings()
            allotPrintSettings.cost_set = if (value) OPEN else CLOSE
            setAllotPrintSettings(allotPrintSettings)
        }

        fun isCostSet(): Boolean {
            val cost_set = getAllotPrintSettings().cost_set
            return cost_set == OPEN
        }

        fun setTotalSet(value: Boolean) {
            var allotPrintSettings = getAllotPrintSettings()
            allotPrintSettings.total_set = if (value) OPEN else CLOSE
            setAllotPrintSettings(allotPrintSettings)
        }

        fun isTotalSet(): Boolean {
            val total_set = getAllotPrintSettings().total_set
            return total_set == OPEN
        }

        fun setNoteSet(value: Boolean) {
            var allotPrintSettings = getAllotPrintSettings()
            allotPrintSettings.note_set = if (value) OPEN else CLOSE
            setAllotPrintSettings(allotPrintSettings)
        }

        fun isNoteSet(): Boolean {
            val note_set = getAllotPrintSettings().note_set
            return note_set == OPEN
        }



        /**
         * Falls back to a new default entity when the stored string is null or empty; otherwise
         * Gson builds a new object from the JSON, so edits to it persist only once saved.
         */
        fun getAllotPrintSettings(): AllotPrintSettingEntity {
            var s = SpUtils.getString(SP_ALLOT_PRINT_SETTINGS)
            val allotPrintSettingsEntity =
                if (TextUtils.isEmpty(s)) AllotPrintSettingEntity() else Gson().fromJson(
                    s,
                    AllotPrintSettingEntity::class.java
                )
            return allotPrintSettingsEntity
        }

        /**
         * Replaces the entire stored object with whatever the passed entity holds, so pass one
         * obtained from getAllotPrintSettings to keep the other options.
         */
        fun setAllotPrintSettings(allotPrintSettingsEntity: AllotPrintSettingEntity) {
            // A new Gson instance serialises on every save; the parameter is non-null, so this
            // class never stores the text null.
            SpUtils.put(SP_ALLOT_PRINT_SETTINGS, Gson().toJson(allotPrintSettingsEntity))
        }

    }
}
