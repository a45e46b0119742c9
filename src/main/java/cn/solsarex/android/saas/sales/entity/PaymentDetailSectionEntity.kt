/*
 * Wraps either a header text or one PaymentDetail for a sectioned list; each constructor fills one
 * field and leaves the other null.
 */
package cn.solsarex.android.saas.sales.entity

import com.chad.library.adapter.base.entity.SectionEntity

class PaymentDetailSectionEntity : SectionEntity {


    var t: PaymentDetail? = null
    var header: String? = null

    constructor(header: String?) {
        this.header = header
    }

    constructor(t: PaymentDetail) {
        this.t = t
    }

    // 有标题文字即为分组头
    override val isHeader: Boolean
        get() = !header.isNullOrEmpty()
}
