package cn.solsarex.android.saas.sales.entity

/**
 * summary : 给你还是肯定还是快乐健康的
 * title : 分享1
 * share : 给你还是肯定还是快乐健康的
 */
data class ShareExtensionEntity(
    var summary: String,
    var img_url: String,
    var title: String,
    var url: String,
    var share: String,
    var share_id: String?
)
