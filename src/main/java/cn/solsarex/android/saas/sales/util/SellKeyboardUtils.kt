/*
 * Builds the numeric-keyboard popup used to enter count, weight, tare, unit price and commission
 * for one goods line, and shows a live total as the user types. Each showDialogForGoods overload
 * inflates a header layout, fills its fields from the given GoodsItem, hides rows that do not
 * apply to the goods type, and attaches one text watcher per field. Each watcher converts its
 * value, writes it into a working copy of the item, and rewrites the shared etTotalPrice field
 * from that copy. The shipper overload keeps its item, copy and views in this object's fields, so
 * setData and the unit chooser can change them while the popup is open. OK validates the remaining
 * stock across lines of the same batch before passing the values to the caller's listener.
 */
package cn.solsarex.android.saas.sales.util

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.ui.view.TouchLinearLayout
import cn.solsarex.android.saas.sales.ui.view.ViewUtils
import cn.solsarex.android.saas.sales.ui.view.keyboard.CustomKeyboard2
import cn.solsarex.android.saas.sales.ui.view.keyboard.CustomKeyboardViews
import cn.solsarex.android.saas.sales.ui.view.keyboard.PopupBuilders
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import com.afollestad.materialdialogs.MaterialDialog
import kotlin.math.abs
import me.grantland.widget.AutofitTextView

/**
 * As an object, every field below is process-wide state. It holds views and items from the most
 * recently opened popup until the next call replaces them.
 */
@SuppressLint("StaticFieldLeak")
object SellKeyboardUtils {

    /**
     * Item being edited by the shipper overload. setData writes the shipper's stock limits and
     * commission settings into it, and CountWatcher2 and WeightWatcher2 read those limits on every
     * keystroke.
     */
    var goodsItem: GoodsItem? = null
    /**
     * Working copy whose totalSaleAmount feeds etTotalPrice in the shipper overload. The first
     * overload uses its own local copy and does not touch this field.
     */
    var tempItem: GoodsItem? = null
    /**
     * Empty or null means no shipper has been chosen yet. Both the OK handler and the
     * commission-unit chooser refuse to continue in that case.
     */
    var owner_id: String? = ""
    /**
     * Holds "1", "2" or "3". The list chooser stores position + 1, so 1 is per weight unit, 2 is
     * per package or piece, and 3 is a percentage.
     */
    var custom_commission_unit: String? = ""
    var custom_commission: String? = ""
    var owner_name: String? = ""
    /**
     * Suggested price as setData last showed it, halved when weights are entered in jin.
     */
    var suggest_prices: String? = ""
    /**
     * Rounding settings. A rounded total is computed only when all three of these are non-null.
     */
    var rounding_type: String? = null
    var rounding_method: String? = null
    var precision: String? = null


    /**
     * View references that only the shipper overload sets. setData dereferences btnShipper,
     * etPrice and etCommission with !!, so it must run after that overload has opened a popup.
     */
    var btnShipper: TextView? = null
    var btnCommissionCompany: TextView? = null
    /**
     * Every watcher writes its total through this field. Whichever popup assigned it last is the
     * one that receives the updates.
     */
    var etTotalPrice: EditText? = null
    var etPrice: EditText? = null
    var etCommission: EditText? = null
    var tvCommissionUnit: TextView? = null

    /**
     * Must be called before a popup opens for its rounding to affect the initial total. After
     * that, the watchers compute totals with the plain totalSaleAmount.
     */
    fun setCountParam(rounding_type: String?, rounding_method: String?, precision: String?) {
        this.rounding_type = rounding_type
        this.rounding_method = rounding_method
        this.precision = precision
    }


