/*
 * Reads and writes purchase settings that are kept as one JSON string in shared preferences under
 * a single key. Each field is exposed through a getter and a setter. Every is-open check decodes
 * the stored JSON again and compares one string field with "1", so a missing, null or "0" field
 * reads as false. Every setter reads the whole entity, changes one field and writes the whole
 * entity back, so each write replaces every stored field at once.
 */
package cn.solsarex.android.saas.sales.util

import android.text.TextUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.entity.BatchRulesEntity
import cn.solsarex.android.saas.sales.entity.PurchaseSettingsEntity
import com.google.gson.Gson

class PurchaseSettingsUtils {
    companion object {
        /**
         * The one preference key under which the whole settings entity is stored as JSON, and
         * which every getter and setter here goes through.
         */
        private const val SP_PURCHASE_SETTINGS = "sp_purchase_settings"

        /**
         * Flags are compared by string equality, so only the exact string "1" counts as open.
         * Values such as "true" or "01" read as closed.
         */
        private var OPEN = "1"
        private var CLOSE = "0"

        /**
         * Reads through the systemSettings getter, which decodes storage on each call. If the
         * entity is null, the safe call yields null, which is not equal to OPEN, so the result is
         * false.
         */
        fun isOpenBatch(): Boolean {
            return systemSettings?.buy_batch == OPEN
        }

        fun isOpenNoBatch(): Boolean {
            return systemSettings?.buy_no_batch == OPEN
        }

        fun isOpenFormalMode(): Boolean {
            return systemSettings?.buy == OPEN
        }

        fun isOpenDraftMode(): Boolean {
            return systemSettings?.cg == OPEN
        }

        /**
         * Returns the stored field unchanged, or null when the entity or the field is absent.
         */
        fun getWarehouseId(): String? {
            return systemSettings?.warehouse_id
        }

        fun isOpenTare(): Boolean {
            return systemSettings?.tare_set == OPEN
        }

        fun isOpenGrossWeight(): Boolean {
            return systemSettings?.gross_weight == OPEN
        }

        fun isOpenCommission(): Boolean {
            return systemSettings?.buy_commission == OPEN
        }

        fun isOpenSuggestPrice(): Boolean {
            return systemSettings?.price == OPEN
        }

        fun isOpenSourceCode(): Boolean {
            return systemSettings?.source_code == OPEN
        }

        /**
         * Backed by the old_total_amount field of the entity.
         */
        fun isOpenFloor(): Boolean {
            return systemSettings?.old_total_amount == OPEN
        }

        fun isOpenMetarial(): Boolean {
            return systemSettings?.is_metarial == OPEN
        }

        fun isOpenExtraCharge(): Boolean {
            return systemSettings?.other_amount == OPEN
        }

        fun isOpenPurchaseCharge(): Boolean {
            return systemSettings?.buy_amount == OPEN
        }

        fun isOpenPurchaseUser(): Boolean {
            return systemSettings?.buy_user_id == OPEN
        }

        fun isOpenImage(): Boolean {
            return systemSettings?.image == OPEN
        }

        fun isOpenAutoBatch(): Boolean {
            return systemSettings?.auto_batch == OPEN
        }

        /**
         * Returned raw, with no check against a set of allowed values here.
         */
        fun getShareCostType(): String? {
            return systemSettings?.share_cost_type
        }

        fun getBatchRules(): BatchRulesEntity? {
            return systemSettings?.batch_rules
        }

        /**
         * The local copy is needed because each read of systemSettings builds a new object from
         * storage. Setting the field on the property read directly would change a throwaway object
         * and be lost. Writing the copy back re-encodes every field, so a value stored by another
         * writer between this read and write is overwritten.
         */
        fun setOpenBatch(isOpen: Boolean) {
            val systemSettings = systemSettings
            systemSettings?.buy_batch = if (isOpen) OPEN else CLOSE
            this.systemSettings = systemSettings
        }

        fun setOpenNoBatch(isOpen: Boolean) {
            val systemSettings = systemSettings
            systemSettings?.buy_no_batch = if (isOpen) OPEN else CLOSE
            this.systemSettings = systemSettings
        }

        fun setOpenFormalMode(isOpen: Boolean) {
            val systemSettings = systemSettings
            systemSettings?.buy = if (isOpen) OPEN else CLOSE
            this.systemSettings = systemSettings
        }

        fun setOpenDraftMode(isOpen: Boolean) {
            val systemSettings = systemSettings
            systemSettings?.cg = if (isOpen) OPEN else CLOSE
            this.systemSettings = systemSettings
        }

        /**
         * Passing null clears the field. Gson by default leaves null fields out of the JSON, so a
         * later read sees null again.
         */
        fun setWarehouseId(warehouseId: String?) {
            val systemSettings = systemSettings
            systemSettings?.warehouse_id = warehouseId
            this.systemSettings = systemSettings
        }

        fun setOpenTare(isOpen: Boolean) {
            val systemSettings = systemSettings
            systemSettings?.tare_set = if (isOpen) OPEN else CLOSE
            this.systemSettings = systemSettings
        }

        fun setOpenGrossWeight(isOpen: Boolean) {
            val systemSettings = systemSettings
            systemSettings?.gross_weight = if (isOpen) OPEN else CLOSE
            this.systemSettings = systemSettings
        }

        fun setOpenCommission(isOpen: Boolean) {
            val systemSettings = systemSettings
            systemSettings?.buy_commission = if (isOpen) OPEN else CLOSE
            this.systemSettings = systemSettings
        }

        fun setOpenSuggestPrice(isOpen: Boolean) {
            val systemSettings = systemSettings
            systemSettings?.price = if (isOpen) OPEN else CLOSE
            this.systemSettings = systemSettings
        }

        fun setOpenSourceCode(isOpen: Boolean) {
            val systemSettings = systemSettings
            systemSettings?.source_code = if (isOpen) OPEN else CLOSE
            this.systemSettings = systemSettings
        }

        fun setOpenFloor(isOpen: Boolean) {
            val systemSettings = systemSettings
            systemSettings?.old_total_amount = if (isOpen) OPEN else CLOSE
            this.systemSettings = systemSettings
        }

        fun setOpenMetarial(isOpen: Boolean) {
            val systemSettings = systemSettings
            systemSettings?.is_metarial = if (isOpen) OPEN else CLOSE
            this.systemSettings = systemSettings
        }

        fun setOpenExtraCharge(isOpen: Boolean) {
            val systemSettings = systemSettings
            systemSettings?.other_amount = if (isOpen) OPEN else CLOSE
            this.systemSettings = systemSettings
        }

        fun setOpenPurchaseCharge(isOpen: Boolean) {
            val systemSettings = systemSettings
            systemSettings?.buy_amount = if (isOpen) OPEN else CLOSE
            this.systemSettings = systemSettings
        }

        fun setOpenPurchaseUser(isOpen: Boolean) {
            val systemSettings = systemSettings
            systemSettings?.buy_user_id = if (isOpen) OPEN else CLOSE
            this.systemSettings = systemSettings
        }

        fun setOpenImage(isOpen: Boolean) {
            val systemSettings = systemSettings
            systemSettings?.image = if (isOpen) OPEN else CLOSE
            this.systemSettings = systemSettings
        }

        fun setOpenAutoBatch(isOpen: Boolean) {
            val systemSettings = systemSettings
            systemSettings?.auto_batch = if (isOpen) OPEN else CLOSE
            this.systemSettings = systemSettings
        }

        /**
         * Same read-modify-write pattern, with a nested entity. Null clears the rules.
         */
        fun setBatchRules(batchRules: BatchRulesEntity?) {
            val systemSettings = systemSettings
            systemSettings?.batch_rules = batchRules
            this.systemSettings = systemSettings
        }


        // Settings are stored as JSON in shared preferences
        var systemSettings: PurchaseSettingsEntity?
            get() {
                // An empty or null string both take the default branch through TextUtils.isEmpty.
                val string = SpUtils.getString(SP_PURCHASE_SETTINGS)

                // With nothing stored, a new default entity is returned rather than null. Flag
                // checks and setters then work on its default field values, and the first setter
                // call persists that entity.
                return if (TextUtils.isEmpty(string)) {
                    PurchaseSettingsEntity()
                } else {
                    val gson = Gson()
                    // Decoding builds a fresh object on each call, so two reads never share an
                    // instance, and changes made to one are invisible to the other until written
                    // back.
                    gson.fromJson(string, PurchaseSettingsEntity::class.java)
                }
            }
            set(salesSettings) {
                // Serializes the full entity. Within this class, this is the only place the
                // settings are persisted.
                SpUtils.put(SP_PURCHASE_SETTINGS, Gson().toJson(salesSettings))
            }
    }
}
