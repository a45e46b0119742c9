/*
 * Row for a sectioned list adapter, built either from a header string or from an AccountLog.
 */
package cn.solsarex.android.saas.sales.entity

import com.chad.library.adapter.base.entity.SectionEntity

class AccountLogSection : SectionEntity {
    var accountLog: AccountLog? = null
    var header: String? = null

    constructor(header: String?) {
        this.header = header
    }

    constructor(accountLog: AccountLog) {
        this.accountLog = accountLog
    }

    /**
     * A null or empty header makes this an item row.
     */
    override val isHeader: Boolean
        get() = header?.isEmpty() == false

}
