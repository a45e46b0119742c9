/*
 * Implements SectionEntity: the header constructor sets header, which makes isHeader true, while
 * the customer constructor leaves header null, so isHeader is false.
 */
package cn.solsarex.android.saas.sales.entity

import com.chad.library.adapter.base.entity.SectionEntity
import java.io.Serializable

/**
 * 客户列表的一行: 字母索引的标题行(header) 或 一个客户(customer)
 */
class CustomerListItemEntity : SectionEntity, Serializable {
    var header: String? = null
    /**
     * Header rows still hold a default Customer2, so this is never null.
     */
    var customer: Customer2 = Customer2()

    constructor(header: String) {
        this.header = header
    }

    constructor(customer: Customer2) {
        this.customer = customer
    }

    override val isHeader: Boolean
        get() = header != null
}
