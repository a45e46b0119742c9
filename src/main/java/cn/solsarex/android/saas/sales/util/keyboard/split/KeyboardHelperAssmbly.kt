/*
 * Builds and runs a bottom-sheet dialog that edits one selected goods line: quantity, weight, unit
 * level, warehouse, board and cost. createDialog must run first; it stores the activity, the
 * SplitSelectedGoods entity, the type (1 inbound, 2 outbound) and an inbound subtotal, then
 * inflates the views, fills them from the entity, requests stock and builds the DialogPlus. Text
 * watchers on package, weight and price keep price and subtotal in step: count derives the
 * subtotal from price, and countCost derives the price from a fixed subtotal.
 * isPriceChangeListener keeps code-driven price writes from re-running count. setWarehouse and
 * setBoardId refresh price and stock from outside, and confirm validates the input and writes the
 * values back into the same entity before handing it to onClickListener.
 */
package cn.solsarex.android.saas.sales.util.keyboard.split

import android.text.InputFilter
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ProductMultiUnitEntity
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.entity.split.SplitSelectedGoods
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.assembly.AssemblyBoardSelectActivity
import cn.solsarex.android.saas.sales.ui.module.assembly.AssemblyWarehouseListActivity
import cn.solsarex.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop
import cn.solsarex.android.saas.sales.ui.widget.ProductMultiUnitSelectAdapter
import cn.solsarex.android.saas.sales.util.BigDecimalUtils
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.IntegerValueFilter
import cn.solsarex.android.saas.sales.util.MoneyValueFilter
import cn.solsarex.android.saas.sales.util.NumberUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnBackPressListener
import com.orhanobut.dialogplus.ViewHolder

/**
 * Nothing here works until createDialog has run, because it sets every lateinit view and the
 * entity; calling setBoardId, setWarehouse, show or dismiss earlier throws
 * UninitializedPropertyAccessException.
 */
class KeyboardHelperAssmbly {
    private lateinit var mContext: AppCompatActivity
    private lateinit var entity : SplitSelectedGoods
    private lateinit var dialog: DialogPlus
    private lateinit var rootView: View
    private lateinit var llRoot: LinearLayout
    private lateinit var tvName: TextView
    private lateinit var tvMaxNumber: TextView
    private lateinit var tvBatchNumber: TextView
    private lateinit var llSelectBoard: LinearLayout
    private lateinit var llWarehouseChild: LinearLayout
    private lateinit var llPackageUnit: LinearLayout
    private lateinit var tvBoardNumber: TextView
    private lateinit var tvWarehouseChild: TextView
    private lateinit var tvPackageUnit: TextView
    private lateinit var llPackage: ViewGroup // 包装
    private lateinit var llWeight: ViewGroup // 重量
    private lateinit var llPrice: ViewGroup // 入库成本 出库成本
    private lateinit var llSubtotal: ViewGroup // 小计
    private lateinit var tvPackageUnitDesc: TextView // "包装单位描述"
    private lateinit var tvPrice: TextView //入库成本
    private lateinit var etPackage: EditText
    private lateinit var etWeight: EditText
    private lateinit var etPrice: EditText
    private lateinit var tvSubTotal: TextView
    private lateinit var tvWeightSub : TextView
    private lateinit var tvWeightAdd : TextView
    /**
     * Receives the remove click and the confirmed entity; when it is null those clicks do nothing
     * beyond the dialog's own handling.
     */
    var onClickListener: OnClickListener? = null
    /**
     * Read once when the helper is constructed, so a settings change made while this instance
     * lives has no effect on it.
     */
    private val isOpenBoard = SystemSettingsUtils.isOpenBoard()
    private var type = 1 // type = 1 入库, type = 2 出库

    /**
     * For inbound this total stays fixed and countCost divides it by the count or the weight to
     * get the price, e.g. 100.0 over 8 packages gives a price of 12.5.
     */
    private var subTotalCostAmount = 0.0 // 入库数额

    /**
     * Start from the entity in setGoodData, are replaced through setBoardId and are written back
     * to the entity only on confirm.
     */
    private var boardId: String? = null
    private var boardNumber: String? = null

