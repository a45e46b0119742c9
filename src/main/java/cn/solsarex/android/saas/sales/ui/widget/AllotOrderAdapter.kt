/*
 * Binds one allot order summary into an item_list_allot_order row, with paging through
 * LoadMoreModule. The quantity text is built from the order totals, product names are joined into
 * one line, and the state label takes its text from state_text and its colour from the state code.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.text.TextUtils
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AllotOrder
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.UnitUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AllotOrderAdapter(data: MutableList<AllotOrder>?) : BaseQuickAdapter<AllotOrder, BaseViewHolder>(R.layout.item_list_allot_order, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: AllotOrder) {
        val stringBuilder = StringBuilder()
        // Each part is appended only when its value is non-zero. If both are zero the quantity
        // label has nothing after it; if both are present they are joined with no separator,
        // packages first.
        if (NumberUtils.toDouble(item.total_package) != 0.0) {
            stringBuilder.append(NumberUtils.toStringDecimal(item.total_package))
            stringBuilder.append("\u4ef6")
        }
        if (NumberUtils.toDouble(item.total_weight) != 0.0) {
            stringBuilder.append(NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.total_weight)))
            stringBuilder.append(SystemSettingsUtils.getWeightUnit())
        }


        // setText returns the holder, so these calls chain against the same row.
        helper.setText(R.id.tv_allot_no, "\u5355\u53f7\uff1a" + item.order_no)
            .setText(R.id.tv_allot_quantity, "\u8c03\u62e8\u6570\u91cf\uff1a$stringBuilder")
            .setText(R.id.tv_date, "\u4e1a\u52a1\u65e5\u671f\uff1a" + item.tdate)
            .setText(R.id.tv_allot_user_name, "\u5236\u5355\u4eba\uff1a" + item.create_user_name)
            .setText(R.id.tv_warehouse_out, item.out_warehouse_name)
            .setText(R.id.tv_warehouse_in, item.in_warehouse_name)
        // The separator goes only between names, never after the last one. A null products list
        // leaves the goods label with no names.
        val sbNames = StringBuilder()
        val products = item.products
        if (products != null) {
            val size = products.size
            for (i in 0 until size) {
                sbNames.append(products[i].define_name)
                if (i != products.size - 1) sbNames.append("\u3001")
            }
        }
        helper.setText(R.id.tv_goods_name, "\u5546\u54c1\uff1a$sbNames")
        val mStateTextView = helper.getView<TextView>(R.id.tv_allot_state)
        val colorRes: Int
        // TextUtils.equals accepts null, so a missing state falls through to color_9CA3AF along
        // with every code other than "0" and "3".
        colorRes = if (TextUtils.equals(item.state, "0")) {
            R.color.color_0CC276
        } else if (TextUtils.equals(item.state, "3")) {
            R.color.color_FFAF1A
        } else {
            R.color.color_9CA3AF
        }
        // The displayed text comes from state_text, so only the colour depends on the state code.
        mStateTextView.text = item.state_text
        mStateTextView.setTextColor(ContextCompat.getColor(context, colorRes))
    }
}
