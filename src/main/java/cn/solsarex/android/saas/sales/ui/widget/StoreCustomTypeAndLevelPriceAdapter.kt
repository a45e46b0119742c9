/*
 * Lists customer levels in an editable price form, and supports load-more paging through
 * LoadMoreModule. Each row offers either a single price in an EditText or a tiered price summary,
 * and a switch chooses between them. The price field and the switch write straight back into the
 * bound StoreLevelListEntity, so the adapter's data list holds the user's edits. The unitId field
 * picks the unit suffix for every row. getLevelPriceStr turns a list of tier prices into a min–max
 * summary.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Switch
import cn.solsarex.android.common.ui.listener.SimpleTextWatcher
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.LevelItem
import cn.solsarex.android.saas.sales.entity.StoreLevelListEntity
import cn.solsarex.android.saas.sales.util.UnitUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class StoreCustomTypeAndLevelPriceAdapter(data: MutableList<StoreLevelListEntity>) :
    BaseQuickAdapter<StoreLevelListEntity, BaseViewHolder>(
        R.layout.item_store_custom_type_and_level_price, data
    ), LoadMoreModule {

    /**
     * When unitId is "2", the suffix is "元/件". Any other value uses the weight unit from
     * UnitUtils. Changing unitId only affects rows bound after the change.
     */
    var unitId = "2"
    override fun convert(helper: BaseViewHolder, item: StoreLevelListEntity) {
        val position = helper.layoutPosition
        // The label counts from one: layout position 0 shows "定价1".
        helper.setText(R.id.tv_customPrice, "定价${position + 1}")
        helper.setText(R.id.tv_customName, item.name)

        val llNormalPrice = helper.getView<LinearLayout>(R.id.ll_normal_price)
        val etPrice = helper.getView<EditText>(R.id.et_price)
        (etPrice.getTag(R.id.et_price) as? SimpleTextWatcher)?.let { etPrice.removeTextChangedListener(it) }
        if (item.price.isNullOrEmpty()) {
            etPrice.setText("")
        } else {
            etPrice.setText(NumberUtils.toStringDecimal(item.price))
        }

        val priceWatcher = object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                // Only edits made while the field has focus are copied into item.price. Text set
                // during binding is therefore ignored.
                if (!etPrice.hasFocus()) {
                    return
                }
                item.price = s.toString()
            }
        }
        etPrice.addTextChangedListener(priceWatcher)
        // The watcher is stored under the tag key R.id.et_price so that the next bind of this view
        // can find it and remove it.
        etPrice.setTag(R.id.et_price, priceWatcher)
        val unitTv = helper.getView<TextView>(R.id.tv_weightUnit)
        unitTv.text = if (unitId == "2") {
            "元/件"
        } else {
            "元/${UnitUtils.getWeightUnit()}"
        }

        val llLevelPrice = helper.getView<LinearLayout>(R.id.ll_level_price)
        val tvPriceLevel = helper.getView<TextView>(R.id.tv_price_level)

        if (!item.items.isNullOrEmpty()) {
            tvPriceLevel.text = getLevelPriceStr(item.items) + if (unitId == "2") {
                "元/件"
            } else {
                "元/${UnitUtils.getWeightUnit()}"
            }
        } else {
            tvPriceLevel.text = ""
        }

        val switchBtn = helper.getView<Switch>(R.id.switch_btn)
        // The listener is attached before isChecked is assigned below. A state change made during
        // binding therefore reaches this row's listener, which writes the same flag back and
        // switches between the normal and tiered layouts.
        switchBtn.setOnCheckedChangeListener { buttonView, isChecked ->
            item.is_open_tiered_price = if (isChecked) "1" else "0"

            if (isChecked) {
                llNormalPrice.visibility = View.GONE
                llLevelPrice.visibility = View.VISIBLE
            } else {
                llNormalPrice.visibility = View.VISIBLE
                llLevelPrice.visibility = View.GONE
            }
        }

        switchBtn.isChecked = item.is_open_tiered_price == "1"


    }

    /**
     * The method returns "" when the list is null or empty. If the lowest and highest prices
     * compare equal as doubles, it returns a single price; otherwise it returns "min~max". For
     * example, prices "5", "3", "8" first set min and max to 5. Then 3 becomes the minimum, and 8
     * becomes the maximum, giving "3~8".
     */
    fun getLevelPriceStr(levelList: ArrayList<LevelItem>?): String {
        var levelPriceStr = ""
        if (!levelList.isNullOrEmpty()) {
            var maxPrice: String? = null
            var minPrice: String? = null
            for (item in levelList) {
                // min and max are seeded from the first item. If that item's price is null or
                // empty, both stay empty, and the next item seeds them instead.
                if (minPrice.isNullOrEmpty() && maxPrice.isNullOrEmpty()) {
                    maxPrice = item.price
                    minPrice = item.price
                    continue
                }

                // The continue is safe here: once max ≥ min, a price above the maximum cannot also
                // be below the minimum.
                if (NumberUtils.toDouble(item.price) > NumberUtils.toDouble(maxPrice)) {
                    maxPrice = item.price
                    continue
                }

                if (NumberUtils.toDouble(item.price) < NumberUtils.toDouble(minPrice)) {
                    minPrice = item.price
                    continue
                }
            }

            val minPriceDouble =
                NumberUtils.toDouble(minPrice)
            val maxPriceDouble =
                NumberUtils.toDouble(maxPrice)

            levelPriceStr = if (minPriceDouble == maxPriceDouble) {
                NumberUtils.toStringDecimal(minPrice)
            } else {
                NumberUtils.toStringDecimal(
                    minPrice
                ) + "~" + NumberUtils.toStringDecimal(maxPrice)
            }
        }

        return levelPriceStr
    }
}
