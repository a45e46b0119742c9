/*
 * Renders one row of a customer receipts detail list as a run of cells built at bind time. The
 * cells are not fixed in the row layout. The caller fills customSetList, and for each row convert
 * walks that list in order. It adds one fixed-width TextView for every entry that is marked to
 * show and names one of four recognised fields. Rows alternate between two background colours, and
 * the container is emptied before each bind so recycled rows start with no cells.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CustomSet
import cn.solsarex.android.saas.sales.entity.CustomerReceiptsDetail
import cn.solsarex.android.saas.sales.kotlin_ext.toTransform
import cn.solsarex.android.saas.sales.util.DensityUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CustomerReceiptsDetailAdapter(data: MutableList<CustomerReceiptsDetail.Order>?) :
    BaseQuickAdapter<CustomerReceiptsDetail.Order, BaseViewHolder>(
        R.layout.item_custom_receipt_detail,
        data
    ), LoadMoreModule {

    /**
     * Column set shared by every row. List order fixes cell order from left to right. Entries
     * whose is_show() is not "1", or whose field is none of tdate, deal_type_name, product_name or
     * owed_amount, add nothing. If the list is empty, every row binds with no cells. Replacing it
     * does not rebind rows already on screen.
     */
    var customSetList: ArrayList<CustomSet> = ArrayList()

    override fun convert(helper: BaseViewHolder, item: CustomerReceiptsDetail.Order) {
        val llContent = helper.getView<LinearLayout>(R.id.ll_content)

        // Both branches set a colour because recycled holders keep their old background. For
        // example, position 3 gets color_F3F4F6 and position 4 gets white.
        if (helper.layoutPosition % 2 == 0) {
            helper.itemView.setBackgroundColor(Color.WHITE)
        } else {
            helper.itemView.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_F3F4F6
                )
            )
        }
        // These pixel widths are converted from dp on every bind. Each recognised field has its
        // own width, so columns line up across rows only when every row builds the same cells.
        val dp8 = DensityUtil.dip2px(context, 8f)
        val left102 = DensityUtil.dip2px(context, 102f)
        val left86 = DensityUtil.dip2px(context, 86f)
        val left92 = DensityUtil.dip2px(context, 92f)
        val left120 = DensityUtil.dip2px(context, 120f)

        // Without this step, a recycled holder would keep the previous item's cells and append a
        // second set after them.
        llContent.removeAllViews()
        for (bean in customSetList) {
             if (bean.is_show() == "1") {   //需要显示
                 // The date cell is 102dp wide and centred both ways. Its text goes through
                 // toTransform(), as the product name does.
                 if ("tdate" == bean.getField()) {
                     val textView = TextView(context)
                     textView.text = item.tdate.toTransform()
                     textView.setTextColor(
                         ContextCompat.getColor(
                             context,
                             R.color.color_line_title
                         )
                     )
                     textView.textSize = 14f
                     textView.gravity = Gravity.CENTER
                     // MATCH_PARENT makes each cell fill the row height, so its gravity centres
                     // text vertically.
                     llContent.addView(textView, LinearLayout.LayoutParams(left102, LinearLayout.LayoutParams.MATCH_PARENT))
                 } else if ("deal_type_name" == bean.getField()) {
                     val textView = TextView(context)
                     textView.text = item.deal_type_name
                     textView.setTextColor(
                         ContextCompat.getColor(
                             context,
                             R.color.color_line_title
                         )
                     )
                     textView.textSize = 14f
                     textView.gravity = Gravity.CENTER_VERTICAL
                     textView.setPadding(dp8, 0, 0, 0)
                     llContent.addView(textView, LinearLayout.LayoutParams(left86, LinearLayout.LayoutParams.MATCH_PARENT))
                 } else if ("product_name" == bean.getField()) {
                     val textView = TextView(context)
                     textView.text = item.product_name.toTransform()
                     textView.setTextColor(
                         ContextCompat.getColor(
                             context,
                             R.color.color_line_title
                         )
                     )
                     textView.textSize = 14f
                     // A long product name wraps to at most two lines and is then cut with a
                     // trailing ellipsis. This keeps the 120dp cell inside the row height.
                     textView.maxLines = 2
                     textView.ellipsize = TextUtils.TruncateAt.END
                     textView.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                     textView.setPadding(dp8, 0, dp8, 0)
                     llContent.addView(textView, LinearLayout.LayoutParams(left120, LinearLayout.LayoutParams.MATCH_PARENT))
                 } else if ("owed_amount" == bean.getField()) {
                     val textView = TextView(context)
                     textView.text = NumberUtils.toStringDecimal(item.owed_amount)
                     textView.setTextColor(
                         ContextCompat.getColor(
                             context,
                             R.color.color_line_title
                         )
                     )
                     textView.textSize = 14f
                     textView.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                     textView.setPadding(dp8, 0, dp8, 0)
                     llContent.addView(textView, LinearLayout.LayoutParams(left92, LinearLayout.LayoutParams.MATCH_PARENT))
                 }
             }
        }

    }

}
