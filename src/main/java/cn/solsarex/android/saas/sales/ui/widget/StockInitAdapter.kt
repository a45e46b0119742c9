/*
 * Binds warehouses to rows with package, weight and price inputs for initial stock entry. fixType,
 * set through setFixType, chooses the mode for every row. Mode 1 locks weight and derives it from
 * the whole package count times fixWeight. Modes 0 and 2 keep weight editable, and mode 2 also
 * locks package. Any other value hides weight and clears it. Both setters trigger a full rebind,
 * so the mode and fixWeight apply to all visible rows at once.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.ExtendedEditText
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.IntegerValueFilter
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

@Deprecated("已废弃")
class StockInitAdapter(data: MutableList<Warehouse>?) : BaseQuickAdapter<Warehouse, BaseViewHolder>(R.layout.item_list_stock_init, data), LoadMoreModule {


    /**
     * 1 means fixed quantity, 0 or 2 mean by weight or plain, and any other value means package
     * only.
     */
    private var fixType = 0

    /**
     * The weight of one package, used only in mode 1 to derive the weight field.
     */
    private var fixWeight = 0.0

    private var fix: Boolean? = null

    var onTextChangeListener: OnTextChangeListener? = null

    /**
     * notifyDataSetChanged rebinds every row so all inputs switch mode together.
     */
    fun setFixType(fixType: Int) {
        this.fixType = fixType
        this.notifyDataSetChanged()
    }

    /**
     * Rebinding re-seeds the derived weight of each mode-1 row with the new per-package weight.
     */
    fun setFixWeight(fixWeight: Double) {
        this.fixWeight = fixWeight
        this.notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: Warehouse) {
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val etPackage = helper.getView<ExtendedEditText>(R.id.et_stock_num_init_item)
        val ilWeight = helper.getView<LinearLayout>(R.id.il_weight)
        val etWeight = helper.getView<EditText>(R.id.et_weight_item)
        val etPrice = helper.getView<EditText>(R.id.el_price_stock_init_item)
        // Fresh filters are created on every bind. Package accepts integers only, and one
        // two-digit floor filter instance is shared by weight and price in the row.
        val integerFilter = IntegerValueFilter()

        val floorValueFilter = FloorValueFilter().setDigits(2)

        etPackage.filters = arrayOf(integerFilter)
        etWeight.filters = arrayOf(floorValueFilter)
        etPrice.filters = arrayOf(floorValueFilter)
        tvName.text = item.name
        etWeight.hint = String.format("0.0%s", SystemSettingsUtils.getWeightUnit())

        when (fixType) {
            1 -> {// 定量
                etPackage.isEnabled = true
                etPackage.setBackgroundResource(R.drawable.shape_rectangle_fill_primary)
                etPackage.setHintTextColor(Color.parseColor("#eeeeee"))
                etPackage.setTextColor(Color.WHITE)
                // Listeners are cleared before a watcher is added so a recycled row does not keep
                // a watcher from its previous item.
                etPackage.clearTextChangedListeners()
                etPackage.addTextChangedListener(object : SimpleTextWatcher(){
                    override fun onTextChange(s: CharSequence?) {
                        // For example, typing 3 with fixWeight 2.5 writes 3 × 2.5 = 7.5, formatted
                        // to 2 digits, into the locked weight field.
                        etWeight.setText(NumberUtils.toString(NumberUtils.toInt(s) * fixWeight, 2))
                    }
                })
                ilWeight.visibility = View.VISIBLE
                etWeight.isEnabled = false
                etWeight.setHintTextColor(UiUtils.getColor(R.color.color_text_light))
                etWeight.setTextColor(UiUtils.getColor(R.color.color_text_dark))
                etPrice.hint = "0.0元/件"
                // The watcher fires only on later edits, so the weight is seeded once here from
                // the package field's current content.
                etWeight.setText(NumberUtils.toString(NumberUtils.toInt(etPackage) * fixWeight, 2))
            }
            // Mode 2 disables the package input and drops its background. Mode 0 keeps it
            // editable. In both modes weight stays editable and price is per weight unit.
            0, 2 -> {//论斤/普通
                if (fixType == 2) {
                    etPackage.isEnabled = false
                    etPackage.setBackgroundResource(0)
                    etPackage.setHintTextColor(UiUtils.getColor(R.color.color_text_light))
                    etPackage.setTextColor(UiUtils.getColor(R.color.color_text_dark))
                } else {
                    etPackage.isEnabled = true
                    etPackage.setBackgroundResource(R.drawable.shape_rectangle_fill_primary)
                    etPackage.setHintTextColor(Color.parseColor("#eeeeee"))
                    etPackage.setTextColor(Color.WHITE)
                }
                ilWeight.visibility = View.VISIBLE
                // Listeners are cleared here as well, so no derived-weight watcher from mode 1
                // survives on this row.
                etPackage.clearTextChangedListeners()
                etWeight.isEnabled = true
                etWeight.setHintTextColor(Color.parseColor("#eeeeee"))
                etWeight.setTextColor(Color.WHITE)
                etPrice.hint = String.format("0.0元/%s", SystemSettingsUtils.getWeightUnit())
            }
            else -> {
                etPackage.isEnabled = true
                etPackage.setBackgroundResource(R.drawable.shape_rectangle_fill_primary)
                etPackage.setHintTextColor(Color.parseColor("#eeeeee"))
                etPackage.setTextColor(Color.WHITE)
                // INVISIBLE keeps the weight area's space in the layout. The weight is also
                // emptied so no earlier value lingers.
                ilWeight.visibility = View.INVISIBLE
                etPackage.clearTextChangedListeners()
                etWeight.isEnabled = false
                etWeight.setText(null)
                etPrice.hint = "0.0元/件"
            }

        }
    }

    interface OnTextChangeListener {
        fun onTextChange()
    }
}
