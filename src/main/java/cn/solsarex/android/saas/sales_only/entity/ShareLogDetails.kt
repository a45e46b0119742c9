/*
 * One share log row as a SectionEntity, so it is either a header carrying text or an item with
 * click count, product names and share time.
 */
package cn.solsarex.android.saas.sales_only.entity

import com.chad.library.adapter.base.entity.SectionEntity

/**
 * ShareLog中的list
 */
class ShareLogDetails : SectionEntity<ShareLogDetails> {

    var index: Int = 0

    /**
     * click_num : 0
     * product_names : 西瓜
     * share_time : 04:38
     */

    var click_num: String? = null
    var product_names: String? = null
    var share_time: String? = null

    constructor(isHeader: Boolean, header: String?) : super(isHeader, header)

}
