/*
 * Binds each tiered-price row (LevelItem) into three RoundTextView cells for minimum quantity,
 * maximum quantity and price, under a title that sums up the tier. Each cell gets an integer tag
 * taken from its row position. The cell whose tag equals currentTag is drawn with a red stroke on
 * white, and the others are grey, so moving the highlight means changing currentTag and binding
 * the rows again. unitId picks piece or weight wording for both the quantity and price units. Text
 * watchers on the cells rebuild the title from the same item that the row was bound with.
 */
package cn.solsarex.android.saas.sales.ui.widget

import androidx.core.content.ContextCompat
import cn.solsarex.android.common.ui.listener.SimpleTextWatcher
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.LevelItem
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.UnitUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class StoreProductLevelPriceSettingAdapter(data: MutableList<LevelItem>) : BaseQuickAdapter<LevelItem, BaseViewHolder>(R.layout.item_store_product_level_price_setting, data), LoadMoreModule {
    /**
     * Tag of the highlighted cell, where -1 matches no cell because tags start at 0. Row 0 uses 0,
     * 1 and 2 for min, max and price. Later rows tag only max (1+2n) and price (2+2n), so row 1
     * gets 3 and 4.
     */
    var currentTag = -1 // 当前点击了哪行哪列
    /**
     * "2" selects 件 for quantities and 元/件 for prices. Any other value uses the weight unit from
     * UnitUtils in both.
     */
    var unitId = "2"

    override fun convert(helper: BaseViewHolder, item: LevelItem) {
        val unitStr = if (unitId == "2") "件" else "${UnitUtils.getWeightUnit()}"
        val priceUnitStr = if (unitId == "2") "元/件" else "元/${UnitUtils.getWeightUnit()}"

        // The title is 阶梯 plus the 1-based row number, then the quantity range with its unit, then
        // " ，" and the price per unit. The range is dropped when min_quantity is empty and the
        // price part when price is empty, so row 0 with only min set and unitId "2" reads 阶梯1：≥,
        // the formatted min, then 件.
        helper.setText(R.id.tv_level_title, "阶梯${helper.layoutPosition + 1}：" + (if (buildTitleQuantityStr(item) == "-") "" else "${buildTitleQuantityStr(item)}${unitStr}") + (if (item.price.isNullOrEmpty()) "" else """ ，${NumberUtils.toStringDecimal(item.price)}${priceUnitStr}"""))
        // view_column_two is hidden on row 0 and shown on every other row, which also resets
        // recycled views.
        helper.setGone(R.id.view_column_two, helper.layoutPosition == 0)

        val tvMin = helper.getView<RoundTextView>(R.id.tv_min)
        // Only row 0's min cell is given a tag. Later rows keep whatever plain tag the view had,
        // and it is not read for them because their min cell takes fixed colours.
        if (helper.layoutPosition == 0) {
            tvMin.tag = 0
        }
        // The title is rebuilt from item, not from s, so it changes only as item's fields change.
        // Each cell's watcher from an earlier bind of this view is removed first, so watchers do
        // not pile up on recycled views.
        (tvMin.getTag(R.id.tv_min) as? SimpleTextWatcher)?.let { tvMin.removeTextChangedListener(it) }
        val minWatcher = object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                helper.setText(R.id.tv_level_title, "阶梯${helper.layoutPosition + 1}：" + (if (buildTitleQuantityStr(item) == "-") "" else "${buildTitleQuantityStr(item)}${unitStr}") + (if (item.price.isNullOrEmpty()) "" else """ ，${NumberUtils.toStringDecimal(item.price)}${priceUnitStr}"""))
            }
        }
        tvMin.addTextChangedListener(minWatcher)
        // The watcher is stored under the view's id as a keyed tag, which is kept apart from the
        // plain tag that is compared with currentTag.
        tvMin.setTag(R.id.tv_min, minWatcher)
        // Row 0 shows an unset min as blank and can be highlighted. Later rows show - when unset
        // and always get a white stroke and fill, so they never take the selected look.
        if (helper.layoutPosition == 0) {
            if (item.min_quantity.isNullOrEmpty()) {
                tvMin.text = ""
            } else {
                tvMin.text = NumberUtils.toStringDecimal(item.min_quantity)
            }

            if (currentTag != tvMin.tag || tvMin.tag !is Int) {
                tvMin.setRvStrokeColor(ContextCompat.getColor(context, R.color.color_E5E7EB))
                tvMin.setRvBackgroundColor(ContextCompat.getColor(context, R.color.color_F3F4F6))
            } else {
                tvMin.setRvStrokeColor(ContextCompat.getColor(context, R.color.color_F40C0C))
                tvMin.setRvBackgroundColor(ContextCompat.getColor(context, R.color.white))
            }
        } else {
            if (item.min_quantity.isNullOrEmpty()) {
                tvMin.text = "-"
            } else {
                tvMin.text = NumberUtils.toStringDecimal(item.min_quantity)
            }
            tvMin.setRvStrokeColor(ContextCompat.getColor(context, R.color.white))
            tvMin.setRvBackgroundColor(ContextCompat.getColor(context, R.color.white))
        }

        val tvMax = helper.getView<RoundTextView>(R.id.tv_max)
        if (helper.layoutPosition == 0) {
            tvMax.tag = 1
        } else {
            // Max tags follow 1+2n, so row 2's max cell is 5.
            tvMax.tag = 1 + (helper.layoutPosition * 2 )
        }
        (tvMax.getTag(R.id.tv_max) as? SimpleTextWatcher)?.let { tvMax.removeTextChangedListener(it) }
        val maxWatcher = object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                helper.setText(R.id.tv_level_title, "阶梯${helper.layoutPosition + 1}：" + (if (buildTitleQuantityStr(item) == "-") "" else "${buildTitleQuantityStr(item)}${unitStr}") + (if (item.price.isNullOrEmpty()) "" else """ ，${NumberUtils.toStringDecimal(item.price)}${priceUnitStr}"""))
            }
        }
        tvMax.addTextChangedListener(maxWatcher)
        tvMax.setTag(R.id.tv_max, maxWatcher)
        if (item.max_quantity.isNullOrEmpty()) {
            tvMax.text = ""
        } else {
            tvMax.text = NumberUtils.toStringDecimal(item.max_quantity)
        }

        // Red stroke with white fill is used only when currentTag equals this cell's tag, and a
        // grey stroke on light grey is used otherwise. Both branches set both colours, so a
        // recycled view drops a stale highlight.
        if (currentTag != tvMax.tag || tvMax.tag !is Int) {
            tvMax.setRvStrokeColor(ContextCompat.getColor(context, R.color.color_E5E7EB))
            tvMax.setRvBackgroundColor(ContextCompat.getColor(context, R.color.color_F3F4F6))
        } else {
            tvMax.setRvStrokeColor(ContextCompat.getColor(context, R.color.color_F40C0C))
            tvMax.setRvBackgroundColor(ContextCompat.getColor(context, R.color.white))
        }

        val tvLevelPrice = helper.getView<RoundTextView>(R.id.tv_level_price)
        if (helper.layoutPosition == 0) {
            tvLevelPrice.tag = 2
        } else {
            // Price tags follow 2+2n, one above the same row's max tag, so row 2's price cell is 6
            // and no two max or price cells share a tag.
            tvLevelPrice.tag = 1 + (helper.layoutPosition * 2 + 1)
        }
        (tvLevelPrice.getTag(R.id.tv_level_price) as? SimpleTextWatcher)?.let { tvLevelPrice.removeTextChangedListener(it) }
        val priceWatcher = object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                helper.setText(R.id.tv_level_title, "阶梯${helper.layoutPosition + 1}：" + (if (buildTitleQuantityStr(item) == "-") "" else "${buildTitleQuantityStr(item)}${unitStr}") + (if (item.price.isNullOrEmpty()) "" else """ ，${NumberUtils.toStringDecimal(item.price)}${priceUnitStr}"""))
            }
        }
        tvLevelPrice.addTextChangedListener(priceWatcher)
        tvLevelPrice.setTag(R.id.tv_level_price, priceWatcher)
        if (item.price.isNullOrEmpty()) {
            tvLevelPrice.text = ""
        } else {
            tvLevelPrice.text = NumberUtils.toStringDecimal(item.price)
        }

        if (currentTag != tvLevelPrice.tag || tvLevelPrice.tag !is Int) {
            tvLevelPrice.setRvStrokeColor(ContextCompat.getColor(context, R.color.color_E5E7EB))
            tvLevelPrice.setRvBackgroundColor(ContextCompat.getColor(context, R.color.color_F3F4F6))
        } else {
            tvLevelPrice.setRvStrokeColor(ContextCompat.getColor(context, R.color.color_F40C0C))
            tvLevelPrice.setRvBackgroundColor(ContextCompat.getColor(context, R.color.white))
        }
    }

    /**
     * Returns - whenever min is empty, even if max is set. Returns ≥ and the min when only max is
     * empty, and otherwise min~max with both numbers formatted by NumberUtils, for example min 5
     * and max 9 give about 5~9.
     */
    fun buildTitleQuantityStr(item: LevelItem): String {
        if (item.min_quantity.isNullOrEmpty()) {
            return "-"
        }
        if (item.max_quantity.isNullOrEmpty()) {
            return "≥${NumberUtils.toStringDecimal(item.min_quantity)}"
        }
        return "${NumberUtils.toStringDecimal(item.min_quantity)}~${NumberUtils.toStringDecimal(item.max_quantity)}"
    }
}
