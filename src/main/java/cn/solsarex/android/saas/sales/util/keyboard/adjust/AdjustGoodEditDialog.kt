/*
 * Shows a bottom-sheet dialog for editing one goods item's count, weight, market value, unit price
 * and subtotal, adapting its fields to the item's pricing mode (fixed, fixed multi-unit, bulk,
 * calibration, or the default mode that uses both count and weight). showDialogForAdjust inflates
 * the layout, binds the views, fills them from the GoodsItem, queries current stock through
 * StockService, and builds the DialogPlus. show() must be called afterwards to display it. Text
 * watchers keep subtotal and price in step, guarded by two shared flags, and the confirm button
 * validates input per mode before handing the values to OnClickListener.onConfirm.
 */
package cn.solsarex.android.saas.sales.util.keyboard.adjust

import android.app.Activity
import android.text.InputFilter
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CommonFilterSelectEntity
import cn.solsarex.android.saas.sales.entity.Container
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.ProductMultiUnitEntity
import cn.solsarex.android.saas.sales.entity.ShopSetEntity
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.order.BoardSelectActivity
import cn.solsarex.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop
import cn.solsarex.android.saas.sales.ui.view.pop.SalesBoardListSelectPop
import cn.solsarex.android.saas.sales.ui.widget.CommonFilterSelectAdapter
import cn.solsarex.android.saas.sales.ui.widget.ProductMultiUnitSelectAdapter
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.IntegerValueFilter
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder

import java.util.ArrayList

class AdjustGoodEditDialog {

    /**
     * Read once when the object is created. Together with the item's is_board it decides whether
     * the board row is shown and whether confirming requires a board number.
     */
    private val isOpenBoard = SystemSettingsUtils.isOpenBoard()
    /**
     * These two flags let code write into etPrice or etAmount without that field's watcher
     * reacting. Without them, count() writes the subtotal, whose watcher calls countPrice(), which
     * writes the price, whose watcher calls count() again, in a loop.
     */
    private var isPriceChangeListener = true
    private var isTotalChangeListener = true
    /**
     * When on, fixed-mode items show a read-only weight row that is derived from the package
     * count.
     */
    private val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()

    private var dialog: DialogPlus? = null
    var onClickListener: AdjustGoodEditDialog.OnClickListener? = null
    /**
     * Kept as a field so a keyword search can replace its rows in place while the batch popup
     * stays open.
     */
    private var containerListDialogAdapter: CommonFilterSelectAdapter? = null

    // Views
    private lateinit var llRoot: LinearLayout
    private lateinit var tvGoodsName: TextView
    private lateinit var tvInfo: TextView
    private lateinit var rlSelectBoard: RelativeLayout
    private lateinit var llSelectBoard: LinearLayout
    private lateinit var tvBoardNumber: TextView
    private lateinit var rlMultiUnit: RelativeLayout
    private lateinit var llMultiUnit: LinearLayout
    private lateinit var tvMultiUnitLabel: TextView
    private lateinit var tvMultiUnitName: TextView
    private lateinit var rlPackage: RelativeLayout
    private lateinit var tvPackageLabel: TextView
    private lateinit var llPackage: LinearLayout
    private lateinit var etPackage: EditText
    private lateinit var rlWeight: RelativeLayout
    private lateinit var llWeight: LinearLayout
    private lateinit var tvWeightUnit: TextView
    private lateinit var ivWeightSub: ImageView
    private lateinit var etWeight: EditText
    private lateinit var ivWeightAdd: ImageView
    private lateinit var etWorth: EditText
    private lateinit var etPrice: EditText
    private lateinit var etAmount: EditText
    private lateinit var rlAgentSellBatch: RelativeLayout
    private lateinit var tvAgentSellBatch: TextView

