package cn.solsarex.android.saas.sales.ui.widget

import android.text.InputFilter
import androidx.core.content.ContextCompat
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import com.baidu.ocr.ui.util.DimensionUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SettledSetPriceAdapter(list: ArrayList<Item>) : BaseQuickAdapter<SettledSetPriceAdapter.Item, BaseViewHolder>(R.layout.item_settled_set_price, list), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: Item) {
        helper.setText(R.id.tv_title_settledSetPriceItem, item.title)
        helper.setText(R.id.tv_unit_settleSetPriceItem, item.unit)
        val contentRtv = helper.getView<RoundTextView>(R.id.tv_content_settledSetPriceItem)
        contentRtv.filters = arrayOf()
        contentRtv.text = item.value
        // An empty valueFilters leaves the view with no filters, so a recycled view never keeps
        // another row's filters.
        if (item.valueFilters.isNotEmpty())
            contentRtv.filters = item.valueFilters
        // Both branches set background, stroke and padding, so a recycled view never keeps the
        // other mode's styling. Editable rows get a white fill, a d1d5db stroke and 10dp
        // horizontal padding.
        if (item.canEdit) {
            contentRtv.setRvBackgroundColor(ContextCompat.getColor(context, R.color.whilte))
            contentRtv.setRvStrokeColor(ContextCompat.getColor(context, R.color.color_d1d5db))
            contentRtv.setPadding(DimensionUtil.dpToPx(10), 0, DimensionUtil.dpToPx(10), 0)
        } else {
            contentRtv.setRvBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
            contentRtv.setRvStrokeColor(ContextCompat.getColor(context, R.color.transparent))
            contentRtv.setPadding(0, 0, 0, 0)
        }
    }

    /**
     * type holds one of the companion keys, read through the getters below, e.g.
     * type_settle_num returns "settleNum".
     */
    class Item {
        /**
         * @see Type_settle_weight
         * @see Type_settle_num
         * @see Type_settle_price
         * @see Type_settle_amount
         * @see Type_settle_sell_amount
         */
        var type: String = ""
        var canEdit = false
        var value: String = ""
        var title: String = ""
        var unit: String = ""
        var valueFilters: Array<InputFilter?> = arrayOf()

    }

    /**
     * The keys are private and exposed only through read-only properties. Callers compare Item.type
     * against these returned strings.
     */
    companion object {
        private var Type_settle_weight: String = "settleWeight"
        private var Type_settle_num: String = "settleNum"
        private var Type_settle_price: String = "settlePrice"
        private var Type_settle_amount: String = "settleAmount"
        private var Type_settle_sell_amount: String = "sellAmount"

        val type_settle_num: String
            get() = Type_settle_num

        val type_settle_weight: String
            get() = Type_settle_weight

        val type_settle_price: String
            get() = Type_settle_price

        val type_settle_amount: String
            get() = Type_settle_amount

        val type_settle_sell_amount: String
            get() = Type_settle_sell_amount
    }
}
