/*
 * Lets one list mix header rows and withdrawal record rows for adapters built on SectionEntity.
 */
package cn.solsarex.android.saas.sales.entity

import com.chad.library.adapter.base.entity.SectionEntity

class WalletWithdrawRecordSectionEntity : SectionEntity {

    var withdrawal_total_amount: String? =null
    var t: WalletWithdrawRecordEntity?=null
    var header: String? = null

    constructor(header: String?) {
        this.header = header
    }

    constructor(t: WalletWithdrawRecordEntity) {
        this.t = t
    }
    /**
     * A row built with null or empty header text counts as an item row, and its t is still null.
     */
    override val isHeader: Boolean
        get() = !header.isNullOrEmpty()

}