    /**
     * Opens the popup for an existing line. When isSell is false, only count and weight stay
     * visible. The watchers write into a local copy of item, and the caps on count and weight are
     * computed once, when the popup opens. The returned Dialog reports dismissal to
     * onGoodsKeyClickListener.
     */
    @SuppressLint("SetTextI18n")
    fun showDialogForGoods(context: Context, isSell: Boolean, item: GoodsItem, itemList: ArrayList<GoodsItem>, onGoodsKeyClickListener: OnGoodsKeyClickListener): Dialog {
        /** 获取参数key相关 */

        val tempItem = GoodsItem()
        // The watchers write only into this copy, and item is read but never written here. If OK
        // is never pressed, the caller's item keeps its old values.
        BeanUtils.copyProperties(item, tempItem)
        // The || short-circuits, so ifFixed is dereferenced with !! only when isFixed is false. A
        // null ifFixed there throws.
        val customHeaderLayoutId = if (item.isFixed || TransformUtil.isFixedMultiUnit(item.ifFixed!!)) {
            R.layout.layout_custom_keyboard_header_sell_fixed
        } else {
            R.layout.layout_custom_keyboard_header_sell

        }
        val headerView = View.inflate(context, customHeaderLayoutId, null)
        val tvFixTag: RoundTextView = headerView.findViewById(R.id.tv_fix_tag)
        val imgAgent: ImageView = headerView.findViewById(R.id.img_agent)
        val tvGoodsName: TextView = headerView.findViewById(R.id.tv_goods_name)
        val tvBatch: TextView = headerView.findViewById(R.id.tv_batch)

        val vgCount: TouchLinearLayout = headerView.findViewById(R.id.vg_count)
        val etCount: EditText = headerView.findViewById(R.id.et_count)
        val tvNumberUnit: TextView = headerView.findViewById(R.id.tv_number_unit)

        val vgWeight: TouchLinearLayout = headerView.findViewById(R.id.vg_weight)
        val etWeight: EditText = headerView.findViewById(R.id.et_weight)
        val tvWeightUnit: TextView = headerView.findViewById(R.id.tv_weight_unit)

        //皮重
        val vgTare: TouchLinearLayout = headerView.findViewById(R.id.vg_tare)
        val etTare: EditText = headerView.findViewById(R.id.et_tare)
        val tvTareUnit: TextView = headerView.findViewById(R.id.tv_tare_unit)

        //单价
        val vgPrice: TouchLinearLayout = headerView.findViewById(R.id.vg_price)
        val etPrice: EditText = headerView.findViewById(R.id.et_price)
        val tvPriceUnit: TextView = headerView.findViewById(R.id.tv_price_unit)

        //佣金
        val vgCommission: TouchLinearLayout = headerView.findViewById(R.id.vg_commission)
        val etCommission: EditText = headerView.findViewById(R.id.et_commission)
        val tvCommissionUnit: TextView = headerView.findViewById(R.id.tv_commission_unit)

        //额
        val vgTotalPrice: TouchLinearLayout = headerView.findViewById(R.id.vg_total_price)
        // Assigned to the shared field rather than a local, because the watcher classes write the
        // total through SellKeyboardUtils.etTotalPrice.
        etTotalPrice = headerView.findViewById(R.id.et_total_price)

        val atvTotalPrice: AutofitTextView = headerView.findViewById(R.id.atv)

        GoodUtil.setGoodFix(context, item.ifFixed, tvFixTag)
        //显示是否代卖
        imgAgent.visibility = if (item.isAgent) View.VISIBLE else View.GONE
        tvGoodsName.text = item.name?.trim()

        if (item.isAgent) {
            // The batch label is hidden only when the number is exactly the empty string. A null
            // number still shows the label, with "null" as its text.
            if ("" == item.container_no) {
                tvBatch.visibility = View.GONE
            } else {
                tvBatch.visibility = View.VISIBLE
            }
            tvBatch.text = String.format("代卖批次：%s", item.container_no)
        } else {
            if ("" == item.batch_number) {
                tvBatch.visibility = View.GONE
            } else {
                tvBatch.visibility = View.VISIBLE
            }
            tvBatch.text = String.format("自营批次：%s", item.batch_number)
        }
        /** 计算参数 */

        if (NumberUtils.toDouble(item.packageValue) > 0) {
            etCount.setText(NumberUtils.toString(item.packageValue, 0))
        }
        val countFilters = arrayOfNulls<InputFilter>(1)
        countFilters[0] = IntegerValueFilter()
        // Filters are installed after the preset text, so the preset does not pass through them.
        etCount.filters = countFilters

        if (NumberUtils.toDouble(item.weightWithUnit) > 0) {
            etWeight.setText(NumberUtils.toString(item.weightWithUnit, Constant.DEFAULT_SCALE))
        }
        val filters = arrayOfNulls<InputFilter>(1)
        filters[0] = FloorValueFilter().setDigits(3)
        etWeight.filters = filters
        tvWeightUnit.text = SystemSettingsUtils.getWeightUnit()

        if (StringUtils.isNotBlank(item.tareWithUnit)) {
            etTare.setText(NumberUtils.toString(item.tareWithUnit, Constant.DEFAULT_SCALE))
        }
        if (isSell) {
            //散装商品不显示件数
            if (TransformUtil.isBulk(item.ifFixed)) {
                vgCount.visibility = View.GONE
                etCount.visibility = View.GONE
            }
            //佣金开关
            val isCommission = SalesSettingsUtils.isOpenCommission && (item.isAgent || SystemSettingsUtils.isOpenCommission() && !item.isAgent)
            vgCommission.visibility = if (isCommission) View.VISIBLE else View.GONE
            etCommission.visibility = if (isCommission) View.VISIBLE else View.GONE
            //fixed为标品，FixedMultiUnit为标品散卖、不显示皮重
            val isFix = item.isFixed or TransformUtil.isFixedMultiUnit(item.ifFixed!!)
            vgTare.visibility = if (isFix) View.GONE else View.VISIBLE
            etTare.visibility = if (isFix) View.GONE else View.VISIBLE
        } else {
            //散装商品不显示件数
            if (TransformUtil.isBulk(item.ifFixed)) {
                vgCount.visibility = View.GONE
                etCount.visibility = View.GONE
            }
            vgTare.visibility = View.GONE
            etTare.visibility = View.GONE
            vgCommission.visibility = View.GONE
            etCommission.visibility = View.GONE
            vgPrice.visibility = View.GONE
            etPrice.visibility = View.GONE
            vgTotalPrice.visibility = View.GONE
        }

        val tareFilters = arrayOfNulls<InputFilter>(1)
        tareFilters[0] = FloorValueFilter().setDigits(3)
        etTare.filters = tareFilters
        tvTareUnit.text = SystemSettingsUtils.getWeightUnit()

        // Picks the preset price. A positive priceWithUnit wins: fixed kinds show the raw price,
        // and others show priceWithUnit at the default scale. Otherwise a positive suggested price
        // is used and also copied into tempItem.price. Otherwise the field shows "0.0".
        val price = if (NumberUtils.toDouble(item.priceWithUnit) > 0) {
            if (TransformUtil.isFixedMultiUnit(item.ifFixed!!) || item.isFixed) {
                item.price!!
            } else {
                NumberUtils.toString(item.priceWithUnit, Constant.DEFAULT_SCALE)
            }
        } else if (NumberUtils.toDouble(item.suggestPriceWithUnit) > 0) {
            // Only in the suggested-price case is the copy's price overwritten. This keeps the
            // initial total consistent with what the field shows.
            item.let { tempItem.price = it.suggest_price }
            if (TransformUtil.isFixedMultiUnit(item.ifFixed!!) || item.isFixed) {
                item.suggest_price
            } else {
                NumberUtils.toString(item.suggestPriceWithUnit, Constant.DEFAULT_SCALE)
            }

        } else {
            "0.0"
        }
        etPrice.setText(price)

        val priceFilters = arrayOfNulls<InputFilter>(1)
        priceFilters[0] = FloorValueFilter().setDigits(3)

        etPrice.filters = priceFilters

        // Decides the count label and the unit after "元/" in the price label. Fixed multi-unit
        // goods use 件 for both. Bulk goods price by the weight unit. Fixed goods use the package
        // unit name for both. Any other type counts in the package unit but prices by weight.
        var numberUnit = "件"

        //可能是展示单位，也可能是单位，要根据展示单位和换算单位切换
        val weightUnit: String = if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
            numberUnit = "件"
            numberUnit
        } else if (TransformUtil.isBulk(item.ifFixed)) {
            SystemSettingsUtils.getWeightUnit()
        } else if (TransformUtil.isFixed(item.ifFixed)) {
            numberUnit = item.package_unit_name ?: ""
            numberUnit
        } else {
            numberUnit = item.package_unit_name ?: ""
            SystemSettingsUtils.getWeightUnit()
        }


        tvNumberUnit.text = numberUnit
        tvPriceUnit.text = "元/$weightUnit"

        val commissionUnit: String
        // Agent goods take their unit from custom_commission_unit. For example, "3" gives "%", and
        // any unknown code gives an empty label. Own stock is charged per package unit for fixed
        // or calibration goods, and per 件 otherwise.
        if (item.isAgent) {
            when (item.custom_commission_unit) {
                "1" -> commissionUnit = if (SystemSettingsUtils.isOpenKg()) "元/公斤" else "元/斤"
                "2" -> commissionUnit = "元/" + UnitUtils.getFixedUnitSting(item.ifFixed, item.package_unit_name)
                "3" -> commissionUnit = "%"
                else -> commissionUnit = ""
            }
        } else if (TransformUtil.isFixed(item.ifFixed) || TransformUtil.isCalibration(item.ifFixed)) {
            commissionUnit = "元/" + item.package_unit_name
        } else {
            commissionUnit = "元/件"
        }

        tvCommissionUnit.text = commissionUnit

        if (NumberUtils.toDouble(item.commissionWithUnit) > 0) {
            etCommission.setText(NumberUtils.toString(item.commissionWithUnit, Constant.DEFAULT_SCALE))
        }
        val commissionFilters = arrayOfNulls<InputFilter>(1)
        commissionFilters[0] = FloorValueFilter().setDigits(3)
        etCommission.filters = commissionFilters
        // Remaining count cap for this batch and product, computed once. Edits made to other lines
        // while this popup is open do not change it.
        val fixMultiMaxPrice = getMaxCount(item, itemList)
        /** 监听 */
        //MAX minus other