    /**
     * Must be a BaseActivity, because updateStock and getContainerList cast it so their requests
     * are bound to its lifecycle.
     */
    private var mContext: Activity? = null
    private var warehouseId: String? = null
    /**
     * The batch chosen in the batch popup. Confirming in add-more mode is refused while this is
     * null.
     */
    var containerEntity: Container? = null
    /**
     * Copied from item.is_board in initData. A value of "1" means a board number must be chosen
     * before confirming.
     */
    private var isBoard: String? = null
    private var boardId: String? = null
    private var boardNumber: String? = null
    private var unitId: String? = null
    /**
     * Defaults to "1" in initData. It decides whether the package field accepts only integers and
     * which unit the multi-unit popup marks as current.
     */
    private var unitLevel: String? = null
    private var unitName: String? = null
    private var item: GoodsItem? = null
    private var isAgentSellAddMoreGood = false

    /**
     * Touches the lateinit tvBoardNumber, so it may only be called after showDialogForAdjust. It
     * then re-queries stock for the new board.
     */
    fun setBoardId(boardId: String?, boardNumber: String?) {
        this.boardId = boardId
        this.boardNumber = boardNumber
        tvBoardNumber.text = this.boardNumber
        updateStock()
    }

    /**
     * Builds the dialog without showing it and returns this for chaining. initView must run before
     * updateStock and initData because both write to the views it binds.
     */
    fun showDialogForAdjust(context: Activity, warehouseId: String?, item: GoodsItem?, isSelect: Boolean, isOut: Boolean, isAgentSellAddMoreGood: Boolean = false): AdjustGoodEditDialog {
        this.mContext = context
        this.warehouseId = warehouseId
        this.item = item
        this.isAgentSellAddMoreGood = isAgentSellAddMoreGood

        val contentView = View.inflate(context, R.layout.layout_adjust_good_edit_dialog, null)
        initView(contentView, isSelect, isOut)
        // In add-more mode tvInfo is hidden, so the stock query is skipped.
        if (!isAgentSellAddMoreGood) updateStock()
        initData()

        dialog = DialogPlus.newDialog(context)
            .setContentHolder(ViewHolder(contentView))
            .setGravity(Gravity.BOTTOM)
            .setInAnimation(R.anim.actionsheet_dialog_in)
            .setOutAnimation(R.anim.actionsheet_dialog_out)
            .setCancelable(false)
            .setBackgroundColorResId(ContextCompat.getColor(mContext!!, R.color.transparent))
            .setOnClickListener { plus: DialogPlus, view: View ->
                when (view.id) {
                    // Closes the dialog without validating anything or calling the listener.
                    R.id.tv_delivery -> {
                        plus.dismiss()
                    }
                    R.id.tv_agent_sell_batch -> {
                        getContainerList(warehouseId, item?.owner_id, "")
                    }
                    R.id.tv_board_number -> {
                        // For agent items the container number is passed as the batch; otherwise
                        // the item's batch_number is passed.
                        BoardSelectActivity.start(mContext!!, item?.agent_sell_id, if (item?.isAgent == true) item?.container_no else item?.batch_number, warehouseId, item?.product_id, boardNumber)
                    }
                    R.id.tv_multi_unit_name -> {
                        showMultiUnitPopup()
                    }
                    R.id.tv_confirm -> {
                        setConfirmData(item?.ifFixed)
                    }
                    R.id.iv_package_sub -> {
                        GoodUtil.calculationNumber(etPackage, false)
                    }
                    R.id.iv_package_add -> {
                        GoodUtil.calculationNumber(etPackage, true)
                    }
                    R.id.iv_weight_sub -> {
                        // In fixed mode the weight is computed from the package count, so the
                        // weight +/- buttons do nothing.
                        if (TransformUtil.isFixed(item?.ifFixed)) return@setOnClickListener
                        GoodUtil.calculationNumber(etWeight, false)
                    }
                    R.id.iv_weight_add -> {
                        if (TransformUtil.isFixed(item?.ifFixed)) return@setOnClickListener
                        GoodUtil.calculationNumber(etWeight, true)
                    }
                }
            }
            .setOnBackPressListener {
                // Back press dismisses. setCancelable(false) above stops outside taps from closing
                // the sheet.
                dialog?.dismiss()
            }.create()

        return this
    }

