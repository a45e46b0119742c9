package cn.solsarex.android.saas.sales.entity.duomai

/**
 * Every field is nullable and stays null when unset; line, canShowAll and showFlag start at 1, 0
 * and 1 instead.
 */
class CheckRecordItem {
    /**
     * dmOrderId :
     * dmOrderNo :
     * writeOffUserName :
     * pickTime : 2017-11-25 14:19:33     核销时间（非多卖的时间）
     * remark :
     * noteSubStr :
     * line : 1                  定义1的背景颜色为 @color/bg_bartbar  2 为白色
     * canShowAll : 1            是否需要 展示详情
     * dmOrderSkuList : [{"dmGoodsName":"凤梨","unitText":"公斤","sellCount":"1"},{"dmGoodsName":" 橘子","unitText":"公斤","sellCount":"4"},{"dmGoodsName":"西瓜","unitText":"公斤","sellCount":"16"},{"dmGoodsName":"西瓜","unitText":"公斤","sellCount":"1"},{"dmGoodsName":"樱桃","unitText":"公斤","sellCount":"3"},{"dmGoodsName":"欧根有目","unitText":"公斤","sellCount":"2"}]
     */
    var dmOrderId: String? = null
    var dmOrderNo: String? = null
    var writeOffUserName: String? = null
    /**
     * Kept as plain text as received, never parsed here.
     */
    var pickTime: String? = null
    var remark: String? = null
    var noteSubStr: String? = null
    // 定义1的背景颜色为 @color/bg_bartbar  2 为白色
    var line = 1
    // 是否需要 展示详情
    var canShowAll = 0
    var showFlag = 1

    /**
     * Null, not empty, when no goods are set.
     */
    var dmOrderSkuList: List<OrderGood>? = null

}
