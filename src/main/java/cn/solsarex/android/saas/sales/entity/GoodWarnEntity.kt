/*
 * Holds the display names of the two lower-limit stock warning settings.
 */
package cn.solsarex.android.saas.sales.entity

class GoodWarnEntity {
    /**
     * 功能：下限预警（无限出库）名称
     */
    var lowerWarningNoLimitOutName: String? = null

    /**
     * 功能：下限预警名称
     */
    var lowerWarningLimitOutName: String? = null
}
