/*
 * Lists product boards for picking one. A row counts as selected when selectId matches it, which
 * turns its number red and shows the check mark. In summary mode an extra line shows the batch
 * number and owner.
 */
package cn.solsarex.android.saas.sales.ui.widget

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ProductBoardEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class BoardSelectAdapter(data: MutableList<ProductBoardEntity>,val isFixed:String = "1",private val showStock: Boolean = false) :
    BaseQuickAdapter<ProductBoardEntity, BaseViewHolder>(R.layout.item_product_board_select, data) {

    /**
     * Holds an id in summary mode and a board number otherwise, and a null or empty value selects
     * no row.
     */
    var selectId: String? = null
    var isSummary = false   //是否是汇总板


    override fun convert(helper: BaseViewHolder, item: ProductBoardEntity) {
        val selected = if (isSummary) {
            !selectId.isNullOrEmpty() && selectId == item.id
        } else {
            !selectId.isNullOrEmpty() && selectId == item.board_number
        }

        // The message line is visible only when isSummary is true and at least one of batch_number
        // and owner_name is non-empty. For example, summary mode with an empty batch and owner "A"
        // shows it.
        helper.setText(R.id.tv_product_board, item.board_number)
            .setTextColor(R.id.tv_product_board, ContextCompat.getColor(context, if (selected) R.color.color_F40C0C else R.color.color_30))
            .setGone(R.id.ck_selected, !selected)
                .setVisible(R.id.tv_stock_desc,showStock)
            .setGone(
                R.id.tv_board_message,
                !(isSummary and (item.batch_number.isNullOrEmpty().and(item.owner_name.isNullOrEmpty())).not())
            )
                .setText(R.id.tv_board_message, item.batch_number + "   " + item.owner_name)
            .setText(R.id.tv_stock_desc,item.number)
    }
}
