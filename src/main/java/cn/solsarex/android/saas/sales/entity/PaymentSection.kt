/*
 * Wraps either a header text or one PaymentListEntity for a sectioned list; a null or empty header
 * gives an entry that is neither a header nor an entity.
 */
package cn.solsarex.android.saas.sales.entity

import com.chad.library.adapter.base.entity.SectionEntity

class PaymentSection : SectionEntity {


    var header: String? = null
    var paymentListEntity: PaymentListEntity? = null

    constructor(header: String?) {
        this.header = header
    }

    constructor(paymentListEntity: PaymentListEntity) {
        this.paymentListEntity = paymentListEntity
    }

    // 有标题文字即为分组头
    override val isHeader: Boolean
        get() = !header.isNullOrEmpty()
}
