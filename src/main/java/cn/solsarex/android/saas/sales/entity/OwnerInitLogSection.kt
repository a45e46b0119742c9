/*
 * Wraps either a section header or an OwnerInitLog record as one row of a sectioned list.
 */
package cn.solsarex.android.saas.sales.entity

import cn.solsarex.android.saas.sales.entity.owner.OwnerInitLog
import com.chad.library.adapter.base.entity.SectionEntity

/** 货主期初记录列表多布局 **/
class OwnerInitLogSection : SectionEntity {
    var ownerInitLog: OwnerInitLog? = null
    var header: String? = null

    /**
     * A header is recognised only by non-empty text, so passing null or an empty string gives a
     * non-header row with no record.
     */
    override val isHeader: Boolean
        get() = !(header.isNullOrEmpty())

    constructor(header: String?) {
        this.header = header

    }

    constructor(ownerInitLog: OwnerInitLog) {
        this.ownerInitLog = ownerInitLog
    }
}
