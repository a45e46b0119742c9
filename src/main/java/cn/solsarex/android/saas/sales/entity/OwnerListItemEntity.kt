/*
 * Sectioned list row holding either an Owner item or a header title.
 */
package cn.solsarex.android.saas.sales.entity

import cn.solsarex.android.saas.sales.entity.owner.Owner
import com.chad.library.adapter.base.entity.SectionEntity

class OwnerListItemEntity : SectionEntity {
    var item: Owner? = null
    var header: String? = null

    /**
     * A null or empty header makes the row count as an item, even though item then stays null.
     */
    override val isHeader: Boolean get() = !header.isNullOrEmpty()

    constructor(header: String?) {
        this.header = header
    }

    constructor(ownerInitLog: Owner) {
        item = ownerInitLog
    }
}
