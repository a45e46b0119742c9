/*
 * Renders one customer document per row of a bill-sharing list. The check icon follows
 * item.isChecked, and the text rows show the order number, business date and amounts. A type badge
 * and a person line are styled by matching deal_type_id against the string codes below. The two
 * public flags are read on every bind, so a caller that changes them must refresh the list for
 * rows already shown. LoadMoreModule turns on the base adapter's load-more support.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CustomerDoc

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class BillShareAdapter(data: MutableList<CustomerDoc>) : BaseQuickAdapter<CustomerDoc, BaseViewHolder>(R.layout.item_bill_share, data), LoadMoreModule {

    /**
     * Codes are compared as strings with deal_type_id, so the id must match exactly; for example
     * "02" would not match TYPE_SALES.
     */
    private val TYPE_SALES = "2"  //销售
    private val TYPE_RETURN = "4"  //退货
    private val TYPE_RECEIPT = "6"  //收款
    private val TYPE_LOAN = "22"    //借款
    private val TYPE_BOX = "12"
    private val DOC_TYPE_OTHER_RECEIVABLE = "44" //其他收款单
    /**
     * Chooses between two icon pairs for the check mark, while isShowRelatedCustomer decides
     * whether the customer line is shown.
     */
    var isNew = false
    var isShowRelatedCustomer = false

    override fun convert(helper: BaseViewHolder, item: CustomerDoc) {
        val typeId = item.deal_type_id
        val ckSel = helper.getView<ImageView>(R.id.ck_sel)

        if (isNew) {
            ckSel.setImageResource(if (item.isChecked) R.mipmap.ic_button_select_02 else R.mipmap.ic_button_select_01)
        } else {
            ckSel.setImageResource(if (item.isChecked) R.mipmap.ic_check_box_selected2 else R.mipmap.ic_check_box_unselected2)
        }

        // Visibility is keyed on the type code. The account-type line is hidden only for code
        // "44", the receivable-balance line is hidden only for receipts ("6"), and the discount
        // line is shown only for receipts. A null or empty payment_type_name prints the label with
        // nothing after it.
        helper.setText(R.id.tv_order_no, String.format("单号：%s", item.deal_order_no))
                .setText(R.id.tv_time, String.format("业务日期：%s", item.tdate))
                .setText(R.id.tv_payment_type_name, String.format("账目类型：%s", if (item.payment_type_name.isNullOrEmpty()) "" else item.payment_type_name))
                .setGone(R.id.tv_payment_type_name, typeId == DOC_TYPE_OTHER_RECEIVABLE)
                .setText(R.id.tv_product_amount, String.format("应收金额：%s", item.amount_receivable))
                .setText(R.id.tv_real_amount, String.format("实收金额：%s", item.amount_received))
                .setGone(R.id.tv_balance_receivable, typeId == TYPE_RECEIPT)
                .setText(R.id.tv_balance_receivable, String.format("应收余额：%s", item.owed_amount))
                .setGone(R.id.tv_promotion_amount, typeId != TYPE_RECEIPT)
                .setText(R.id.tv_promotion_amount, String.format("优惠金额：%s", item.discount_amount))
        val tvType = helper.getView<TextView>(R.id.tv_type)
        val tvCreateUserName = helper.getView<TextView>(R.id.tv_create_user)
        val tvName = helper.getView<TextView>(R.id.tv_costmom)
        tvType.text = item.deal_type_name
        // When the flag is off the customer line is GONE, so it takes no space in the row.
        if (isShowRelatedCustomer) {
            tvName.visibility = View.VISIBLE
            tvName.text = String.format("客户：%s", item.custom_name)
        } else {
            tvName.setVisibility(View.GONE)
        }
        // Each known type gets white badge text, its own background and a person label, and
        // receipts and loans share the same blue background.
        if (TYPE_SALES == typeId) { //销售
            tvType.setTextColor(Color.WHITE)
            tvType.setBackgroundResource(R.drawable.shape_rec_0cc276_r4)
            tvCreateUserName.text = String.format("销售员：%s", item.create_user_name)
        } else if (TYPE_BOX == typeId) {
            tvType.setTextColor(Color.WHITE)
            tvType.setBackgroundResource(R.drawable.shape_rec_ff8237_r4)
            tvCreateUserName.text = String.format("制单人：%s", item.create_user_name)
        } else if (TYPE_RETURN == typeId) { //退货
            tvType.setTextColor(Color.WHITE)
            tvType.setBackgroundResource(R.drawable.shape_rec_eb4646_r4)
            tvCreateUserName.text = String.format("制单人：%s", item.create_user_name)
        } else if (TYPE_RECEIPT == typeId) { //收款
            tvType.setTextColor(Color.WHITE)
            tvType.setBackgroundResource(R.drawable.shape_rec_3f85ff_r4)
            // Receipts name the receipt user rather than the document creator.
            tvCreateUserName.text = String.format("收款人：%s", item.receipt_user_name)
        } else if (TYPE_LOAN == typeId) { //借款
            tvType.setTextColor(Color.WHITE)
            tvType.setBackgroundResource(R.drawable.shape_rec_3f85ff_r4)
            tvCreateUserName.text = String.format("经办人：%s", item.create_user_name)
        } else if (DOC_TYPE_OTHER_RECEIVABLE == typeId) {//其他收款
            tvType.setTextColor(Color.WHITE)
            tvType.setBackgroundResource(R.drawable.shape_rec_8c939f_r4)
            tvCreateUserName.text = String.format("制单人：%s", item.create_user_name)
        }
    }
}
