/*
 * Keeps on/off switches for several statistics figures, plus a precision string, in one
 * StatisticsSettingEntity stored as Gson JSON under a single key. Every setter reads the whole
 * entity, changes one field and writes the whole entity back, so the other fields keep their
 * stored values. Switches are stored as "1" or "0". A getter returns true only for "1", so a field
 * that was never set reads as false.
 */
package cn.solsarex.android.saas.sales.util

import android.text.TextUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.entity.StatisticsSettingEntity

import com.google.gson.Gson

class StatisticsSettingUtils {
    companion object {
        private const val OPEN = "1"
        private const val CLOSE = "0"

        //包数
        fun setPackageSet(open: Boolean) {
            // statisticsSettings returns a newly parsed entity on each read, so only the
            // assignment below saves the change; the setters below follow the same pattern.
            val entity = statisticsSettings
            entity.is_open_package = if (open) OPEN else CLOSE
            statisticsSettings = entity
        }

        fun isPackageSet(): Boolean {
            return statisticsSettings.is_open_package == OPEN
        }

        //重量
        fun seWeightSet(open: Boolean) {
            val entity = statisticsSettings
            entity.is_open_weight = if (open) OPEN else CLOSE
            statisticsSettings = entity
        }

        fun isWeightSet(): Boolean {
            return statisticsSettings.is_open_weight == OPEN
        }

        //均价
        fun setPriceSet(open: Boolean) {
            val entity = statisticsSettings
            entity.is_open_price = if (open) OPEN else CLOSE
            statisticsSettings = entity
        }

        fun isPriceSet(): Boolean {
            return statisticsSettings.is_open_price == OPEN
        }

        //佣金
        fun setCommissionSet(open: Boolean) {
            val entity = statisticsSettings
            entity.is_open_commission = if (open) OPEN else CLOSE
            statisticsSettings = entity
        }

        fun isCommissionSet(): Boolean {
            return statisticsSettings.is_open_commission == OPEN
        }

        //金额
        fun setAmountSet(open: Boolean) {
            val entity = statisticsSettings
            entity.is_open_amount = if (open) OPEN else CLOSE
            statisticsSettings = entity
        }

        fun isAmountSet(): Boolean {
            return statisticsSettings.is_open_amount == OPEN
        }

        //商品收款
        fun setGoodsPaymentSet(open: Boolean) {
            val entity = statisticsSettings
            entity.is_open_goods_payment = if (open) OPEN else CLOSE
            statisticsSettings = entity
        }

        fun isGoodsPaymentSet(): Boolean {
            return statisticsSettings.is_open_goods_payment == OPEN
        }

        //精度
        fun setPrecisionSet(open: String?) {
            // Stored exactly as given, including null, with no "1"/"0" mapping; getPrecisionSet
            // returns it unchanged.
            val entity = statisticsSettings
            entity.precision = open
            statisticsSettings = entity
        }

        fun getPrecisionSet(): String? {
            return statisticsSettings.precision
        }

        /**
         * Each get parses storage again and each set overwrites the whole JSON, so changes to a
         * fetched entity are saved only after it is assigned back here. An empty or missing string
         * gives a default StatisticsSettingEntity.
         */
        var statisticsSettings: StatisticsSettingEntity
            get() {
                val json = SpUtils.getString(SP_STATISTICS_SETTINGS)
                val entity: StatisticsSettingEntity = if (TextUtils.isEmpty(json)) {
                    StatisticsSettingEntity()
                } else {
                    Gson().fromJson(json, StatisticsSettingEntity::class.java)
                }
                return entity
            }
            set(entity) {
                SpUtils.put(SP_STATISTICS_SETTINGS, Gson().toJson(entity))
            }

        private const val SP_STATISTICS_SETTINGS = "sp_statistics_settings"
    }
}
