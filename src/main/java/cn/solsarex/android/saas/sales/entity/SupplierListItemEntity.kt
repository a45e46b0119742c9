/*
 * Wraps either a header label or a Supplier as one row of a SectionEntity list; isHeader is true
 * exactly when header is non-null.
 */
package cn.solsarex.android.saas.sales.entity

import com.chad.library.adapter.base.entity.SectionEntity
import java.io.Serializable

/**
 * 供应商列表的一行: 字母索引的标题行(header) 或 一个供应商(supplier)
 */
class SupplierListItemEntity : SectionEntity, Serializable {
    var header: String? = null
    /**
     * Defaults to an empty Supplier, so header rows still hold a non-null supplier.
     */
    var supplier: Supplier = Supplier()

    constructor(header: String?) {
        // A null label still makes a header row, with an empty title, because ?: swaps in "".
        this.header = header ?: ""
    }

    constructor(supplier: Supplier) {
        this.supplier = supplier
    }

    override val isHeader: Boolean
        get() = header != null
}
