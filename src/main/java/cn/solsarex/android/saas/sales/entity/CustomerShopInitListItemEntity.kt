/*
 * Wraps either a header string or an item for a sectioned list. Each constructor fills one field
 * and leaves the other null.
 */
package cn.solsarex.android.saas.sales.entity

import com.chad.library.adapter.base.entity.SectionEntity

import java.io.Serializable

class CustomerShopInitListItemEntity : SectionEntity, Serializable {
    var customerShopInitItemEntity: CustomerShopInitItemEntity? = null
    var header: String? = null

    constructor(header: String?) {
        this.header = header
    }

    constructor(customerShopInitItemEntity: CustomerShopInitItemEntity) {
        this.customerShopInitItemEntity = customerShopInitItemEntity
    }

    /**
     * A null or empty header makes the entry an item row.
     */
    override val isHeader: Boolean
        get() = !header.isNullOrEmpty()
}