        etCount.addTextChangedListener(CountWatcher(tempItem, fixMultiMaxPrice, numberUnit, etCount, vgCount)
        )
        val maxWeight = getMaxWeight(item, itemList)
        //按斤输入时重量上限翻倍
        val weightLimit = if (!SystemSettingsUtils.isOpenKg()) maxWeight * 2 else maxWeight
        etWeight.addTextChangedListener(WeightWatcher(weightLimit, tempItem, etWeight, vgWeight))
        etTare.addTextChangedListener(TareWatcher(tempItem, etTare, vgTare))
        etPrice.addTextChangedListener(PriceWatcher(item, tempItem, etPrice, vgPrice))
        // The commission field is passed twice: once as the value source and once as the field the
        // base class edits.
        etCommission.addTextChangedListener(CommissionWatcher(etCommission, item, tempItem, etCommission, vgCommission))

        // Mirrors the total into the autofit label, which shrinks long amounts to fit.
        etTotalPrice?.addTextChangedListener(object : SimpleTextWatcher(etTotalPrice, vgTotalPrice) {
            override fun onTextChange(s: CharSequence) {
                atvTotalPrice.text = s.toString()
            }
        })
        val roundingType = rounding_type
        val roundingMethod = rounding_method
        val precision = precision

        // The initial total is rounded only when setCountParam has supplied all three settings.
        // Otherwise it uses the unrounded totalSaleAmount, with 2 decimals in both cases.
        if (roundingType == null || roundingMethod == null || precision == null) {
            etTotalPrice?.setText(NumberUtils.toString(tempItem.totalSaleAmount, 2))
        } else {
            etTotalPrice?.setText(NumberUtils.toString(tempItem.getTotalSaleAmount(roundingType, roundingMethod, precision), 2))
        }
        // Every input row gets a touch handler that knows all rows, so selecting one row can clear
        // the highlight on the others.
        val list = ViewUtils.findViews(headerView, TouchLinearLayout::class.java)
        for (view in list) {
            view
                    .setOnTouchListener(InputBoxTouchListener(view, list))
        }

