/*
 * Describes one row of share statistics, carrying applicant contact fields, a view type that picks
 * the row layout and a business type that picks sell, purchase or stock sharing. The view type and
 * business type are plain ints checked against the companion constants.
 */
package cn.solsarex.android.saas.sales.entity

class ShareStatisticsDetails {

    companion object {
        /**
         * 分享各种数量统计模块
         */
        const val VIEW_TYPE_SHARE_CLICK_COUNT = 0

        /**
         * 分享申请进货人数模块
         */
        const val VIEW_TYPE_APPLY_PEOPLE_COUNT = 1

        /**
         * 分享申请进货模块
         */
        const val VIEW_TYPE_DESC = 2

        /**
         * 申请详情
         */
        const val VIEW_TYPE_APPLY_DETAIL = 3

        /**
         * 卖货
         */
        const val BUSINESS_TYPE_SELL_SHARE = 0

        /**
         * 进货
         */
        const val BUSINESS_TYPE_PROCHASE_SHARE = 1

        /**
         * 寄卖订单分享
         */
        const val BUSINESS_TYPE_STOCK_SHARE = 2

        /**
         * 预置类型
         */
        const val BUSINESS_TYPE_NONE = -1
    }

    var company: String? = null
    var create_time: String? = null
    var contact: String? = null
    var phone: String? = null
    var address: String? = null

    /**
     * Stays -1 (BUSINESS_TYPE_NONE) when the no-argument constructor is used.
     */
    var businessType: Int = BUSINESS_TYPE_NONE

    /**
     * 1.分享各种数量统计
     * 2.分享模块3种
     * 3.申请描述模块
     * 4.申请详情模块
     */
    var viewType: Int = VIEW_TYPE_APPLY_DETAIL

    constructor()

    /**
     * Defaults viewType to 0, the count-summary layout, unlike the property default of 3;
     * businessType has no default and must always be passed.
     */
    constructor(itemDesc: String? = null, itemCount: String? = null, viewType: Int = 0, businessType: Int) {
        this.itemDesc = itemDesc
        this.itemCount = itemCount
        this.viewType = viewType
        this.businessType = businessType
    }

    /**
     * These null initializers run before any secondary constructor body, so the values that body
     * assigns are kept.
     */
    var itemDesc: String? = null
    var itemCount: String? = null
}
