/*
 * Either a header title or one wallet detail row for a sectioned list.
 */
package cn.solsarex.android.saas.sales.entity

import com.chad.library.adapter.base.entity.SectionEntity

class WalletDetailSectionEntity : SectionEntity {
    var header: String? = null
    var t: WalletDetailEntity? = null

    constructor(header: String?) {
        this.header = header
    }

    constructor(t: WalletDetailEntity) {
        this.t = t
    }

    /**
     * A null or empty header counts as a row, with t left null.
     */
    override val isHeader: Boolean
        get() = !header.isNullOrEmpty()
}