        val popupDialog = showDialog(
                headerView, DialogKeyClick(etCount, etWeight, etTare, etPrice, etCommission, fixMultiMaxPrice, numberUnit, weightLimit, onGoodsKeyClickListener, list))
        // Dismissal by any means, OK included, reaches the caller's onDismiss.
        popupDialog.setOnDismissListener(DialogInterface.OnDismissListener { onGoodsKeyClickListener.onDismiss() })
        return popupDialog
    }

    /**
     * Highlights the touched input row. On ACTION_DOWN, and again on ACTION_UP when the finger has
     * not moved far horizontally, it resets every row to normal and selects currentView.
     */
    private class InputBoxTouchListener(private var currentView: View?, private val views: MutableList<TouchLinearLayout>) : View.OnTouchListener {
        private var startX: Float = 0.toFloat()
        private var startY: Float = 0.toFloat()

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {

                    startX = event.x
                    startY = event.y

                    for (view in views) {
                        view.setNormal()
                    }
                    // currentView is cast to TouchLinearLayout. The call site always passes a row
                    // from the findViews list.
                    currentView?.let {
                        it as TouchLinearLayout
                        it.setSelect()

                        Log.e("InputBoxTouchListener", "setSelect" + currentView?.id)

                    }
                }
                MotionEvent.ACTION_MOVE -> {

                }
                MotionEvent.ACTION_UP -> {
                    val endX = event.x
                    val endY = event.y
                    // Only horizontal travel is checked against CLICK_CUT. A mostly vertical drag
                    // still counts as a tap.
                    if (abs(endX - startX) < Constant.CLICK_CUT) {
                        for (view in views) {
                            view.setNormal()
                        }
                        currentView?.let {
                            it as TouchLinearLayout
                            it.setSelect()
                            Log.e("InputBoxTouchListener", "setSelect" + currentView?.id)
                        }
                    }
                }
            }
            // Returning true consumes every event, so the row's own click and long-click handling
            // never runs.
            return true
        }
    }

    /**
     * Warns when the typed count exceeds the cap but still stores it, so the total follows the
     * typed value. Only onOkClick actually blocks an over-limit count.
     */
    private class CountWatcher(private val tempItem: GoodsItem, private val maxCount: Double, private val numberUnit: String, editText: EditText, vg: TouchLinearLayout) : SimpleTextWatcher(editText, vg) {
        override fun onTextChange(s: CharSequence) {
            if (NumberUtils.toInt(s) > maxCount) {
                SellKeyboardUtils.show("最多可售" + NumberUtils.toString(maxCount, 0) + numberUnit)
            }
            tempItem.packageValue = s.toString()
            SellKeyboardUtils.etTotalPrice?.setText(NumberUtils.toString(tempItem.totalSaleAmount, 2))
        }
    }

    /**
     * maxWeight here is already in display units. The check runs before the jin-to-kg halving, so
     * 50 typed in jin mode is compared as 50 and stored as 25.0.
     */
    private class WeightWatcher(private val maxWeight: Double, private val tempItem: GoodsItem, editText: EditText, vg: TouchLinearLayout) : SimpleTextWatcher(editText, vg) {
        override fun onTextChange(s: CharSequence) {
            var weight = NumberUtils.toDouble(s)
            if (weight > maxWeight) {
                SellKeyboardUtils.show("最多可售" + NumberUtils.toString(maxWeight, 2) + SystemSettingsUtils.getWeightUnit())
            }
            //按斤输入时换算为公斤
            if (!SystemSettingsUtils.isOpenKg()) {
                weight /= 2
            }
            tempItem.weight = weight.toString()
            SellKeyboardUtils.etTotalPrice?.setText(NumberUtils.toString(tempItem.totalSaleAmount, 2))
        }
    }

    /**
     * Tare is stored halved in jin mode. For example, 2 jin becomes "1.0".
     */
    private class TareWatcher(private val tempItem: GoodsItem, editText: EditText, vg: TouchLinearLayout) : SimpleTextWatcher(editText, vg) {
        override fun onTextChange(s: CharSequence) {
            var tare = NumberUtils.toDouble(s)
            //按斤输入时换算为公斤
            if (!SystemSettingsUtils.isOpenKg()) {
                tare /= 2
            }
            tempItem.tare = tare.toString()
            SellKeyboardUtils.etTotalPrice?.setText(NumberUtils.toString(tempItem.totalSaleAmount, 2))
        }
    }

    /**
     * For non-fixed goods in jin mode, the typed per-jin price is doubled into a per-kg price. For
     * example, 3 becomes "6.0". Fixed goods keep the typed price.
     */
    private class PriceWatcher(private val item: GoodsItem, private val tempItem: GoodsItem, editText: EditText, vg: TouchLinearLayout) : SimpleTextWatcher(editText, vg) {
        override fun onTextChange(s: CharSequence) {
            var price = NumberUtils.toDouble(s)
            //按斤输入时换算为公斤单价
            if (!item.isFixed && !SystemSettingsUtils.isOpenKg()) {
                price *= 2.0
            }
            tempItem.price = price.toString()
            SellKeyboardUtils.etTotalPrice?.setText(NumberUtils.toString(tempItem.totalSaleAmount, 2))
        }
    }

    /**
     * Reads the commission field's current text rather than s. Doubling applies only to agent
     * goods whose unit code is "1" in jin mode. For example, 0.5 per jin becomes 1.0 per kg.
     */
    private class CommissionWatcher(private val etCommission: EditText, private val item: GoodsItem, private val tempItem: GoodsItem, editText: EditText, vg: TouchLinearLayout) : SimpleTextWatcher(editText, vg) {
        override fun onTextChange(s: CharSequence) {
            var commission = NumberUtils.toDouble(etCommission)
            // 代卖且自定义单位为元/公斤时，按斤输入需换算
            if (!SystemSettingsUtils.isOpenKg() && item.isAgent && item.custom_commission_unit == "1") {
                commission *= 2
            }
            tempItem.commission = commission
            SellKeyboardUtils.etTotalPrice?.setText(NumberUtils.toString(tempItem.totalSaleAmount, 2))
        }
    }

    /**
     * OK and focus handling for the first overload. Both limits arrive precomputed and fixed for
     * the life of the popup.
     */
    private class DialogKeyClick(private val etCount: EditText, private val etWeight: EditText, private val etTare: EditText, private val etPrice: EditText, private val etCommission: EditText, private val maxCount: Double, private val numberUnit: String, private val maxWeight: Double, private val onGoodsKeyClickListener: OnGoodsKeyClickListener, private val views: List<TouchLinearLayout>) : OnInnerKeyClick {

        override fun onDismiss() {
            onGoodsKeyClickListener.onDismiss()
        }

        /**
         * Validates both caps in display units and returns early with a toast, leaving the popup
         * open. On success, it passes the values as typed in the fields (weight, tare, price and
         * commission are not converted) plus the shown total, then dismisses the popup.
         */
        override fun onOkClick(parent: CustomKeyboardViews, dialog: Dialog) {
            val count = NumberUtils.toInt(etCount.text)
            val weight = NumberUtils.toDouble(etWeight)
            if (count > maxCount) {
                SellKeyboardUtils.show("最多可售" + NumberUtils.toString(maxCount, 0) + numberUnit)
                return
            }
            if (weight > maxWeight) {
                SellKeyboardUtils.show("最多可售" + NumberUtils.toString(maxWeight, 2) + SystemSettingsUtils.getWeightUnit())
                return
            }
            onGoodsKeyClickListener.onOkClick(count, weight, NumberUtils.toDouble(etTare), NumberUtils.toDouble(etPrice),
                    NumberUtils.toDouble(etCommission), NumberUtils.toDouble(SellKeyboardUtils.etTotalPrice?.text))
            dialog.dismiss()
        }

        /**
         * Called when keyboard focus moves to another field. It clears all row highlights and
         * highlights the row that contains the newly focused field.
         */
        override fun setOnFocusChangeListener(root: CustomKeyboardViews, current: EditText) {
            for (view in views) {
                view.setNormal()
            }
            SellKeyboardUtils.getETContainer(current).setSelect()
        }
    }

    /**
     * Gives v focus, moves the cursor to the end, and attaches the keyboard view to v.
     */
    internal fun requestFocus(v: EditText, parent: CustomKeyboardViews) {
        v.requestFocus()
        v.setSelection(v.text.length)
        parent.attachTo(v)
    }

    /**
     * Limit warnings are shown as a red custom toast.
     */
    internal fun show(s: String) {
        ToastUtils.setCustomToast(s, "#ff0000")
    }

    /**
     * Assumes each EditText sits exactly two levels below its TouchLinearLayout row. Any other
     * nesting fails the cast at runtime.
     */
    internal fun getETContainer(view: View): TouchLinearLayout {
        return view.parent.parent as TouchLinearLayout
    }

    /**
     * Remaining count = the item's maxPackageValue minus the counts of the other lines with the
     * same batch and product. For example, 10 available with another line holding 3 gives 7. The
     * !== identity check keeps the item's own line from subtracting itself.
     */
    internal fun getMaxCount(item: GoodsItem, itemList: ArrayList<GoodsItem>): Double {
        var flag = item.maxPackageValue
        val list = getSameItemList(item, itemList)
        for (item2 in list) {
            if (item2 !== item) {
                flag -= NumberUtils.toInt(item2.packageValue)
            }
        }
        return flag
    }

    internal fun getMaxWeight(item: GoodsItem, itemList: ArrayList<GoodsItem>): Double {
        var flag = item.maxWeight
        val list = getSameItemList(item, itemList)
        for (item2 in list) {
            if (item2 !== item) {
                flag -= NumberUtils.toDouble(item2.weight)
            }
        }
        return flag
    }

    /**
     * Groups lines by source. Agent lines match on container_no and product_id, and own-stock
     * lines on batch_number and product_id. An agent line never matches an own-stock line. The
     * item itself is included when it is in the list.
     */
    private fun getSameItemList(item: GoodsItem, salesOrderItemList: ArrayList<GoodsItem>): ArrayList<GoodsItem> {
        val list = ArrayList<GoodsItem>()
        salesOrderItemList.forEach { info ->
            if (info.isAgent && item.isAgent) {
                if (info.container_no == item.container_no && info.product_id == item.product_id) {
                    list.add(info)
                }
            } else if (!info.isAgent && !item.isAgent) {
                if (info.batch_number == item.batch_number && info.product_id == item.product_id) {
                    list.add(info)
                }
            }
        }
        return list
    }

    /**
     * Adapts OnInnerKeyClick to the popup builder. Only the focus and OK callbacks are wired here.
     * Dismissal is handled by the listener each overload sets on the returned Dialog.
     */
    private fun showDialog(view: View, onInnerKeyClick: OnInnerKeyClick): Dialog {
        return CustomKeyboard2.popup()
                .setOnFocusChangeListener(PopupBuilders.OnFocusChangeListener { root, current -> onInnerKeyClick.setOnFocusChangeListener(root, current) })
                .setOnOkClickListener(PopupBuilders.OnOkClickListener { parent, dialog -> onInnerKeyClick.onOkClick(parent, dialog) })
                .show(view)
    }

    /**
     * Applies a chosen shipper to the open shipper popup. It updates the shared item's stock
     * limits and commission settings, the price (only when none is set), the commission field and
     * unit labels, then recomputes the total. It must follow the shipper overload, since several
     * fields are dereferenced with !!.
     */
    fun setData(shipper: String?, shipperId: String?, weight: String?, packageValue: String?, custom_commission_unit: String?, custom_commission: String?, suggest_price: String?, ifFixed: String?, packageUnitName: String?) {
        btnShipper!!.text = "货主:$shipper"

        this.owner_id = shipperId
        this.owner_name = shipper
        // The watchers call getMaxWeight and getMaxCount on every keystroke, so these new limits
        // apply from the next edit onward.
        SellKeyboardUtils.goodsItem!!.maxWeight = NumberUtils.toDouble(weight)
        SellKeyboardUtils.goodsItem!!.maxPackageValue = NumberUtils.toDouble(packageValue)
        SellKeyboardUtils.goodsItem!!.custom_commission_unit = custom_commission_unit
        SellKeyboardUtils.goodsItem!!.custom_commission = custom_commission

        this.custom_commission_unit = custom_commission_unit
        this.custom_commission = custom_commission
        // Fills the price only while the copy's price is 0. In jin mode the field shows half the
        // per-kg suggestion. For example, 8 shows 4.0, while tempItem.price keeps 8.0. This line
        // runs after setText, whose watcher also writes a price.
        if (NumberUtils.toDouble(tempItem?.price) == 0.0) {
            if (SystemSettingsUtils.isOpenKg()) {
                suggest_prices = suggest_price
                etPrice!!.setText(suggest_price.toString())
                tempItem!!.price = suggest_price
            } else {
                suggest_prices = (NumberUtils.toDouble(suggest_price.toString()) / 2).toString()
                etPrice!!.setText((NumberUtils.toDouble(suggest_price.toString()) / 2).toString())
                tempItem!!.price = NumberUtils.toDouble(suggest_price.toString()).toString()
            }
        }
        // Only unit "1" is halved for jin display. Per-package and percentage commissions are
        // shown as given.
        if (SystemSettingsUtils.isOpenKg()) {
            etCommission!!.setText(custom_commission.toString())
        } else if ("1" == custom_commission_unit) {
            //自定义的佣金单位 恒为元/公斤，非公斤转换
            etCommission!!.setText((NumberUtils.toDouble(custom_commission.toString()) / 2).toString())
        } else {
            etCommission!!.setText(custom_commission.toString())
        }

        tempItem!!.custom_commission_unit = custom_commission_unit

        // The button text follows the unit code. Any code other than "1", "2" or "3" leaves the
        // previous text.
        when (custom_commission_unit) {
            "1" -> {
                if (SystemSettingsUtils.isOpenKg()) {
                    btnCommissionCompany?.setText("佣金单位：公斤")
                } else {
                    btnCommissionCompany?.setText("佣金单位：斤")
                }
            }
            "2" -> {
                if (TransformUtil.isFixed(ifFixed) || TransformUtil.isCalibration(ifFixed)) {
                    btnCommissionCompany?.setText("佣金单位：$packageUnitName")
                } else {
                    btnCommissionCompany?.setText("佣金单位：件")
                }
            }

            "3" -> {
                btnCommissionCompany?.setText("佣金单位：%")
            }
        }
        // Agent goods label the commission field by unit code. Own stock labels it per package
        // unit for fixed or calibration goods, and per 件 otherwise.
        val isOpen = goodsItem!!.isAgent
        if (isOpen) {
            when (custom_commission_unit) {
                "1" -> {
                    if (SystemSettingsUtils.isOpenKg()) {
                        tvCommissionUnit?.setText("元/公斤")
                    } else {
                        tvCommissionUnit?.setText("元/斤")
                    }
                }
                "2" -> {
                    if (TransformUtil.isFixed(ifFixed) || TransformUtil.isCalibration(ifFixed)) {
                        tvCommissionUnit?.setText("元/$packageUnitName")
                    } else {
                        tvCommissionUnit?.setText("元/件")

                    }
                }
                "3" -> {
                    tvCommissionUnit?.setText("%")
                }

            }

        } else {
            if (TransformUtil.isFixed(ifFixed) || TransformUtil.isCalibration(ifFixed)) {
                tvCommissionUnit?.setText("元/$packageUnitName")
            } else {
                tvCommissionUnit?.setText("元/件")
            }
        }
        // Same rounding rule as at popup creation: the rounded total is used only when all three
        // settings are present.
        val roundingType = rounding_type
        val roundingMethod = rounding_method
        val precision = precision

        if (roundingType == null || roundingMethod == null || precision == null) {
            this.etTotalPrice?.setText(NumberUtils.toString(tempItem?.totalSaleAmount, 2))
        } else {
            this.etTotalPrice?.setText(NumberUtils.toString(tempItem?.getTotalSaleAmount(roundingType, roundingMethod, precision), 2))
        }
    }


    /**
     * Opens the popup for a line that needs a shipper. It resets the shared item, copy and views,
     * adds the shipper and commission-unit buttons, and uses watchers that read the shared state
     * on each keystroke. OK requires a shipper and rechecks the caps at that moment.
     */
    @SuppressLint("SetTextI18n")
    fun showDialogForGoods(context: Context, item: GoodsItem, itemList: ArrayList<GoodsItem>, onGoodsKeyClickListener: OnGoodsKeyClickListener, shipper: String?): Dialog {
        /** 获取参数key相关 */

        SellKeyboardUtils.tempItem = GoodsItem()
        SellKeyboardUtils.goodsItem = item
        owner_id = SellKeyboardUtils.goodsItem?.owner_id
        owner_name = SellKeyboardUtils.goodsItem?.owner_name
        custom_commission = SellKeyboardUtils.goodsItem?.custom_commission
        custom_commission_unit = SellKeyboardUtils.goodsItem?.custom_commission_unit

        BeanUtils.copyProperties(SellKeyboardUtils.goodsItem, SellKeyboardUtils.tempItem)
        // fixed_weight is copied again after copyProperties, so the copy is sure to carry it.
        SellKeyboardUtils.tempItem?.fixed_weight = SellKeyboardUtils.goodsItem?.fixed_weight
        // Unlike the first overload, only isFixed selects the fixed header here. Fixed multi-unit
        // goods get the standard header.
        val customHeaderLayoutId = if (TransformUtil.isFixed(SellKeyboardUtils.goodsItem?.ifFixed)) {
            R.layout.layout_custom_keyboard_header_sell_fixed
        } else {
            R.layout.layout_custom_keyboard_header_sell
        }
        val headerView = View.inflate(context, customHeaderLayoutId, null)
        val tvFixTag: RoundTextView = headerView.findViewById(R.id.tv_fix_tag)
        val imgAgent: ImageView = headerView.findViewById(R.id.img_agent)
        val tvGoodsName: TextView = headerView.findViewById(R.id.tv_goods_name)
        val tvBatch: TextView = headerView.findViewById(R.id.tv_batch)

        val vgCount: TouchLinearLayout = headerView.findViewById(R.id.vg_count)
        val etCount: EditText = headerView.findViewById(R.id.et_count)
        val tvNumberUnit: TextView = headerView.findViewById(R.id.tv_number_unit)

        val vgWeight: TouchLinearLayout = headerView.findViewById(R.id.vg_weight)
        val etWeight: EditText = headerView.findViewById(R.id.et_weight)
        val tvWeightUnit: TextView = headerView.findViewById(R.id.tv_weight_unit)

        //皮重
        val vgTare: TouchLinearLayout = headerView.findViewById(R.id.vg_tare)
        val etTare: EditText = headerView.findViewById(R.id.et_tare)
        val tvTareUnit: TextView = headerView.findViewById(R.id.tv_tare_unit)

        //单价
        val vgPrice: TouchLinearLayout = headerView.findViewById(R.id.vg_price)
        etPrice = headerView.findViewById(R.id.et_price)
        val tvPriceUnit: TextView = headerView.findViewById(R.id.tv_price_unit)

        //佣金
        val vgCommission: TouchLinearLayout = headerView.findViewById(R.id.vg_commission)
        etCommission = headerView.findViewById(R.id.et_commission)
        tvCommissionUnit = headerView.findViewById(R.id.tv_commission_unit)
        //额
        val vgTotalPrice: TouchLinearLayout = headerView.findViewById(R.id.vg_total_price)
        etTotalPrice = headerView.findViewById(R.id.et_total_price)

        btnShipper = headerView.findViewById(R.id.btn_shipper)
        btnCommissionCompany = headerView.findViewById(R.id.btn_commission_company)
        vgCount.visibility = if (TransformUtil.isBulk(SellKeyboardUtils.goodsItem?.ifFixed)) {
            View.GONE
        } else {
            View.VISIBLE
        }
        btnShipper?.visibility = View.VISIBLE
        btnCommissionCompany?.visibility = View.VISIBLE

        tvBatch.visibility = View.GONE
        // Only an exact empty string shows the prompt to choose a shipper. Anything else is
        // formatted into the label.
        if ("" != shipper) {
            btnShipper?.text = String.format("货主：%s", shipper)
        } else {
            btnShipper?.text = "请选择货主"
        }

        val btnShipperClickListener = ShipperClickListener(context)
        btnShipper?.setOnClickListener(btnShipperClickListener)

        // The list order must match the unit codes: weight unit is 1, package or piece is 2, and
        // percentage is 3.
        val unitList = ArrayList<String>()
        if (SystemSettingsUtils.isOpenKg()) {
            unitList.add("公斤")
        } else {
            unitList.add("斤")
        }
        if (TransformUtil.isFixed(SellKeyboardUtils.goodsItem?.ifFixed) || TransformUtil.isCalibration(SellKeyboardUtils.goodsItem?.ifFixed)) {
            unitList.add(SellKeyboardUtils.goodsItem?.package_unit_name ?: "件")
        } else {
            unitList.add("件")
        }
        unitList.add("百分比")
        // The preselected index is the stored code minus 1. For example, "2" preselects the
        // package entry at index 1.
        btnCommissionCompany?.setOnClickListener { showCategoryListDialog(context, unitList, NumberUtils.toInt(custom_commission_unit) - 1) }

        val ATVTotalPrice: AutofitTextView = headerView.findViewById(R.id.atv)

        GoodUtil.setGoodFix(context, SellKeyboardUtils.goodsItem?.ifFixed, tvFixTag)
        //显示是否代卖
        imgAgent.visibility = if (SellKeyboardUtils.goodsItem?.isAgent == true) View.VISIBLE else View.GONE
        tvGoodsName.text = SellKeyboardUtils.goodsItem?.name?.trim()

        if (SellKeyboardUtils.goodsItem?.isAgent == true) {
            if ("" == SellKeyboardUtils.goodsItem?.container_no) {
                tvBatch.visibility = View.GONE
            } else {
                tvBatch.visibility = View.VISIBLE
            }
            tvBatch.text = String.format("代卖批次：%s", SellKeyboardUtils.goodsItem?.container_no)
        } else {
            if ("" == SellKeyboardUtils.goodsItem?.batch_number) {
                tvBatch.visibility = View.GONE
            } else {
                tvBatch.visibility = View.VISIBLE
            }
            tvBatch.text = String.format("自营批次：%s", SellKeyboardUtils.goodsItem?.batch_number)
        }
        /** 计算参数 */

        if (NumberUtils.toDouble(SellKeyboardUtils.goodsItem?.packageValue) > 0) {
            etCount.setText(NumberUtils.toString(SellKeyboardUtils.goodsItem?.packageValue, 0))
        }
        val countFilters = arrayOfNulls<InputFilter>(1)
        countFilters[0] = IntegerValueFilter()
        etCount.filters = countFilters

        if (NumberUtils.toDouble(SellKeyboardUtils.goodsItem?.weightWithUnit) > 0) {
            etWeight.setText(NumberUtils.toString(SellKeyboardUtils.goodsItem?.weightWithUnit, Constant.DEFAULT_SCALE))
        }
        val filters = arrayOfNulls<InputFilter>(1)
        filters[0] = FloorValueFilter().setDigits(3)
        etWeight.filters = filters
        tvWeightUnit.text = SystemSettingsUtils.getWeightUnit()

        if (StringUtils.isNotBlank(SellKeyboardUtils.goodsItem?.tareWithUnit)) {
            etTare.setText(NumberUtils.toString(SellKeyboardUtils.goodsItem?.tareWithUnit, Constant.DEFAULT_SCALE))
        }
        tvTareUnit.text = SystemSettingsUtils.getWeightUnit()

        // No fallback value is set. When neither price is positive, the field keeps the layout's
        // own text.
        if (NumberUtils.toDouble(SellKeyboardUtils.goodsItem!!.priceWithUnit) > 0) {
            etPrice!!.setText(NumberUtils.toString(SellKeyboardUtils.goodsItem!!.priceWithUnit, Constant.DEFAULT_SCALE))
        } else if (NumberUtils.toDouble(SellKeyboardUtils.goodsItem!!.suggestPriceWithUnit) > 0) {
            SellKeyboardUtils.tempItem!!.price = SellKeyboardUtils.goodsItem!!.suggest_price
            etPrice!!.setText(NumberUtils.toString(SellKeyboardUtils.goodsItem!!.suggestPriceWithUnit, Constant.DEFAULT_SCALE))
        }
        val priceFilters = arrayOfNulls<InputFilter>(1)
        priceFilters[0] = FloorValueFilter().setDigits(3)
        etPrice?.filters = priceFilters

        // Same unit table as the first overload: it sets the count label and the unit in the price
        // label.
        var numberUnit = "件"
        //可能是展示单位，也可能是单位，要根据展示单位和换算单位切换
        val weightUnit: String = if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
            numberUnit = "件"
            numberUnit
        } else if (TransformUtil.isBulk(item.ifFixed)) {
            SystemSettingsUtils.getWeightUnit()
        } else if (TransformUtil.isFixed(item.ifFixed)) {
            numberUnit = item.package_unit_name ?: ""
            numberUnit
        } else {
            numberUnit = item.package_unit_name ?: ""
            SystemSettingsUtils.getWeightUnit()
        }

        tvNumberUnit.text = numberUnit
        tvPriceUnit.text = "元/$weightUnit"
        SellKeyboardUtils.goodsItem!!.OpenCommission()
        val commissionUnit: String
        // In this overload, non-agent goods always take their unit from
        // UnitUtils.getFixedUnitSting. There is no fixed or calibration branch here.
        if (SellKeyboardUtils.goodsItem!!.isAgent) {
            when (custom_commission_unit) {
                "1" -> {
                    if (SystemSettingsUtils.isOpenKg()) {
                        commissionUnit = "元/公斤"
                    } else {
                        commissionUnit = "元/斤"
                    }
                }
                "2" -> {
                    commissionUnit = "元/" + UnitUtils.getFixedUnitSting(item.ifFixed, item.package_unit_name)
                }
                "3" -> {
                    commissionUnit = "%"
                }
                else -> {
                    commissionUnit = ""
                }

            }

        } else {
            commissionUnit = "元/" + UnitUtils.getFixedUnitSting(item.ifFixed, item.package_unit_name)
        }
        when (custom_commission_unit) {
            "1" -> {
                if (SystemSettingsUtils.isOpenKg()) {
                    btnCommissionCompany!!.setText("佣金单位：公斤")
                } else {
                    btnCommissionCompany!!.setText("佣金单位：斤")
                }
            }
            "2" -> {
                btnCommissionCompany?.setText("佣金单位：" + UnitUtils.getFixedUnitSting(item.ifFixed, item.package_unit_name))
            }
            "3" -> {
                btnCommissionCompany!!.setText("佣金单位：%")
            }

        }
        tvCommissionUnit!!.setText(commissionUnit)

        if (NumberUtils.toDouble(SellKeyboardUtils.goodsItem!!.commissionWithUnit) > 0) {
            etCommission!!.setText(NumberUtils.toString(SellKeyboardUtils.goodsItem!!.commissionWithUnit, Constant.DEFAULT_SCALE))
        }
        val commissionFilters = arrayOfNulls<InputFilter>(1)
        commissionFilters[0] = FloorValueFilter().setDigits(3)
        // The cast only changes the declared type. The array already holds one filter.
        etCommission!!.filters = commissionFilters as Array<out InputFilter>?

        /** 监听 */

        etCount.addTextChangedListener(CountWatcher2(itemList, numberUnit, etCount, vgCount)
        )
        etWeight.addTextChangedListener(WeightWatcher2(itemList, etWeight, vgWeight))
        etTare.addTextChangedListener(TareWatcher2(etTare, vgTare))
        val etPriceNow = etPrice!!
        // Same conversion as PriceWatcher, but it checks fixedness on the shared goodsItem. In jin
        // mode, non-fixed prices are doubled into per-kg prices.
        etPriceNow.addTextChangedListener(object : SimpleTextWatcher(etPrice!!, vgPrice) {
            override fun onTextChange(s: CharSequence) {
                //按斤输入时换算为公斤单价
                var price = NumberUtils.toDouble(s.toString())
                if (!SellKeyboardUtils.goodsItem!!.isFixed && !SystemSettingsUtils.isOpenKg()) {
                    price *= 2.0
                }
                SellKeyboardUtils.tempItem!!.price = price.toString()
                SellKeyboardUtils.etTotalPrice?.setText(NumberUtils.toString(SellKeyboardUtils.tempItem!!.totalSaleAmount, 2))
            }
        })
        val etCommissionNow = etCommission!!

        etCommissionNow.addTextChangedListener(object : SimpleTextWatcher(etCommission!!, vgCommission) {
            override fun onTextChange(s: CharSequence) {
                var commission = NumberUtils.toDouble(etCommission!!)
                // Reads the object's custom_commission_unit, which the chooser can change while
                // the popup is open. Doubling applies to agent goods with code "1" in jin mode.
                if (!SystemSettingsUtils.isOpenKg()) {
                    if (SellKeyboardUtils.goodsItem!!.isAgent && custom_commission_unit.equals("1")) {
                        // 代卖且自定义单位为元/公斤时，按斤输入需换算
                        commission *= 2
                    }
                }
                SellKeyboardUtils.tempItem!!.commission = commission
                SellKeyboardUtils.etTotalPrice?.setText(NumberUtils.toString(SellKeyboardUtils.tempItem!!.totalSaleAmount, 2))
            }
        })


        etTotalPrice?.addTextChangedListener(object : SimpleTextWatcher(etTotalPrice, vgTotalPrice) {
            override fun onTextChange(s: CharSequence) {
                ATVTotalPrice.text = s.toString()
            }
        })

        // The initial total here is always the unrounded totalSaleAmount. The rounding settings
        // are only used again when setData runs.
        etTotalPrice?.setText(NumberUtils.toString(SellKeyboardUtils.tempItem!!.totalSaleAmount, 2))

        val views = ViewUtils.findViews(headerView, TouchLinearLayout::class.java)
        for (view in views) {
            view.setOnTouchListener(InputBoxTouchListener(view, views))
        }


        val popupDialog = showDialog(headerView, DialogKeyClick2(etCount, etWeight, etTare, item, itemList, numberUnit, onGoodsKeyClickListener, views, vgTare))
        popupDialog.setOnDismissListener(DialogInterface.OnDismissListener { onGoodsKeyClickListener.onDismiss() })
        return popupDialog
    }

    private class ShipperClickListener(private val context: Context) : View.OnClickListener {
        override fun onClick(v: View) {
        }
    }

    /**
     * Returns quietly if the shared item or copy has been cleared. The cap is recomputed on each
     * change, so it reflects limits set later by setData.
     */
    private class CountWatcher2(private val itemList: ArrayList<GoodsItem>, private val numberUnit: String, editText: EditText, vg: TouchLinearLayout) : SimpleTextWatcher(editText, vg) {
        override fun onTextChange(s: CharSequence) {
            val goodsItem = SellKeyboardUtils.goodsItem ?: return
            val tempItem = SellKeyboardUtils.tempItem ?: return
            val maxCount = SellKeyboardUtils.getMaxCount(goodsItem, itemList)
            if (NumberUtils.toInt(s) > maxCount) {
                SellKeyboardUtils.show("最多可售" + NumberUtils.toString(maxCount, 0) + numberUnit)
            }
            tempItem.packageValue = s.toString()
            SellKeyboardUtils.etTotalPrice?.setText(NumberUtils.toString(tempItem.totalSaleAmount, 2))
        }
    }

    /**
     * The cap is doubled in jin mode before comparison, and the input is halved afterward. For
     * example, with 30 kg left the limit is 60 jin, and typing 50 stores "25.0".
     */
    private class WeightWatcher2(private val itemList: ArrayList<GoodsItem>, editText: EditText, vg: TouchLinearLayout) : SimpleTextWatcher(editText, vg) {
        override fun onTextChange(s: CharSequence) {
            val goodsItem = SellKeyboardUtils.goodsItem ?: return
            val tempItem = SellKeyboardUtils.tempItem ?: return
            var maxWeight = SellKeyboardUtils.getMaxWeight(goodsItem, itemList)
            var weight = NumberUtils.toDouble(s)
            //按斤输入时换算为公斤
            if (!SystemSettingsUtils.isOpenKg()) {
                maxWeight *= 2
            }
            if (weight > maxWeight) {
                SellKeyboardUtils.show("最多可售" + NumberUtils.toString(maxWeight, 2) + SystemSettingsUtils.getWeightUnit())
            }
            if (!SystemSettingsUtils.isOpenKg()) {
                weight /= 2
            }
            tempItem.weight = weight.toString()
            SellKeyboardUtils.etTotalPrice?.setText(NumberUtils.toString(tempItem.totalSaleAmount, 2))
        }
    }

    /**
     * Halves tare in jin mode, the same as TareWatcher, but it reads the copy from the object.
     */
    private class TareWatcher2(editText: EditText, vg: TouchLinearLayout) : SimpleTextWatcher(editText, vg) {
        override fun onTextChange(s: CharSequence) {
            val tempItem = SellKeyboardUtils.tempItem ?: return
            var tare = NumberUtils.toDouble(s)
            //按斤输入时换算为公斤
            if (!SystemSettingsUtils.isOpenKg()) {
                tare /= 2
            }
            tempItem.tare = tare.toString()
            SellKeyboardUtils.etTotalPrice?.setText(NumberUtils.toString(tempItem.totalSaleAmount, 2))
        }
    }

    /**
     * OK and focus handling for the shipper overload. The caps are recomputed at click time from
     * the shared item's current limits.
     */
    private class DialogKeyClick2(private val etCount: EditText, private val etWeight: EditText, private val etTare: EditText, private val item: GoodsItem, private val itemList: ArrayList<GoodsItem>, private val numberUnit: String, private val onGoodsKeyClickListener: OnGoodsKeyClickListener, private val views: List<TouchLinearLayout>, private val vgTare: TouchLinearLayout) : OnInnerKeyClick {

        override fun onDismiss() {
            onGoodsKeyClickListener.onDismiss()
        }

        override fun onOkClick(parent: CustomKeyboardViews, dialog: Dialog) {
            // A shipper is required before anything is validated.
            if (SellKeyboardUtils.owner_id.isNullOrEmpty()) {
                ToastUtils.show("请先选择货主")
                return
            }
            val count = NumberUtils.toInt(etCount.text)
            val weight = NumberUtils.toDouble(etWeight)
            val maxCount = SellKeyboardUtils.getMaxCount(item, itemList)
            if (count > maxCount) {
                SellKeyboardUtils.show("最多可售" + NumberUtils.toString(maxCount, 0) + numberUnit)
                return
            }
            // In jin mode the weight cap is doubled, so it is compared with the typed jin value.
            // The weight passed on stays in the typed units.
            var maxWeight = SellKeyboardUtils.getMaxWeight(item, itemList)
            if (!SystemSettingsUtils.isOpenKg()) {
                maxWeight *= 2
            }
            if (weight > maxWeight) {
                SellKeyboardUtils.show("最多可售" + NumberUtils.toString(maxWeight, 2) + SystemSettingsUtils.getWeightUnit())
                return
            }
            //隐藏皮重时不计皮重
            val tare = if (vgTare.visibility == View.VISIBLE) NumberUtils.toDouble(etTare) else 0.0
            // Price and commission are read from the shared field references, as typed and
            // unconverted.
            onGoodsKeyClickListener.onOkClick(count, weight, tare, NumberUtils.toDouble(SellKeyboardUtils.etPrice!!),
                    NumberUtils.toDouble(SellKeyboardUtils.etCommission!!), NumberUtils.toDouble(SellKeyboardUtils.etTotalPrice?.text))
            dialog.dismiss()
        }

        override fun setOnFocusChangeListener(root: CustomKeyboardViews, current: EditText) {
            for (view in views) {
                view.setNormal()
            }
            SellKeyboardUtils.getETContainer(current).setSelect()
        }
    }

    /**
     * Lets the user pick a commission unit once a shipper is set. The context is cast to
     * BaseActivity, so it must be one. The chosen position becomes the stored code, position + 1,
     * and is written to the object, the shared item and the copy.
     */
    internal fun showCategoryListDialog(context: Context?, list: List<String>, categorySelectIndex: Int) {
        if ("" != owner_id && owner_id != null) {
            val activity = context as BaseActivity
            val unitNames = ArrayList<String>()
            list.forEach { value ->
                unitNames.add(value.toString())
            }
            MaterialDialog.Builder(context).title("请选择佣金单位")
                    .items(unitNames)
                    .itemsCallbackSingleChoice(categorySelectIndex, MaterialDialog.ListCallbackSingleChoice { _, _, which, text ->
                        //选项顺序对应佣金单位 1、2、3
                        custom_commission_unit = (which + 1).toString()
                        goodsItem?.custom_commission_unit = custom_commission_unit
                        tempItem?.custom_commission_unit = custom_commission_unit
                        btnCommissionCompany?.text = "佣金单位：$text"
                        // Returning true accepts the choice.
                        true
                    })
                    .show()
        } else {
            ToastUtils.show("请先选择货主")
        }
    }


    /**
     * Internal callbacks that showDialog forwards from the popup builder to DialogKeyClick or
     * DialogKeyClick2.
     */
    interface OnInnerKeyClick {

        fun onDismiss()

        fun onOkClick(parent: CustomKeyboardViews, dialog: Dialog)

        fun setOnFocusChangeListener(root: CustomKeyboardViews, current: EditText)
    }

    /**
     * Caller-facing callbacks. onOkClick receives the count as an integer, the field values as
     * typed, and the displayed total.
     */
    interface OnGoodsKeyClickListener {

        fun onDismiss()

        fun onOkClick(count: Int, weight: Double, tare: Double, price: Double, commission: Double, amount: Double)
    }


    /**
     * Base watcher for every field. It handles the first key after a focus change, trims input to
     * two decimals, and then hands the text to onTextChange. The row container vg supplies the
     * focus-change flag.
     */
    abstract class SimpleTextWatcher
    internal constructor(private var editText: EditText?, private var vg: TouchLinearLayout?) : TextWatcher {
        private var befores: String = ""

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            Log.e("beforeText", s.toString())
            // The text before the edit is remembered so that afterTextChanged can find the
            // characters that were just appended.
            befores = s.toString()
        }

        override fun afterTextChanged(s: Editable?) {
            Log.e("afterText", s.toString())
            // The first edit after the row gains focus clears the flag. If that edit appended
            // characters, the old content is replaced by them alone. For example, "12" followed by
            // a typed 5 becomes "5". That setText re-enters this watcher with the flag off, and
            // onTextChange runs from there.
            if (vg != null && vg!!.isHasFocusChange) {
                vg?.setHasFocusChange(false)
                if ((s?.length ?: 0) > befores.length) {
                    //是点击的数字键盘
                    val text = s?.subSequence(befores.length, s.length).toString()//取出最新输入的数字
                    editText?.setText(text)
                    editText?.setSelection(text.length)
                }
            } else {
                var ss: CharSequence? = s
                if (ss == null) {
                    ss = ""
                }
                // More than two digits after the point are cut to two. For example, "3.456" has
                // its point at index 1 and 3 digits after it, so it becomes "3.45". The nested
                // setText re-enters this watcher, and onTextChange then sees "3.45".
                if (ss.toString().contains(".")) {
                    if (s!!.length - 1 - s.toString().indexOf(".") > 2) {
                        //点后面超过两位数
                        ss = ss.toString().subSequence(0, s.toString().indexOf(".") + 2 + 1)
                        editText?.setText(ss)//输入框重新显示正确数字
                        editText?.setSelection(ss.length) //输入框焦点移动到最后
                    }
                }
                // A null Editable reaches subclasses as an empty string.
                onTextChange(ss)
            }
        }


        // Receives the text after any trimming. Subclasses convert it and refresh the total.
        abstract fun onTextChange(s: CharSequence)
    }
}
