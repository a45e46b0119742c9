/*
 * Wraps either a reason or a section header for a sectioned adapter. Each constructor sets only
 * one of the two, and isHeader reports which.
 */
package cn.solsarex.android.saas.sales.entity

import com.chad.library.adapter.base.entity.SectionEntity

class ReasonSelectMultiEntity: SectionEntity {
    var item: ReasonSelectEntity? = null
    var header: String? = null
    constructor(header: String){
        this.header = header
    }
    constructor(item: ReasonSelectEntity){
        this.item = item
    }
    /**
     * Only a non-null, non-empty header counts, so an empty header string gives a row with no
     * header and no item.
     */
    override val isHeader: Boolean
        get() = header != null && header?.isNotEmpty() == true
}