    private fun initView(rootView: View, isSelect: Boolean, isOut: Boolean) {
        llRoot = rootView.findViewById(R.id.ll_root)
        tvGoodsName = rootView.findViewById(R.id.tv_goods_name)
        tvInfo = rootView.findViewById(R.id.tv_info)
        rlSelectBoard = rootView.findViewById(R.id.rl_select_board)
        llSelectBoard = rootView.findViewById(R.id.ll_select_board)
        tvBoardNumber = rootView.findViewById(R.id.tv_board_number)
        rlMultiUnit = rootView.findViewById(R.id.rl_multi_unit)
        llMultiUnit = rootView.findViewById(R.id.ll_multi_unit)
        tvMultiUnitLabel = rootView.findViewById(R.id.tv_multi_unit_label)
        tvMultiUnitName = rootView.findViewById(R.id.tv_multi_unit_name)
        rlPackage = rootView.findViewById(R.id.rl_package)
        tvPackageLabel = rootView.findViewById(R.id.tv_package_label)
        llPackage = rootView.findViewById(R.id.ll_package)
        etPackage = rootView.findViewById(R.id.et_package)
        rlWeight = rootView.findViewById(R.id.rl_weight)
        llWeight = rootView.findViewById(R.id.ll_weight)
        tvWeightUnit = rootView.findViewById(R.id.tv_weight_unit)
        ivWeightSub = rootView.findViewById(R.id.iv_weight_sub)
        etWeight = rootView.findViewById(R.id.et_weight)
        ivWeightAdd = rootView.findViewById(R.id.iv_weight_add)

        val rlWorth = rootView.findViewById<RelativeLayout>(R.id.rl_worth)
        etWorth = rootView.findViewById(R.id.et_worth)
        val rlPrice = rootView.findViewById<RelativeLayout>(R.id.rl_price)
        etPrice = rootView.findViewById(R.id.et_price)
        val rlAmount = rootView.findViewById<RelativeLayout>(R.id.rl_amount)
        etAmount = rootView.findViewById(R.id.et_amount)


        // Marks the package label with the required icon in every mode except calibration.
        tvPackageLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (!TransformUtil.isCalibration(item?.ifFixed)) R.drawable.ic_required else 0, 0)

        // The worth row is shown only for outgoing items. Price and subtotal rows are shown only
        // when not outgoing and is_agent_and_self is "1". For example, with isOut false and
        // is_agent_and_self "0", all three rows are hidden.
        rlWorth.visibility = if (isOut) View.VISIBLE else View.GONE
        rlPrice.visibility = if (isOut || item?.is_agent_and_self != "1") View.GONE else View.VISIBLE
        rlAmount.visibility = if (isOut || item?.is_agent_and_self != "1") View.GONE else View.VISIBLE