    /**
     * While false, the etPrice watcher skips count(), so a price written by code does not
     * overwrite the subtotal.
     */
    private var isPriceChangeListener = true

    // 开启定重
    private val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()

    /**
     * The value passed to createDialog is replaced by entity.warehouse_id inside setGoodData,
     * before the first stock request runs.
     */
    private var warehouseId: String? = null

    /**
     * With isChangeBoard true, costPrice is the chosen board's price and goes through the
     * per-piece or per-weight conversion. With false (the setWarehouse path), the entity price is
     * re-derived for the current pricing mode and unit level.
     */
    fun setBoardId(boardId: String?, boardNumber: String?, costPrice: String?, isChangeBoard : Boolean = true) {
        this.boardId = boardId
        this.boardNumber = boardNumber

        tvBoardNumber.text = boardNumber

        var boardCostPrice = costPrice
        if (!isChangeBoard) {
            // Fixed multi-unit prices are divided by relation_master of the current unit level,
            // e.g. 120 with relation_master 12 gives 10; no matching level gives "0".
            boardCostPrice = if (TransformUtil.isFixedMultiUnit(entity.ifFixed)) { // 是否是定量定价 且多单位
                val unitEntity = entity.unit_list.find {
                    it.level == unitLevel
                }
                if (unitEntity == null) {
                    "0"
                } else {
                    NumberUtils.toStringDecimal(NumberUtils.toDouble(boardCostPrice) / NumberUtils.toDouble(unitEntity.relation_master))
                }
            } else if (TransformUtil.isBulk(entity.ifFixed)) {
                UnitUtils.getPriceWithUnit(boardCostPrice)
            } else if (TransformUtil.isFixed(entity.ifFixed)) {
                boardCostPrice
            } else {
                UnitUtils.getPriceWithUnit(boardCostPrice)
            }
        } else {
            val isPerPiece = TransformUtil.isFixedMultiUnit(entity.ifFixed) || TransformUtil.isFixed(entity.ifFixed)
            boardCostPrice = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(isPerPiece, boardCostPrice))
        }
        // This write is not guarded, so the price watcher runs count() first. For type 1, the
        // countCost call below then replaces this price with one derived from subTotalCostAmount.
        etPrice.setText(NumberUtils.subZeroAndDot(NumberUtils.toString(boardCostPrice, 4)))

        if (type == 1) {
            countCost()
        } else {
            count()
        }

