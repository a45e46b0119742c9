/*
 * Each row is built by one of two constructors. The header constructor leaves bankInfo as a fresh
 * empty BankInfo, and the bank constructor leaves header null. isHeader tests only header, so a
 * row made from a BankInfo is never a header.
 */
package cn.solsarex.android.saas.sales.entity.wallet

import com.chad.library.adapter.base.entity.SectionEntity
import java.io.Serializable

/**
 * 银行列表的一行: 字母索引的标题行(header) 或 一个银行(bankInfo)
 */
class BankInfoMutiEntity : SectionEntity, Serializable {
    var header: String? = null
    var bankInfo: BankInfo = BankInfo()

    constructor(header: String) {
        this.header = header
    }

    constructor(bankInfo: BankInfo) {
        this.bankInfo = bankInfo
    }

    override val isHeader: Boolean
        get() = header != null
}
