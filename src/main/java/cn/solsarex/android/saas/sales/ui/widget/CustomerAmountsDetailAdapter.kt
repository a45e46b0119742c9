/*
 * Binds a customer's statement documents, paged in through LoadMoreModule. convert sets the tick
 * box, the header texts and the amounts, then rebuilds the product lines as plain TextViews.
 * showProducts is read on each bind, so a subclass decides whether products are listed: the
 * by-order adapter turns them off and the print-select adapter ties them to isNew.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CustomerDoc

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 客户对账单据: one row a document with its amounts and, below it, its products. With isSelect
 * each row has a tick box (cb_select_check).
 */
open class CustomerAmountsDetailAdapter(data: MutableList<CustomerDoc>?, val isSelect: Boolean = false) :
        BaseQuickAdapter<CustomerDoc, BaseViewHolder>(R.layout.item_customer_amounts_detail, data), LoadMoreModule {

    /** deal_type_id of the synthetic opening-balance row. */
    val DOC_TYPE_INIT = "init"

    /** Documents of linked customers carry their customer's name. */
    var isShowRelatedCustomer: Boolean = false

    /** Whether the product lines of each document are listed. */
    protected open val showProducts: Boolean = true

    override fun convert(holder: BaseViewHolder, item: CustomerDoc) {
        val isInit = item.deal_type_id == DOC_TYPE_INIT
        // The box is set from item.isChecked on every bind; with isSelect false it is hidden but
        // still set.
        holder.getView<CheckBox>(R.id.cb_select_check).apply {
            visibility = if (isSelect) View.VISIBLE else View.GONE
            isChecked = item.isChecked
        }
        // The opening-balance row has no document number or receivable, so both are blanked while
        // its owed amount still shows; with related customers shown, the date line becomes the
        // date, two spaces, then the customer name, with a null date printed as empty.
        holder.setText(R.id.tv_type, item.deal_type_name)
                .setText(R.id.tv_order_no, if (isInit) "" else item.deal_order_no)
                .setText(R.id.tv_date, if (isShowRelatedCustomer && !item.custom_name.isNullOrEmpty())
                    "${item.tdate ?: ""}  ${item.custom_name}" else item.tdate)
                .setText(R.id.tv_amount, if (isInit) "" else "应收：" + NumberUtils.toStringDecimal(item.amount_receivable) + "元")
                .setText(R.id.tv_owed_amount, "欠款：" + NumberUtils.toStringDecimal(item.owed_amount) + "元")

        val llProducts = holder.getView<LinearLayout>(R.id.ll_products)
        // A recycled row keeps its old product views, so they are cleared before this document's
        // lines are added.
        llProducts.removeAllViews()
        val products = if (showProducts) item.products.orEmpty() else emptyList()
        products.forEach {
            val tv = TextView(context)
            // Each line reads name, price × amount, then the product amount followed by 元; null
            // name, price or amount print as empty.
            tv.text = String.format("%s  %s × %s  %s元", it.name ?: "", it.price ?: "",
                    it.amount ?: "", NumberUtils.toStringDecimal(it.product_amount))
            llProducts.addView(tv)
        }
        // The more link is hidden on every row.
        holder.setGone(R.id.tv_more, true)
    }
}