        // Stock is requested again because warehouseId or boardId may have changed.
        updateStock()
    }

    /**
     * Unit level selection state: setGoodData and the unit popup set these, and setConfirmData
     * copies them into the entity only for fixed multi-unit goods.
     */
    private var unitLevel : String? = null
    private var unitName : String? = null
    private var unitId : String? = null

    /**
     * Picking a warehouse clears the board and re-derives the price from entity.cost_price through
     * setBoardId, which also recomputes the totals and reloads stock.
     */
    fun setWarehouse(warehouse_id: String?, warehouseName: String?) {
        this.warehouseId = warehouse_id
        tvWarehouseChild.text = warehouseName
        setBoardId(null, null, entity.cost_price, false)
    }

    /**
     * type and isSelect must be assigned before initDialog, because initView and setGoodData read
     * them. Returning this allows createDialog(...).show().
     */
    fun createDialog(context: AppCompatActivity, good: SplitSelectedGoods, warehouseId: String?, isSelect: Boolean, type: Int, subTotalCostAmount: Double): KeyboardHelperAssmbly {
        mContext = context
        entity = good
        this.type = type
        // 是否选中
        this.isSelect = isSelect
        this.warehouseId = warehouseId
        this.subTotalCostAmount = subTotalCostAmount

        initDialog()
        return this
    }

    /**
     * True when the line is already chosen: it shows the remove button, and fixed multi-unit goods
     * then keep entity.cost_price instead of the unit's own price.
     */
    private var isSelect = false

    /**
     * The order matters: views must be inflated before setGoodData fills them, and stock is loaded
     * for the warehouse and board that setGoodData has just set.
     */
    private fun initDialog() {
        initView(this.isSelect)
        setGoodData()
        updateStock(true)

        // Not cancelable by touching outside, so the dialog closes only through the back handler,
        // cancel, or a confirm that passes validation.
        dialog = DialogPlus.newDialog(mContext)
                .setContentHolder(ViewHolder(rootView))
                .setGravity(Gravity.BOTTOM)
                .setInAnimation(R.anim.actionsheet_dialog_in)
                .setOutAnimation(R.anim.actionsheet_dialog_out)
                .setCancelable(false)
                .setContentBackgroundResource(ContextCompat.getColor(mContext, R.color.transparent))
                .setOnBackPressListener(object : OnBackPressListener {
                    override fun onBackPressed(plus: DialogPlus) {
                        dialog.dismiss()
                    }
                })
                .setOnClickListener(object : com.orhanobut.dialogplus.OnClickListener {

                    // Clicks on the content views arrive here by view id.
                    override fun onClick(plus: DialogPlus, view: View) {
                        when (view.id) {
                            R.id.tv_remove -> {   //移除
                               // Remove does not dismiss the dialog; what happens next is left to
                               // the listener.
                               onClickListener?.onRemove()
                            }

                            R.id.tv_cancel -> {   //取消
                                plus.dismiss()
                            }

                            R.id.tv_sure -> {   //确定
                                // The dialog closes only if every check in setConfirmData passes.
                                setConfirmData()
                            }

                            R.id.tv_package_sub -> {   //包装 减
                                GoodUtil.calculationNumber(etPackage, false)
                            }

                            R.id.tv_package_add -> {   //包装 加
                                GoodUtil.calculationNumber(etPackage, true)
                            }

                            // For fixed-price goods the weight follows the package count, so the
                            // weight buttons are ignored and return leaves onClick.
                            R.id.tv_weight_sub -> if (TransformUtil.isFixed(entity.ifFixed)) {
                                return
                            } else {
                                GoodUtil.calculationNumber(etWeight, false)
                            }

                            R.id.tv_weight_add -> if (TransformUtil.isFixed(entity.ifFixed)) {
                                return
                            } else {
                                GoodUtil.calculationNumber(etWeight, true)
                            }
                            // The row and its text both open the unit picker; the row is visible
                            // only for fixed multi-unit goods.
                            R.id.tv_package_unit, R.id.ll_package_unit -> {
                                showMultiUnitPopup()
                            }

                            R.id.ll_warehouse_child, R.id.tv_warehouse_child -> {
                                // 打开仓库选择
                                AssemblyWarehouseListActivity.start(mContext, 4144,entity.batch_number,entity.product_id,entity.ifFixed)
                            }

                            R.id.tv_board_number -> {
                                // Agent goods look up boards by container_no and all others by
                                // batch_number, scoped to the current warehouseId and preselecting
                                // boardNumber.
                                AssemblyBoardSelectActivity.start(mContext, if (entity.isAgent) entity.container_no else entity.batch_number,
                                    warehouseId,entity.product_id, boardNumber, entity.ifFixed)
                            }
                            else -> {
                            }
                        }
                    }
                }).create()
    }

    private fun initView(isSelect: Boolean) {
        // The view is inflated without a parent; the dialog attaches it through its ViewHolder.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.view_keyboard_split, null)
        llRoot = rootView.findViewById(R.id.ll_root)
        tvName = rootView.findViewById(R.id.tv_name)
        val tvRemove: TextView = rootView.findViewById(R.id.tv_remove)
        tvMaxNumber = rootView.findViewById(R.id.tv_max_number)
        tvBatchNumber = rootView.findViewById(R.id.tv_batch_number)
        llSelectBoard = rootView.findViewById(R.id.ll_select_board)
        llWarehouseChild = rootView.findViewById(R.id.ll_warehouse_child)
        llPackageUnit = rootView.findViewById(R.id.ll_package_unit)
        tvBoardNumber = rootView.findViewById(R.id.tv_board_number)
        tvWarehouseChild = rootView.findViewById(R.id.tv_warehouse_child)
        tvPackageUnit = rootView.findViewById(R.id.tv_package_unit)
        llPackage = rootView.findViewById(R.id.ll_package)
        llWeight = rootView.findViewById(R.id.ll_weight)
        llPrice = rootView.findViewById(R.id.ll_price)
        llSubtotal = rootView.findViewById(R.id.ll_subtotal)
        tvPackageUnitDesc = rootView.findViewById(R.id.tv_package_unit_desc)
        tvPrice = rootView.findViewById(R.id.tv_price)
        etPackage = rootView.findViewById(R.id.et_package)
        etWeight = rootView.findViewById(R.id.et_weight)
        etPrice = rootView.findViewById(R.id.et_price)
        tvSubTotal = rootView.findViewById(R.id.tv_sub_total)
        tvWeightSub = rootView.findViewById(R.id.tv_weight_sub)
        tvWeightAdd = rootView.findViewById(R.id.tv_weight_add)
        tvPackageUnitDesc.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_required, 0)

        val tvPriceDesc: TextView = rootView.findViewById(R.id.tv_price_desc)
        // The label includes the weight unit from system settings, so the weight shown on screen
        // is in that unit.
        tvPriceDesc.text = "重量(${SystemSettingsUtils.getWeightUnit()})"
        tvPriceDesc.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_required, 0)

        // 设置对话框width跟height
        val dm = DisplayMetrics()
        val wm = mContext.windowManager
        wm.defaultDisplay.getMetrics(dm)
        val height = dm.heightPixels
        // The panel takes 75% of the screen height, e.g. 2000 px gives 1500 px.
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (height * 0.75).toInt())
        llRoot.layoutParams = params

        // 移除按钮
        tvRemove.visibility = if (isSelect) View.VISIBLE else View.GONE

        // Weight allows 2 decimals and price allows 4. The package filter is set separately in
        // setNumberInputFilter because it depends on the unit level.
        etWeight.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        etPrice.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(4))

        // On every package change, inbound fixed and fixed multi-unit goods re-derive the price
        // and outbound goods recompute the subtotal. Fixed goods also get weight = fixed_weight ×
        // count, e.g. 2.5 × 4 = 10.0 before unit conversion.
        etPackage.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                if (type == 1 && (TransformUtil.isFixed(entity.ifFixed) or TransformUtil.isFixedMultiUnit(entity.ifFixed))) {
                    countCost()
                } else if (type == 2) {
                    count()
                }

                if (TransformUtil.isFixed(entity.ifFixed)) {
                    val packageNum = NumberUtils.toDouble(entity.fixed_weight)
                    val num = packageNum * NumberUtils.toDouble(s)
                    // This weight write fires the weight watcher, which returns at once for fixed
                    // goods, so no second calculation runs.
                    etWeight.setText(NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(num.toString())))
                }
            }
        })

        // Only bulk and calibration goods derive the inbound price from weight; fixed goods return
        // early because their weight is driven from the package field.
        etWeight.addTextChangedListener(object: SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                if (TransformUtil.isFixed(entity.ifFixed)) {
                    return
                }

                // The Boolean or is the non-short-circuit infix; it gives the same result as ||.
                if (type == 1 && (TransformUtil.isBulk(entity.ifFixed) or TransformUtil.isCalibration(entity.ifFixed))) {
                    countCost()
                } else if (type == 2) {
                    count()
                }
            }
        })

        // Any user price edit recomputes subtotal = quantity or weight × price, whatever the type.
        etPrice.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                if (!isPriceChangeListener) return
                count()
            }
        })

        // Both branches show the warehouse row; only the label and editability differ, and the
        // outbound price is read-only.
        if (type == 1) {
            llWarehouseChild.visibility = View.VISIBLE
            tvPrice.text = "入库成本"
            etPrice.isEnabled = true
        } else {
            llWarehouseChild.visibility = View.VISIBLE
            tvPrice.text = "出库成本"
            etPrice.isEnabled = false
        }
    }

    private fun setGoodData() {
        tvName.text = entity.name

        // A null or empty batch number hides the row.
        if (entity.batch_number.isNullOrEmpty()) {
            tvBatchNumber.visibility = View.GONE
        } else {
            tvBatchNumber.visibility = View.VISIBLE
            tvBatchNumber.text = entity.batch_number
        }

        boardNumber = entity.board_number
        boardId = entity.board_id

        // The board row is hidden when boards are turned off, or when the goods is not
        // board-managed and has no board number; it is shown in every other case.
        if (!isOpenBoard || ("1" != entity.is_board && TextUtils.isEmpty(boardNumber))) {
            llSelectBoard.visibility = View.GONE
        } else {
            llSelectBoard.visibility = View.VISIBLE
            tvBoardNumber.text = entity.board_number
        }

        // 定价多单位
        llPackageUnit.visibility = if (TransformUtil.isFixedMultiUnit(entity.ifFixed)) View.VISIBLE else View.GONE

        warehouseId = entity.warehouse_id
        tvWarehouseChild.text = entity.warehouse_name

        // An empty level falls back to "1", which both the unit lookup and setNumberInputFilter
        // treat as the top level.
        unitLevel = if (TextUtils.isEmpty(entity.unit_level)) "1" else entity.unit_level

        // 成本价格
        var costPrice: String? = null
        if (TransformUtil.isFixedMultiUnit(entity.ifFixed)) { // 定量定价多单位
            llPackage.visibility = View.VISIBLE
            llWeight.visibility = View.GONE

            val unitEntity = entity.unit_list.find {
                it.level == unitLevel
            }
            // With no matching unit the price is left empty and unitId, unitName and the labels
            // stay unset.
            if (unitEntity == null) {
                costPrice = ""
            } else {
                unitId = unitEntity.unit_id
                unitName = unitEntity.name
                // 包装单位名称
                tvPackageUnit.text = unitName
                // "数量(" + unit_name + ")"
                tvPackageUnitDesc.text = "数量($unitName)"
                // 成本价格
                costPrice = if (isSelect) {
                    entity.cost_price
                } else {
                    unitEntity.cost_price
                }
            }
        } else if (TransformUtil.isBulk(entity.ifFixed)) {
            // 散装类型
            llPackage.visibility = View.GONE
            llWeight.visibility = View.VISIBLE

            costPrice = UnitUtils.getPriceWithUnit(entity.cost_price)
        } else {
            // 定价 定重
            if (TransformUtil.isFixed(entity.ifFixed)) {
                // 定价
                llPackage.visibility = View.VISIBLE
                // 是否开启定重
                if(isOpenFixedWeight) {
                    // 开启定重
                    llWeight.visibility = View.VISIBLE
                    tvWeightSub.visibility = View.GONE
                    tvWeightAdd.visibility = View.GONE
                    etWeight.isEnabled = false
                    etWeight.setBackgroundResource(R.color.transparent)
                    etWeight.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                }else {
                    // 没有开启定重
                    llWeight.visibility = View.GONE
                }

                tvPackageUnitDesc.text = "数量(${entity.package_unit_name})"
                costPrice = entity.cost_price
            } else { // 定重
                llPackage.visibility = View.VISIBLE
                llWeight.visibility = View.VISIBLE

                tvPackageUnitDesc.text = "数量(${entity.package_unit_name})"
                costPrice = UnitUtils.getPriceWithUnit(entity.cost_price)
            }
        }

        // A positive package value is shown, an explicit zero such as "0.00" becomes "0", and
        // empty input leaves the field blank.
        if (NumberUtils.toDouble(entity.packageValue) > 0) {
            etPackage.setText(NumberUtils.toStringDecimal(entity.packageValue))
        } else if (!TextUtils.isEmpty(entity.packageValue) && NumberUtils.toDouble(entity.packageValue) == 0.0) {
            etPackage.setText("0")
        }

        // Weight is converted to the display unit and shown only when positive.
        if (NumberUtils.toDouble(UnitUtils.getWeightWithUnit(entity.weight)) > 0) {
            etWeight.setText(NumberUtil.numberDeal2(UnitUtils.getWeightWithUnit(entity.weight)))
        }

        // Any price that the package or weight watchers derived above is overwritten here, and the
        // guard keeps count() from replacing the saved subtotal set on the next line.
        isPriceChangeListener = false
        etPrice.setText(NumberUtils.subZeroAndDot(NumberUtils.toString(costPrice, 4)))
        isPriceChangeListener = true
        tvSubTotal.text = NumberUtils.toStringDecimal(entity.cost_amount)

        // Runs last because the filter depends on unitLevel, which is known only by now.
        setNumberInputFilter()
    }

    /**
     * 计算出库成本
     */
    private fun count() {
        val numInt = NumberUtils.toString(etPackage)
        val numWeight = NumberUtils.toString(etWeight)
        val price = NumberUtils.toString(etPrice)

        val score = if (TransformUtil.isFixed(entity.ifFixed) || TransformUtil.isFixedMultiUnit(entity.ifFixed)) {
            NumberUtils.mul(numInt, price)
        } else {
            NumberUtils.mul(numWeight, price)
        }

        tvSubTotal.text = NumberUtils.toStringDecimal(score)
    }

    /**
     * 计算入库成本
     */
    private fun countCost() {
        tvSubTotal.text = NumberUtils.toStringDecimal(subTotalCostAmount)

        val numInt = NumberUtils.toString(etPackage)
        val numWeight = NumberUtils.toString(etWeight)
        val price = if (TransformUtil.isFixed(entity.ifFixed)) {  // 定价 按个数算
            BigDecimalUtils.divRounding(subTotalCostAmount, numInt, 4).toString()
        } else if (TransformUtil.isFixedMultiUnit(entity.ifFixed)) {  // 定量多单位 按个数算
            BigDecimalUtils.divRounding(subTotalCostAmount, numInt, 4).toString()
        } else { // 其余按重量算
            BigDecimalUtils.divRounding(subTotalCostAmount, numWeight, 4).toString()
        }
        isPriceChangeListener = false
        etPrice.setText(NumberUtils.subZeroAndDot(NumberUtils.toString(price, 4)))
        isPriceChangeListener = true
    }

    /**
     * Stock is filtered by warehouse, agent sell id, batch, container, product and board. The cast
     * requires mContext to be a BaseActivity, and bindUntilDestroy ties the request to that
     * activity's lifecycle.
     */
    private fun updateStock(init : Boolean=false) {
        val flowable = StockService.updateStock(warehouseId,
                                                entity.agent_sell_id,
                                                entity.batch_number,
                                                entity.container_no,
                                                entity.product_id,
                                                boardId)
        .compose(ResponseTransformer.transform())
        flowable.compose((mContext as BaseActivity).bindUntilDestroy())
            .subscribe(object :HttpObserver<List<Stock>>(){
                override fun onSucceed(t: List<Stock>?) {
                    // Only the first stock record is used; a null or empty result leaves the
                    // earlier maxima and label unchanged.
                    if (t != null && t.isNotEmpty()) {
                        t[0].let {
                            entity.maxPackageValue = NumberUtils.toStringDecimal(it.packageValue)
                            entity.first_number = it.first_number
                            entity.second_number = it.second_number
                            entity.maxWeight = NumberUtils.toStringDecimal(it.weight)
                        }

                        val stockText : String
                        if (TransformUtil.isFixedMultiUnit(entity.ifFixed)) {
                            // 定量多单位
                            val stockTextSb = StringBuilder()
                            // The label covers up to three levels: index 0 as 件, then first_number
                            // and second_number with the names of units 1 and 2; any deeper levels
                            // are not shown.
                            for (i in 0 until entity.unit_list.size) {
                                if (i == 0) {
                                    stockTextSb.append("${NumberUtils.toStringDecimal(entity.maxPackageValue)}件")
                                }
                                if (i == 1) {
                                    stockTextSb.append("${NumberUtils.toStringDecimal(entity.first_number)}${entity.unit_list[1].name}")
                                }
                                if (i == 2) {
                                    stockTextSb.append("${NumberUtils.toStringDecimal(entity.second_number)}${entity.unit_list[2].name}")
                                }
                            }
                            stockText = stockTextSb.toString()
                        } else {
                            // All other pricing modes get their stock text from GoodUtil.
                            stockText = GoodUtil.getSellStockAttr(entity.ifFixed, entity.maxPackageValue, entity.maxWeight, entity.package_unit_name).toString()
                        }
                        tvMaxNumber.text = "库存: $stockText"
                    }
                }
            })
    }

    // 多单位选择Popup
    private fun showMultiUnitPopup() {
        // The popup lists copies of the goods' units, and the current unitId is preselected.
        val popup = ProductMultiUnitSelectPop(mContext)
        val entityList = arrayListOf<ProductMultiUnitEntity>()
        entity.unit_list.forEach {
            val multiUnitEntity = ProductMultiUnitEntity().apply {
                unit_id = it.unit_id
                name = it.name
                level = it.level
                cost_price = it.cost_price
            }
            entityList.add(multiUnitEntity)
        }

        val popAdapter = ProductMultiUnitSelectAdapter(entityList)
        popAdapter.selectUnitId = unitId
        popup.setAdapter(popAdapter)
        popup.show(tvPackageUnit)
        popAdapter.setOnItemClickListener { adapter, _, position ->
            val unit = adapter.getItem(position) as ProductMultiUnitEntity?
            // 选择的单位相同 则返回
            if(unitLevel == unit?.level) {
                popup.dismiss()
                return@setOnItemClickListener
            }

            unitLevel = unit?.level // 单位等级
            unitId = unit?.unit_id // 单位ID
            unitName = unit?.name // 单位名称
            // 清空以下参数数据
            etPackage.setText(null)
            // 设置输入限制
            setNumberInputFilter()

            tvPackageUnit.text = unit?.name
            tvPackageUnitDesc.text = "数量($unitName)"

            if(type == 2) {
                // Outbound takes the new unit's list price; this write is unguarded, so count()
                // runs here and again below.
                etPrice.setText(NumberUtils.toString(unit?.cost_price, 4))
            }

            if (type == 1) {
                countCost()
            } else {
                count()
            }

            popup.dismiss()
        }
    }

    // 设置输入框限制
    private fun setNumberInputFilter() {
        // 设置包装单位的输入限制
        val filters = if(unitLevel == "1" && TransformUtil.isFixedMultiUnit(entity.ifFixed)) {
            arrayOf<InputFilter>(IntegerValueFilter())
        }else {
            arrayOf<InputFilter>(MoneyValueFilter().setDigits(2))
        }

        // 设置输入限制
        etPackage.filters = filters
    }


    /**
     * Checks run in order: a required board, then the warehouse, then the stock check. Only when
     * all pass are the values written to the entity and the dialog closed.
     */
    private fun setConfirmData() {
        if (isOpenBoard && "1" == entity.is_board && TextUtils.isEmpty(boardNumber)) {
            ToastUtils.showShort("请选择板号")
            return
        }

        if (TextUtils.isEmpty(warehouseId)) {
            ToastUtils.showShort("请选择仓库")
            return
        }

        var packageValue = etPackage.text.toString()
        // Weight is converted back from the display unit; empty text becomes "0" just below, as
        // empty package text does.
        var weight = UnitUtils.getWeightWithUnitInverse(etWeight.text.toString())
        var price = "0"

        if (TextUtils.isEmpty(packageValue)) {
            packageValue = "0";
        }
        if (TextUtils.isEmpty(etWeight.text)) {
            weight = "0"
        }
        if (!TextUtils.isEmpty(etPrice.text)) {
            val priceString = etPrice.text.toString()
            // The price is converted back to its stored form by the inverse of the conversion used
            // when it was shown, per piece or per weight.
            price = UnitUtils.getPriceWithUnitInverse(TransformUtil.isFixed(entity.ifFixed) || TransformUtil.isFixedMultiUnit(entity.ifFixed), priceString)
        }

        // 如果是定量多单位 选择的包装单位
        if(TransformUtil.isFixedMultiUnit(entity.ifFixed)) {
            // The unit fields are copied before checkStock because checkStock reads
            // entity.unit_level and entity.unit_name. They stay changed even if the stock check
            // fails and the dialog remains open.
            entity.unit_level = unitLevel
            entity.unit_id = unitId
            entity.unit_name = unitName
        }

        if (!checkStock(packageValue, weight)) {
            return
        }

        entity.warehouse_id = warehouseId
        entity.warehouse_name = tvWarehouseChild.text.toString()
        entity.packageValue = packageValue
        entity.weight = weight
        entity.cost_price = price
        entity.board_id = boardId
        entity.board_number = boardNumber
        // The saved amount is the subtotal text exactly as displayed.
        entity.cost_amount = tvSubTotal.text.toString()
        onClickListener?.onConfirm(entity)
        dialog.dismiss()
    }

    /**
     * 检查库存
     */
    private fun checkStock(number: String, weight: String): Boolean {
        if (type != 2) return true
        if(!TransformUtil.isFixedMultiUnit(entity.ifFixed)) {
            if (BigDecimalUtils.greaterOther(number, entity.maxPackageValue)
                || BigDecimalUtils.greaterOther(weight, entity.maxWeight)
            ) {
                ToastUtils.showLong("库存不足！")
                return false
            }
            return true
        }

        // 定量多单位
        val lastUnit = entity.unit_list[entity.unit_list.size - 1] // 定量多单位 单位集合的最后一个
        // Stock in smallest units, e.g. 2 top × relation_master 24 + 1 middle × relation_value 6 +
        // 3 = 57; with two levels only maxPackageValue × relation_master + first_number is used.
        var totalCount = if(entity.unit_list.size > 2) {
            NumberUtils.mul(NumberUtils.toDouble(entity.maxPackageValue), NumberUtils.toDouble(lastUnit.relation_master)) + NumberUtils.mul(NumberUtils.toDouble(entity.first_number), NumberUtils.toDouble(lastUnit.relation_value)) + NumberUtils.toDouble(entity.second_number)
        }else {
            NumberUtils.mul(NumberUtils.toDouble(entity.maxPackageValue), NumberUtils.toDouble(lastUnit.relation_master)) + NumberUtils.toDouble(entity.first_number)
        }

        // The request is converted to the same smallest unit: 3 at level "1" with relation_master
        // 24 gives 72, which exceeds 57.
        val numberValue = when(entity.unit_level) {
            "1" -> {
                NumberUtils.mul(NumberUtils.toDouble(number), NumberUtils.toDouble(lastUnit.relation_master))
            }
            lastUnit.level -> {
                NumberUtils.toDouble(number)
            }
            else -> {  // 取中间单位
                NumberUtils.mul(NumberUtils.toDouble(number), NumberUtils.toDouble(lastUnit.relation_value))
            }
        }

        // The message converts the limit back to the chosen unit, e.g. 57 ÷ 24 = 2.375 at the top
        // level.
        if(numberValue > totalCount) {
            totalCount = when(entity.unit_level) {
                "1" -> {
                    NumberUtils.div(totalCount, lastUnit.relation_master)
                }
                lastUnit.level -> {
                    totalCount
                }
                else -> {  // 取中间单位
                    NumberUtils.div(totalCount, lastUnit.relation_value)
                }
            }

            ToastUtils.showShort(String.format("最多%s%s", NumberUtils.toStringDecimal(totalCount), entity.unit_name))
            return false
        }

        return true
    }

    /**
     * The implementer decides what happens on remove; on confirm it receives the same entity
     * instance with the edited values already written in.
     */
    interface OnClickListener {
        fun onRemove()
        fun onConfirm(goodsItem: SplitSelectedGoods)
    }

    fun show() {
        // Requires createDialog to have built the dialog first.
        dialog.show()
    }

    fun dismiss() {
        // The isShowing check makes repeated calls harmless.
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }
}
