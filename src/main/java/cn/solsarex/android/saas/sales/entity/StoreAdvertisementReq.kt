package cn.solsarex.android.saas.sales.entity

/**
 * 编辑广告请求
 */
class StoreAdvertisementReq {
    /**
     * 广告ID
     */
    var advert_id: String? = null

    /**
     * 广告标题
     */
    var title = ""

    /**
     * 广告类型
     */
    var type = ""

    /**
     * 跳转ID
     */
    var jump_id = ""

    /**
     * 开始时间
     */
    var start_time = ""

    /**
     * 结束时间
     */
    var end_time = ""

    /**
     * 显示序号
     */
    var display_order = ""

    /**
     * 图片
     */
    var image = arrayListOf<UploadImageParams>()
}
