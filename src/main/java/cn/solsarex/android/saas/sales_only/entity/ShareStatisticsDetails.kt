/*
 * One row of the share statistics list. viewType selects the layout from the VIEW_TYPE constants,
 * and businessType selects the share category from the BUSINESS_TYPE constants. The contact, time,
 * company, phone and address fields hold an applicant's details.
 */
package cn.solsarex.android.saas.sales_only.entity

class ShareStatisticsDetails() {
    companion object {

        // 分享访问次数
        const val VIEW_TYPE_SHARE_CLICK_COUNT = 0
        // 免费使用申请人数
        const val VIEW_TYPE_APPLY_PEOPLE_COUNT = 1
        // 描述
        const val VIEW_TYPE_DESC = 2
        // 申请详情
        const val VIEW_TYPE_APPLY_DETAIL = 3

        // 没有数据
        const val BUSINESS_TYPE_NONE = -1
        // 销售分享
        const val BUSINESS_TYPE_SELL_SHARE = 0
        // 采购分享
        const val BUSINESS_TYPE_PROCHASE_SHARE = 1
        // 库存管理分享
        const val BUSINESS_TYPE_STOCK_SHARE = 2
    }

    var itemDesc: String? = null
    var itemCount: String? = null
    /**
     * A row built with the no-argument constructor keeps VIEW_TYPE_APPLY_DETAIL and
     * BUSINESS_TYPE_NONE. The secondary constructor instead defaults viewType to
     * VIEW_TYPE_SHARE_CLICK_COUNT and requires a businessType.
     */
    var viewType: Int = VIEW_TYPE_APPLY_DETAIL
    var businessType = BUSINESS_TYPE_NONE

    var contact: String? = null
    var create_time: String? = null
    var company: String? = null
    var phone: String? = null
    var address: String? = null

    /**
     * 用于 绘制具体显示内容
     * @param itemDesc
     * @param itemCount
     * @param viewType
     */
    constructor(itemDesc: String? = null, itemCount: String? = null, viewType: Int = VIEW_TYPE_SHARE_CLICK_COUNT, businessType: Int) : this() {
        this.itemDesc = itemDesc
        this.itemCount = itemCount
        this.viewType = viewType
        this.businessType = businessType
    }

}