        val dm = DisplayMetrics()
        val windowManager = mContext!!.windowManager
        windowManager.defaultDisplay.getMetrics(dm)
        // Fixes the sheet height at three quarters of the screen height, e.g. 1920 px becomes 1440
        // px.
        llRoot.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (dm.heightPixels * 0.75).toInt())

        // The unit selector appears only for fixed multi-unit items when isOut is true.
        rlMultiUnit.visibility = if (TransformUtil.isFixedMultiUnit(item?.ifFixed) && isOut) View.VISIBLE else View.GONE

        // One filter array is shared by the four decimal fields, each limited to two fraction
        // digits.
        val priceFilter = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        etWeight.filters = priceFilter
        etWorth.filters = priceFilter
        etPrice.filters = priceFilter
        etAmount.filters = priceFilter
        // Any count change recomputes the subtotal. In fixed mode it also fills the weight as
        // fixed_weight × count, converted to the display unit; e.g. fixed_weight 2.5 and count 4
        // give 10.0 before conversion. The weight watcher returns early in fixed mode, so count()
        // runs only once per change.
        etPackage.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                count()
                if (TransformUtil.isFixed(item?.ifFixed)) {
                    val count = NumberUtils.toDouble(item?.fixed_weight) * NumberUtils.toDouble(s)
                    etWeight.setText(NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(count.toString())))
                }
            }
        })
        etWeight.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                // In fixed mode the weight is an output, so edits to it must not recompute the
                // subtotal.
                if (TransformUtil.isFixed(item?.ifFixed)) return
                count()
            }
        })
        etPrice.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                if (!isPriceChangeListener) return
                count()
            }
        })
        // Typing a subtotal back-computes the unit price. If checkTotalEnable rejects the input
        // (zero count or weight), the field is cleared with its own watcher switched off, so
        // clearing does not re-enter this code.
        etAmount.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                if (!isTotalChangeListener) return
                if (checkTotalEnable()) {
                    isPriceChangeListener = false
                    countPrice(NumberUtils.toString(s))
                    isPriceChangeListener = true
                } else {
                    isTotalChangeListener = false
                    etAmount.setText(null)
                    etAmount.setSelection(etAmount.length())
                    isTotalChangeListener = true
                }
            }
        })
        rlAgentSellBatch = rootView.findViewById(R.id.rl_agent_sell_batch)
        tvAgentSellBatch = rootView.findViewById(R.id.tv_agent_sell_batch)
        // In add-more mode the stock line is replaced by a batch picker row.
        if (isAgentSellAddMoreGood) {
            tvInfo.visibility = View.GONE
            rlAgentSellBatch.visibility = View.VISIBLE
        } else {
            rlAgentSellBatch.visibility = View.GONE
        }
    }

    /**
     * Queries stock for the item's warehouse, batch or container, product and current board, and
     * uses only the first result. It builds one info line: owner and container for agent items, or
     * the batch number otherwise, followed by stock text in the item's unit form.
     */
    private fun updateStock() {
        StockService.updateStock(warehouseId, item?.agent_sell_id, item?.batch_number, item?.container_no, item?.product_id, boardId)
                .compose(ResponseTransformer.transform())
                .compose((mContext as BaseActivity).bindUntilDestroy())
                .subscribe(object : HttpObserver<List<Stock>?>() {
                    override fun onSucceed(stocks: List<Stock>?) {
                        // A null or empty result leaves tvInfo as it was.
                        if (stocks.isNullOrEmpty()) return

                        val stock = stocks[0]

                        val stringBuilder = StringBuilder()
                        item?.let { item ->
                            if (item.isAgent) {
                                if (!item.owner_name.isNullOrEmpty()) {
                                    stringBuilder.append("货主：")
                                            .append(item.owner_name)
                                }
                                if (!item.container_no.isNullOrEmpty()) {
                                    stringBuilder.append("  批次：${item.container_no}")
                                }
                            } else {
                                if (!item.batch_number.isNullOrEmpty()) {
                                    stringBuilder.append("批次：${item.batch_number}")
                                }
                            }

                            if (stringBuilder.isNotEmpty()) {
                                stringBuilder.append("  ")
                            }

                            // Multi-unit items use the server's display string. Bulk items show
                            // converted weight plus the weight unit. Fixed items show the package
                            // count plus the package unit name. All other modes show both, e.g.
                            // "3" + unit name + converted weight + weight unit.
                            val stockText = when {
                                TransformUtil.isFixedMultiUnit(item.ifFixed) -> (stock.stock_package_show)
                                TransformUtil.isBulk(item.ifFixed) -> ("${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(stock.weight))}${SystemSettingsUtils.getWeightUnit()}")
                                TransformUtil.isFixed(item.ifFixed) -> ("${NumberUtils.toStringDecimal(stock.packageValue)}${item.package_unit_name}")
                                else -> ("${NumberUtils.toStringDecimal(stock.packageValue)}${item.package_unit_name}${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(stock.weight))}${SystemSettingsUtils.getWeightUnit()}")
                            }
                            stringBuilder.append("库存：$stockText")
                            tvInfo.text = stringBuilder
                        }
                    }
                })
    }

    /**
     * Copies the board state from the item, picks the field layout by pricing mode, and prefills
     * the fields. Weight-based modes convert the stored cost price with getPriceWithUnit.
     * Count-based modes use it as stored.
     */
    private fun initData() {
        item?.run {
            tvGoodsName.text = name
            this@AdjustGoodEditDialog.isBoard = is_board
            boardNumber = item?.board_number
            boardId = item?.board_id

            // The board row is shown when boards are enabled and the item either needs a board or
            // already has a board number.
            if (isOpenBoard && ("1" == item?.is_board || !TextUtils.isEmpty(boardNumber))) {
                rlSelectBoard.visibility = View.VISIBLE
                tvBoardNumber.text = item?.board_number
            } else {
                rlSelectBoard.visibility = View.GONE
            }
            unitLevel = if (!TextUtils.isEmpty(item?.unit_level)) item?.unit_level else "1"
            var price: String? = null

            when {
                TransformUtil.isFixedMultiUnit(ifFixed) -> {
                    rlPackage.visibility = View.VISIBLE
                    rlWeight.visibility = View.GONE
                    etWeight.isEnabled = false
                    // Selects the unit whose level equals unitLevel. If none matches, unitId and
                    // unitName stay null and the labels keep their layout text.
                    item?.unit_list?.forEach {
                        if (it.level == unitLevel) {
                            unitId = it.unit_id
                            unitName = it.name
                            tvMultiUnitName.text = unitName
                            tvPackageLabel.text = "数量（${unitName}）"
                        }
                    }
                    price = item?.cost_price
                }
                TransformUtil.isBulk(ifFixed) -> {
                    rlPackage.visibility = View.GONE
                    rlWeight.visibility = View.VISIBLE
                    etWeight.isEnabled = true
                    price = UnitUtils.getPriceWithUnit(item?.cost_price)
                }
                TransformUtil.isFixed(ifFixed) -> {
                    rlPackage.visibility = View.VISIBLE
                    // With fixed weight enabled, the weight row becomes a plain right-aligned
                    // read-only display without the +/- buttons.
                    if (isOpenFixedWeight) {
                        rlWeight.visibility = View.VISIBLE
                        ivWeightSub.visibility = View.GONE
                        ivWeightAdd.visibility = View.GONE
                        etWeight.isEnabled = false
                        etWeight.setBackgroundResource(R.color.transparent)
                        etWeight.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                    } else {
                        rlWeight.visibility = View.GONE
                    }
                    price = item?.cost_price
                    tvPackageLabel.text = "数量（${item?.package_unit_name}）"
                }
                else -> {
                    rlPackage.visibility = View.VISIBLE
                    rlWeight.visibility = View.VISIBLE
                    etWeight.isEnabled = true
                    price = UnitUtils.getPriceWithUnit(item?.cost_price)
                    tvPackageLabel.text = "数量（${item?.package_unit_name}）"
                }
            }
            // Zero or non-numeric values leave a field empty. Order matters: count and weight are
            // set first, so their watchers run count() while the price is still empty. Price and
            // total are then written with their watchers off, so the subtotal shown comes from
            // total_amount rather than being recomputed.
            if (NumberUtils.toDouble(this.packageValue) != 0.0) etPackage.setText(NumberUtils.toStringDecimal(item?.packageValue))
            if (NumberUtils.toDouble(this.weight) != 0.0) etWeight.setText(NumberUtils.toStringDecimal(item?.weightWithUnit))
            tvWeightUnit.text = "重量（${SystemSettingsUtils.getWeightUnit()}）"

            if (NumberUtils.toDouble(this.market_value) != 0.0) etWorth.setText(NumberUtils.toStringDecimal(market_value))
            if (NumberUtils.toDouble(price) != 0.0) {
                isPriceChangeListener = false
                etPrice.setText(NumberUtils.toStringDecimal(price))
                isPriceChangeListener = true
            }
            if (NumberUtils.toDouble(this.total_amount) != 0.0) {
                isTotalChangeListener = false
                etAmount.setText(NumberUtils.toStringDecimal(item?.total_amount))
                isTotalChangeListener = true
            }

            // The package filter depends on unitLevel, so it is applied once the level is settled.
            setNumberInputFilter()
        }
    }

    /**
     * Subtotal is count × price for fixed and multi-unit items. Otherwise it is the weight
     * converted back to its base unit × the price converted back. For example, count 4 × price 25
     * gives 100. A zero result clears the field instead of showing 0. The write is made with the
     * subtotal watcher off.
     */
    private fun count() {
        val count = NumberUtils.toString(etPackage)
        val weight = NumberUtils.toString(etWeight)
        val price = NumberUtils.toString(etPrice)
        val realWeight = UnitUtils.getWeightWithUnitInverse(NumberUtils.toString(weight))
        val subTotal = if (TransformUtil.isFixed(item?.ifFixed) || TransformUtil.isFixedMultiUnit(item?.ifFixed)) {
            NumberUtils.mul(count, price)
        } else {
            NumberUtils.mul(realWeight, UnitUtils.getPriceWithUnitInverse(false, price))
        }

        isTotalChangeListener = false
        if (NumberUtils.toDouble(subTotal) != 0.0) etAmount.setText(NumberUtils.toStringDecimal(subTotal)) else etAmount.text = null
        isTotalChangeListener = true
    }

    /**
     * The inverse of count(). Price is subtotal ÷ count for fixed and multi-unit items, e.g. 100 ÷
     * 4 gives 25. Otherwise it is subtotal ÷ base weight, converted to the display price unit. The
     * result is written with the price watcher off so count() does not overwrite the subtotal just
     * typed.
     */
    private fun countPrice(subTotal: String) {
        val count = NumberUtils.toString(etPackage)
        val weight = NumberUtils.toString(etWeight)
        val realWeight = UnitUtils.getWeightWithUnitInverse(NumberUtils.toString(weight))
        val price = if (TransformUtil.isFixed(item?.ifFixed) || TransformUtil.isFixedMultiUnit(item?.ifFixed)) {
            NumberUtils.toStringDecimal(NumberUtils.div(subTotal, count))
        } else {
            NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(NumberUtils.div(subTotal, realWeight).toString()))
        }
        isPriceChangeListener = false
        etPrice.setText(price)
        isPriceChangeListener = true
    }

    /**
     * Lists the item's units in a popup with the current unit marked. Picking the current level
     * only closes it.
     */
    private fun showMultiUnitPopup() {
        val spinnerPop = ProductMultiUnitSelectPop(mContext!!)
        val list = ArrayList<ProductMultiUnitEntity>()
        item?.unit_list?.forEach { item ->
            val u = ProductMultiUnitEntity()
            u.unit_id = item.unit_id
            u.name = item.name
            u.level = item.level
            u.cost_price = item.cost_price
            list.add(u)
        }
        val adapter = ProductMultiUnitSelectAdapter(list)
        adapter.selectUnitId = unitId
        spinnerPop.setAdapter(adapter)
        spinnerPop.show(rlMultiUnit)
        adapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as ProductMultiUnitEntity?
            if (unitLevel == item?.level) {
                spinnerPop.dismiss()
                return@setOnItemClickListener
            }
            unitLevel = item?.level
            unitId = item?.unit_id
            unitName = item?.name
            tvMultiUnitName.text = unitName
            tvPackageLabel.text = "数量（${unitName}）"

            // Clearing the count fires its watcher, which recomputes the subtotal, so an amount
            // entered for the old unit is not kept.
            etPackage.text = null

            setNumberInputFilter()

            spinnerPop.dismiss()
        }
    }

    private fun setNumberInputFilter() {
        // A level-"1" unit of a multi-unit item accepts only integers. Every other case allows two
        // decimal places.
        etPackage.filters = if (unitLevel == "1" && TransformUtil.isFixedMultiUnit(item?.ifFixed)) arrayOf(IntegerValueFilter()) else arrayOf(FloorValueFilter().setDigits(2))
    }

    /**
     * Checked before back-computing a price from a subtotal, so the divisor in countPrice is
     * positive. Fixed and multi-unit modes need a count above 0. Calibration and bulk modes need a
     * weight above 0. Each failure shows a toast and returns false.
     */
    private fun checkTotalEnable(): Boolean {
        if (TransformUtil.isFixed(item?.ifFixed) || TransformUtil.isFixedMultiUnit(item?.ifFixed)) {
            if (NumberUtils.toDouble(etPackage.text.toString()) <= 0) {
                ToastUtils.showShort("使用小计功能时候，商品数量不能为0！")
                return false
            }
        }
        if ((TransformUtil.isCalibration(item?.ifFixed) || TransformUtil.isBulk(item?.ifFixed)) && NumberUtils.toDouble(etWeight.text.toString()) <= 0) {
            ToastUtils.showShort("使用小计功能时候，商品重量不能为0！")
            return false
        }
        return true
    }

    /**
     * Checks run in a fixed order: board number, then count or weight by mode, then the batch in
     * add-more mode. Each failure shows a toast and keeps the dialog open. The dialog is dismissed
     * only after onConfirm has been called.
     */
    private fun setConfirmData(ifFixed: String?) {
        if (isOpenBoard && "1" == isBoard && TextUtils.isEmpty(boardNumber)) {
            ToastUtils.showShort("请选择板号")
            return
        }

        val count = NumberUtils.toDouble(etPackage)
        val realWeight = UnitUtils.getWeightWithUnitInverse(NumberUtils.toString(etWeight))

        val isFixedOrMultiUnit = TransformUtil.isFixed(item?.ifFixed) || TransformUtil.isFixedMultiUnit(item?.ifFixed)
        // Converts the displayed price back to the stored unit. The flag tells the converter
        // whether the price is per count or per weight.
        val price = UnitUtils.getPriceWithUnitInverse(isFixedOrMultiUnit, NumberUtils.toString(etPrice))

        when {
            TransformUtil.isFixed(ifFixed) || TransformUtil.isFixedMultiUnit(ifFixed) -> {
                if (count <= 0) {
                    ToastUtils.show("商品数量不能为0")
                    return
                }
            }
            // For calibration items with auto weight, the weight check is skipped when
            // judge_stock_is_empty is "1".
            TransformUtil.isCalibration(item?.ifFixed) && SystemSettingsUtils.isAgentProductAutoWeight() -> {
                if ("1" != item?.judge_stock_is_empty) {
                    if (NumberUtils.toDouble(realWeight) <= 0) {
                        ToastUtils.show("商品重量不能为0")
                        return
                    }
                }
            }
            else -> {
                if (NumberUtils.toDouble(realWeight) <= 0) {
                    ToastUtils.show("商品重量不能为0")
                    return
                }
            }
        }
        if (isAgentSellAddMoreGood && containerEntity == null) {
            ToastUtils.show("请选择入库批次")
            return
        }

        // The weight is passed in its base unit and the count is formatted. The subtotal is passed
        // as the field's raw text.
        onClickListener?.onConfirm(this.isBoard, boardId, boardNumber, NumberUtils.toStringDecimal(count), realWeight,
                NumberUtils.toStringDecimal(etWorth.text), NumberUtils.toString(price), NumberUtils.toString(etAmount), unitId, unitLevel, unitName, containerEntity)
        dialog?.dismiss()
    }

    /**
     * Builds the batch popup from containers that have a container_no, using it as the row id. A
     * tap maps the row back to the first container with that number and stores it as
     * containerEntity.
     */
    private fun showBatchListDialog(batchInfoList: List<Container>) {
        val boardListSelectPop = SalesBoardListSelectPop(mContext!!)
        boardListSelectPop.setTitle("选择批次号", "搜索批次号")
        val list = ArrayList<CommonFilterSelectEntity>()
        for (batch in batchInfoList) {
            if (!batch.container_no.isNullOrEmpty()) {
                val commonFilterSelectEntity = CommonFilterSelectEntity()
                commonFilterSelectEntity.id = batch.container_no
                commonFilterSelectEntity.name = batch.name
                list.add(commonFilterSelectEntity)
            }
        }
        containerListDialogAdapter = CommonFilterSelectAdapter(list)
        // Marks the batch chosen earlier, if any.
        containerListDialogAdapter!!.selectId = if (containerEntity != null) containerEntity!!.container_no else null
        boardListSelectPop.setAdapter(containerListDialogAdapter)
        containerListDialogAdapter!!.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as CommonFilterSelectEntity?
            for (i in batchInfoList) {
                if (i.container_no == item?.id) {
                    containerEntity = i
                    break
                }
            }
            tvAgentSellBatch.text = item?.name
            boardListSelectPop.dismiss()
        }
        boardListSelectPop.setOnEditorActionListener(object : SalesBoardListSelectPop.OnEditorActionListener {
            override fun onSearch(keyWord: String) {
                // Searching re-runs the query in search mode, which refreshes this popup's adapter
                // instead of opening a new popup.
                getContainerList(warehouseId, item?.owner_id, keyWord, true)
            }
        })
        boardListSelectPop.show(tvAgentSellBatch)
    }

    /**
     * Reads the shop settings and sends is_show_all as "1" only when no_batch_cancel_stock is "1",
     * otherwise null. Only containers with an agent_sell_id are kept. In search mode the open
     * adapter's rows are replaced; otherwise a new batch popup is opened.
     */
    fun getContainerList(warehouseId: String?, owner_id: String?, keyword: String?, isContainerDialogSearch: Boolean = false) {
        val config: ShopSetEntity? = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
        val disable_cancel = if (config?.no_batch_cancel_stock == "1") "1" else null

        StockService.containerStat(warehouseId, owner_id, "0", keyword, is_show_all = disable_cancel, product_id = item?.product_id)
                .compose(ResponseTransformer.transform())
                .compose((mContext as BaseActivity).bindUntilDestroy())
                .subscribe(object : HttpObserver<List<Container>?>() {
                    override fun onSucceed(list: List<Container>?) {
                        val containers: MutableList<Container> = ArrayList()
                        list?.let {
                            for (container in it) {
                                if (!container.agent_sell_id.isNullOrEmpty()) {
                                    containers.add(container)
                                }
                            }
                        }
                        if (isContainerDialogSearch) {
                            containerListDialogAdapter?.data?.clear()
                            val newList: MutableList<CommonFilterSelectEntity> = ArrayList()
                            for (container in containers) {
                                if (container.container_no.isNullOrEmpty()) continue
                                val commonFilterSelectEntity = CommonFilterSelectEntity()
                                commonFilterSelectEntity.id = container.container_no
                                commonFilterSelectEntity.name = container.name
                                // Search rows also carry agent_sell_id as their value, unlike the
                                // rows built in showBatchListDialog.
                                commonFilterSelectEntity.value = container.agent_sell_id
                                newList.add(commonFilterSelectEntity)
                            }
                            containerListDialogAdapter?.data?.addAll(newList)
                            containerListDialogAdapter?.notifyDataSetChanged()
                        } else {
                            showBatchListDialog(containers)
                        }
                    }
                })
    }
    /**
     * Does nothing until showDialogForAdjust has built the dialog.
     */
    fun show() {
        dialog?.show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    /**
     * Callback for the confirm button. Every value except the optional container is passed as it
     * stands after validation.
     */
    interface OnClickListener {
        /**
         * @param isBoard 是否需要选择板号，"1" 表示是
         * @param boardId 板id
         */
        fun onConfirm(isBoard: String?, boardId: String?, boardNumber: String?, count: String, weight: String, worthDay: String, costPrice: String, amount: String,
                      unitId: String?, unitLevel: String?, unitName: String?, containerEntity: Container? = null)

        fun onDelete()
    }

    /**
     * Returns this so it can be chained after showDialogForAdjust.
     */
    fun setOnClickListener(onClickListener: AdjustGoodEditDialog.OnClickListener): AdjustGoodEditDialog {
        this.onClickListener = onClickListener
        return this
    }
}
