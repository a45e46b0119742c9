/*
 * Holds one row of a sectioned share-log list for a SectionEntity adapter: either a header title
 * or a wrapped log entry.
 */
package cn.solsarex.android.saas.sales.entity

import com.chad.library.adapter.base.entity.SectionEntity

class ShareLogDetails : SectionEntity {

    var header: String? = null
    var index:Int = 0
    var shareLogDetails: ShareLogDetails? = null
    var product_names: String? = null
    var click_num: String? = null
    var share_time: String? = null

    constructor(header: String?) {
        this.header = header
    }

    constructor(shareLogDetails: ShareLogDetails) {
        this.shareLogDetails = shareLogDetails
    }

    /**
     * A row is a header only when its header text is non-empty, so rows built from another
     * instance never count as headers.
     */
    override val isHeader: Boolean
        get() = !header.isNullOrEmpty()
}
