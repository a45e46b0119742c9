/*
 * Builds and runs a bottom-sheet dialog for editing one SplitSelectedGoods line: package count,
 * weight, cost price, optional suggested price, sub-warehouse, board and unit level. createDialog
 * inflates the layout and fills it from the goods entity. For outbound type 1 it also fetches
 * current stock before building the DialogPlus, which show then displays. Text watchers on the
 * package, weight and price fields call count, which recomputes the subtotal from packages or
 * weight times price, depending on the goods kind. Results of the warehouse and board pickers come
 * back through setWarehouse and setBoardId, and setConfirmData validates the fields, writes them
 * into the same entity and passes it to onClickListener.onConfirm.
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
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.ui.module.order.BoardSelectActivity
import cn.solsarex.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop
import cn.solsarex.android.saas.sales.ui.widget.ProductMultiUnitSelectAdapter
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.IntegerValueFilter
import cn.solsarex.android.saas.sales.util.NumberUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnBackPressListener
import com.orhanobut.dialogplus.ViewHolder

/**
 * Each instance serves one dialog. The view fields are lateinit and set only by createDialog, so
 * calling setBoardId, setWarehouse, setBatch, show or dismiss before it throws
 * UninitializedPropertyAccessException.
 */
class KeyboardHelperSplit {
    /**
     * Receives the confirm and remove events; while it is null, both are dropped.
     */
    var onClickListener: OnClickListener? = null
    /**
     * Read once when the helper is constructed, so a later settings change does not reach an
     * existing instance.
     */
    private val isOpenBoard = SystemSettingsUtils.isOpenBoard()//判断系统设置是否开启了选板
    private lateinit var mContext: AppCompatActivity
    private lateinit var dialog: DialogPlus
    private lateinit var rootView: View
    private lateinit var entity: SplitSelectedGoods
    private lateinit var tvName: TextView
    private lateinit var tvBatchNumber: TextView
    private lateinit var tvMaxNumber: TextView
    private lateinit var tvSubTotal: TextView
    private lateinit var etPackage: EditText
    private lateinit var etWeight: EditText
    private lateinit var etPrice: EditText
    private lateinit var etSuggestPrice: EditText
    private lateinit var llPackage: ViewGroup
    private lateinit var llWeight: ViewGroup
    private lateinit var llPackageUnit: LinearLayout
    private lateinit var llBatch: LinearLayout
    private lateinit var llWarehouseChild: LinearLayout
    private lateinit var llBatchChild: LinearLayout
    private lateinit var llPrice: ViewGroup
    private lateinit var llSuggestPrice: ViewGroup
    private lateinit var llSelectBoard: LinearLayout
    private lateinit var tvBoardNumber: TextView
    private lateinit var tvWarehouseChild: TextView
    private lateinit var llSubtotal: ViewGroup
    private lateinit var llRoot: LinearLayout
    private lateinit var tvPrice: TextView
    /**
     * setGoodData starts these two from the entity, setBoardId replaces them, and setConfirmData
     * writes both back.
     */
    private var boardNumber: String? = null
    private var boardId: String? = null
    /**
     * Only 1 is treated as outbound; the inbound branches in setGoodData and setConfirmData test
     * for exactly 2.
     */
    private var type = 1//1:出库 其他:入库
    /**
     * Level string of the chosen unit for fixed multi-unit goods. It defaults to "1" and decides
     * both the integer-only filter and which unit_list entry supplies the price.
     */
    private var unitLevel: String? = null
    private var unitId: String? = null
    private var unitName: String? = null
    private lateinit var tvBatchChild: TextView
    /**
     * Read once at construction, like isOpenBoard.
     */
    private val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight() //是否开启了定重商品-定装商品显示重量(不可编辑)
    /**
     * Sub-warehouse picked for inbound lines and required on confirm; warehouseId below is the
     * parent passed to createDialog and used for the stock query and the board picker.
     */
    private var warehouseChildId: String? = null
    private var warehouseId: String? = null
    private lateinit var tvPackageUnit: TextView
    private lateinit var tvWeightAdd: TextView
    private lateinit var tvWeightSub: TextView
    /**
     * Marks a line that is already selected. It shows the remove button, makes setGoodData keep
     * the entity's own cost instead of the unit default, and lets inbound lines prefill their
     * price.
     */
    private var isSelect = false
    private var mBatchList: ArrayList<String>? = null
    private var mIsSameBatch = false
    /**
     * Only affects non-outbound dialogs; outbound always hides the suggested-price row.
     */
    private var isShowSuggestPrice: Boolean = false

    /**
     * Takes the board picker's result and updates the board fields and label. A positive cost
     * replaces the price field and a cost of "0" clears it, so the subtotal always follows the
     * chosen board.
     */
    fun setBoardId(board_id: String?, board_number: String?, costPrice: String?) {
        boardId = board_id
        boardNumber = board_number
        tvBoardNumber.text = boardNumber
        if (NumberUtils.toDouble(costPrice) > 0) {
            etPrice.setText(
                NumberUtils.toStringDecimal(
                    UnitUtils.getPriceWithUnit(
                        if (TransformUtil.isFixedMultiUnit(entity.ifFixed)) {//定装多级单位用定装的单价
                            true
                        } else {
                            TransformUtil.isFixed(entity.ifFixed)
                        }, costPrice
                    )
                )
            )
        } else {
            etPrice.text = null
        }
        // Recomputes the subtotal for the new price.
        count()
    }

    /**
     * 设置子仓库
     */
    fun setWarehouse(warehouseId: String?, warehouseName: String?) {
        // Only changes the field and label; the entity gets the warehouse when an inbound confirm
        // passes validation.
        warehouseChildId = warehouseId
        tvWarehouseChild.text = warehouseName
    }

    /**
     * 设置批次
     */
    fun setBatch(batch: String?) {
        // Only sets the label; nothing in this class reads tvBatchChild back.
        tvBatchChild.text = batch
    }

    /**
     * @param isSelect 是否显示移除按钮
     * @param type 单据类型 1:出库 其他:入库
     */
    fun createDialog(
        context: AppCompatActivity,
        good: SplitSelectedGoods,
        warehouseId: String?,
        isSelect: Boolean,
        type: Int,
        isShowSuggestPrice: Boolean
    ): KeyboardHelperSplit {
        // These assignments must come before initDialog, because initView and setGoodData read
        // type, isSelect, isShowSuggestPrice and entity.
        mContext = context
        entity = good
        this.type = type
        this.isSelect = isSelect
        this.warehouseId = warehouseId
        this.isShowSuggestPrice = isShowSuggestPrice
        initDialog()
        return this
    }


    private fun initDialog() {
        // initView must run first, since setGoodData writes into the views it looks up.
        // updateStock is asynchronous and later fills the stock label in the same rootView.
        initView(isSelect)
        setGoodData()
        if (type == 1) {
            updateStock()
        }
        // Touches outside the sheet do not close it because of setCancelable(false); the
        // back-press listener below closes it explicitly.
        dialog = DialogPlus.newDialog(mContext)
            .setContentHolder(ViewHolder(rootView))
            .setGravity(Gravity.BOTTOM)
            .setInAnimation(R.anim.actionsheet_dialog_in)
            .setOutAnimation(R.anim.actionsheet_dialog_out)
            .setCancelable(false)
            .setContentBackgroundResource(ContextCompat.getColor(mContext, R.color.transparent))
            .setOnBackPressListener(object : OnBackPressListener {
                override fun onBackPressed(plus: DialogPlus) {
                    // Closing this way skips setConfirmData, so the entity keeps its previous
                    // values.
                    dialog.dismiss()
                }
            })
            .setOnClickListener(object : com.orhanobut.dialogplus.OnClickListener {
                override fun onClick(plus: DialogPlus, view: View) {
                    when (view.id) {
                        //关闭弹窗
                        2131362742 -> plus.dismiss()
                        // May leave the dialog open if validation fails.
                        R.id.tv_confirm -> setConfirmData()
                        // Opens the warehouse list for a result; the choice returns through the
                        // host activity and reaches this class only via setWarehouse.
                        R.id.ll_warehouse_child, R.id.tv_warehouse_child -> {
                            //仓库
                            WarehouseListActivity.startFilterWarehouse(
                                mContext,
                                4144
                            )
                        }
                        // The step changes etPackage, whose watcher then recomputes the subtotal
                        // and, for fixed goods, the weight.
                        R.id.tv_package_add -> GoodUtil.calculationNumber(etPackage, true)
                        R.id.tv_package_sub -> GoodUtil.calculationNumber(etPackage, false)
                        R.id.tv_weight_add -> {
                            // Fixed goods derive weight from the package count, so the weight
                            // steppers do nothing for them; the return only leaves this onClick
                            // call.
                            if (TransformUtil.isFixed(entity.ifFixed)) {
                                return
                            }
                            GoodUtil.calculationNumber(etWeight, true)
                        }
                        R.id.tv_weight_sub -> {
                            //确保定装的用户无法操作
                            if (TransformUtil.isFixed(entity.ifFixed)) {
                                return
                            }
                            GoodUtil.calculationNumber(etWeight, false)
                        }
                        // The unit row is visible only for fixed multi-unit goods (see
                        // setGoodData).
                        R.id.ll_package_unit, R.id.tv_package_unit -> {
                            //多级切换单位
                            showMultiUnitPopup()
                        }
                        // Agent goods are identified by container number and others by batch
                        // number. The current boardNumber is passed along, and the chosen board
                        // comes back via setBoardId.
                        R.id.tv_board_number -> {
                            //选板
                            BoardSelectActivity.start(
                                mContext,
                                entity.agent_sell_id,
                                if (entity.isAgent) entity.container_no else entity.batch_number,
                                warehouseId,
                                entity.product_id,
                                boardNumber
                            )
                        }
                        // The remove button is visible only when isSelect is true.
                        R.id.tv_remove -> onClickListener?.onRemove()
                    }
                }
            }).create()
    }

    private fun initView(isSelect: Boolean) {
        rootView =
            LayoutInflater.from(mContext).inflate(R.layout.view_keyboard_split, null)
        llRoot = rootView.findViewById(R.id.ll_root)
        tvName = rootView.findViewById(R.id.tv_name)
        val tvRemove = rootView.findViewById<TextView>(R.id.tv_remove)
        llBatch = rootView.findViewById(R.id.ll_batch)
        tvMaxNumber = rootView.findViewById(R.id.tv_max_number)
        tvBatchNumber = rootView.findViewById(R.id.tv_batch_number)
        llSelectBoard = rootView.findViewById(R.id.ll_select_board)
        llWarehouseChild = rootView.findViewById(R.id.ll_warehouse_child)
        llBatchChild = rootView.findViewById(R.id.ll_batch_child)
        tvBatchChild = rootView.findViewById(R.id.tv_batch_child)
        llPackageUnit = rootView.findViewById(R.id.ll_package_unit)
        tvBoardNumber = rootView.findViewById(R.id.tv_board_number)
        tvWarehouseChild = rootView.findViewById(R.id.tv_warehouse_child)
        tvPackageUnit = rootView.findViewById(R.id.tv_package_unit)
        llPackage = rootView.findViewById(R.id.ll_package)
        llWeight = rootView.findViewById(R.id.ll_weight)
        llPrice = rootView.findViewById(R.id.ll_price)
        llSuggestPrice = rootView.findViewById(R.id.ll_suggest_price)
        llSubtotal = rootView.findViewById(R.id.ll_subtotal)
        tvPrice = rootView.findViewById(R.id.tv_price)
        tvWeightSub = rootView.findViewById(R.id.tv_weight_sub)
        tvWeightAdd = rootView.findViewById(R.id.tv_weight_add)
        etPackage = rootView.findViewById(R.id.et_package)
        etWeight = rootView.findViewById(R.id.et_weight)
        etPrice = rootView.findViewById(R.id.et_price)
        etSuggestPrice = rootView.findViewById(R.id.et_suggest_price)
        tvSubTotal = rootView.findViewById(R.id.tv_sub_total)
        val windowManager = mContext.windowManager
        val outMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(outMetrics)
        // The sheet takes 75% of screen height; for example, a 2000 px display gives a 1500 px
        // sheet.
        llRoot.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            (outMetrics.heightPixels * 0.75).toInt()
        )
        //移除按钮
        tvRemove.visibility = if (isSelect) View.VISIBLE else View.GONE
        // The two-decimal floor filter is shared by weight, price and suggested price; the package
        // field gets its own filter in setNumberInputFilter.
        val mFloorValueFilter = FloorValueFilter().setDigits(2)
        val filters = arrayOf<InputFilter>(mFloorValueFilter)
        etWeight.filters = filters
        etPrice.filters = filters
        etSuggestPrice.filters = filters
        // count runs first. Then, for fixed goods, weight is fixed_weight times packages (2.5 × 4
        // gives 10.0 before unit conversion). Setting etWeight fires its watcher, which returns
        // early for fixed goods.
        etPackage.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                count()
                //定装根据包装数量计算出对应的重量
                if (TransformUtil.isFixed(entity.ifFixed)) {
                    val weight =
                        NumberUtils.toDouble(entity.fixed_weight) * NumberUtils.toDouble(s)
                    etWeight.setText(
                        NumberUtils.toStringDecimal(
                            UnitUtils.getWeightWithUnit(
                                weight.toString()
                            )
                        )
                    )
                }
            }
        })
        etWeight.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                // For fixed goods, count already prices by package and the weight is derived, so
                // this watcher skips the recount.
                if (TransformUtil.isFixed(entity.ifFixed)) {//确保定装的用户无法操作
                    return
                }
                count()
            }
        })
        etPrice.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                count()
            }
        })

        // Outbound cost is locked to the stock or board cost; inbound cost is typed in.
        if (type == 1) {//出库
            llSelectBoard.visibility = View.VISIBLE
            llWarehouseChild.visibility = View.GONE
            tvPrice.text = "出库成本"
            etPrice.isEnabled = false
            llSuggestPrice.visibility = View.GONE
        } else {//入库
            llSelectBoard.visibility = View.GONE
            llWarehouseChild.visibility = View.VISIBLE
            tvPrice.text = "入库成本"
            etPrice.isEnabled = true
            llSuggestPrice.visibility =
                if (isShowSuggestPrice) View.VISIBLE else View.GONE
        }
    }

    private fun setGoodData() {
        tvName.text = entity.name
        if (entity.batch_number.isNullOrEmpty()) {
            tvBatchNumber.visibility = View.GONE
        } else {
            tvBatchNumber.visibility = View.VISIBLE
            tvBatchNumber.text = entity.batch_number
        }
        boardNumber = entity.board_number
        boardId = entity.board_id
        // This overrides the board-row visibility set in initView. The row shows only when the
        // board setting is on and the goods are board-managed or already carry a board number.
        if (isOpenBoard && ("1" == entity.is_board || !TextUtils.isEmpty(boardNumber))) {
            llSelectBoard.visibility = View.VISIBLE
            tvBoardNumber.text = entity.board_number
        } else {
            llSelectBoard.visibility = View.GONE
        }
        llPackageUnit.visibility =
            if (TransformUtil.isFixedMultiUnit(entity.ifFixed)) View.VISIBLE else View.GONE//为定装多级单位商品则显示单位下拉 否则隐藏
        // Inbound lines preselect the entity's warehouse and hide the batch row.
        if (type == 2) {//入库
            warehouseChildId = entity.warehouse_id
            tvWarehouseChild.text = entity.warehouse_name
            llBatch.visibility = View.GONE
        }
        // Falls back to level "1" when the entity has no level.
        unitLevel = "1"
        if (!TextUtils.isEmpty(entity.unit_level)) {
            unitLevel = entity.unit_level
        }
        // Checks the goods kind in order: fixed multi-unit, bulk, fixed, other. Each branch sets
        // package and weight row visibility and yields the price to show.
        val price =
            if (TransformUtil.isFixedMultiUnit(entity.ifFixed)) {//定装多级单位(要获取到对应级别的成本价)
                llPackage.visibility = View.VISIBLE
                llWeight.visibility = View.GONE
                val unitEntity =
                    entity.unit_list!!.firstOrNull { it.level == unitLevel }
                if (unitEntity == null) {
                    ""
                } else {
                    unitId = unitEntity.unit_id
                    unitName = unitEntity.name
                    tvPackageUnit.text = unitName
                    // A selected line keeps its edited cost; a fresh line takes the unit's default
                    // cost.
                    if (isSelect) {//用商品当前的成本
                        entity.cost_price
                    } else {//用单位对应的默认成本
                        unitEntity.cost_price
                    }
                }

            } else if (TransformUtil.isBulk(entity.ifFixed)) {//散装商品价格需单位换算
                llPackage.visibility = View.GONE
                llWeight.visibility = View.VISIBLE
                UnitUtils.getPriceWithUnit(entity.cost_price)
            } else if (TransformUtil.isFixed(entity.ifFixed)) {//定装商品
                llPackage.visibility = View.VISIBLE
                // With the fixed-weight setting on, weight is shown but derived from packages and
                // not editable.
                if (isOpenFixedWeight) {//开启了定重商品-显示重量(不可编辑)
                    llWeight.visibility = View.VISIBLE
                    tvWeightSub.visibility = View.GONE
                    tvWeightAdd.visibility = View.GONE
                    etWeight.isEnabled = false
                    etWeight.setBackgroundResource(R.color.transparent)
                    etWeight.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                } else {
                    llWeight.visibility = View.GONE
                }
                entity.cost_price //定装商品不需要计算单位
            } else {
                llPackage.visibility = View.VISIBLE
                llWeight.visibility = View.VISIBLE
                //价格单位换算
                UnitUtils.getPriceWithUnit(entity.cost_price)
            }
        // A positive count is shown formatted, an explicit zero string is shown as "0", and an
        // empty value leaves the field blank.
        if (NumberUtils.toDouble(entity.packageValue) > 0) {
            etPackage.setText(NumberUtils.toStringDecimal(entity.packageValue))
        } else {
            if (!TextUtils.isEmpty(entity.packageValue)) {
                if (NumberUtils.toDouble(entity.packageValue) == 0.0) etPackage.setText("0")
            }
        }
        // Weight is converted to the display unit and filled in only when positive.
        if (NumberUtils.toDouble(UnitUtils.getWeightWithUnit(entity.weight)) > 0) {
            etWeight.setText(NumberUtil.numberDeal2(UnitUtils.getWeightWithUnit(entity.weight)))
        }
        // The test uses the entity's converted cost, but the text written is the branch price
        // above, which for multi-unit goods can be the unit's default. New inbound lines stay
        // blank for input.
        if (NumberUtils.toDouble(UnitUtils.getPriceWithUnit(entity.cost_price)) > 0) {
            if (type == 1 || (type == 2 && isSelect)) {
                etPrice.setText(NumberUtils.toStringDecimal(price))
            }
        }
        // The suggested price is prefilled only for inbound with the option on; fixed and
        // multi-unit goods pass true to the conversion.
        if (isShowSuggestPrice && type == 2) {
            if (NumberUtils.toDouble(UnitUtils.getPriceWithUnit(entity.suggest_price)) > 0) {
                etSuggestPrice.setText(
                    NumberUtils.toStringDecimal(
                        UnitUtils.getPriceWithUnit(
                            TransformUtil.isFixed(entity.ifFixed) || TransformUtil.isFixedMultiUnit(
                                entity.ifFixed
                            ), entity.suggest_price
                        )
                    )
                )
            }
        }

        // Must run after unitLevel is known, since the filter depends on it.
        setNumberInputFilter()

        // Brings the subtotal in line with the prefilled values.
        count()
    }

    /**
     * Fixed and fixed multi-unit goods are priced per package and all others per weight. For
     * example, 3 packages at price 20 give the product of NumberUtils.mul, 60.
     */
    private fun count() {
        val packageValue = NumberUtils.toString(etPackage)
        val weight = NumberUtils.toString(etWeight)
        val price = NumberUtils.toString(etPrice)
        val sub =
            if (TransformUtil.isFixed(entity.ifFixed) || TransformUtil.isFixedMultiUnit(entity.ifFixed)) {
                NumberUtils.mul(packageValue, price)
            } else {
                NumberUtils.mul(weight, price)
            }
        tvSubTotal.text = NumberUtils.toStringDecimal(sub)
    }

    /**
     * 更新库存接口数据
     */
    private fun updateStock() {
        val flowable = StockService.updateStock(
            warehouseId,
            entity.agent_sell_id,
            entity.batch_number,
            entity.container_no,
            entity.product_id,
            null
        )
            .compose(
                ResponseTransformer.transform()
            )
        flowable.compose((mContext as BaseActivity).bindUntilDestroy())
            .subscribe(object : HttpObserver<List<Stock>>() {
                override fun onSucceed(stocks: List<Stock>?) {
                    if (stocks == null || stocks.isEmpty()) return
                    val stock = stocks[0]
                    // The maximums and first/second numbers are stored on the entity, so they
                    // persist after the dialog closes.
                    entity.maxPackageValue = NumberUtils.toStringDecimal(stock.packageValue)
                    entity.maxWeight = NumberUtils.toStringDecimal(stock.weight)
                    entity.first_number = stock.first_number
                    entity.second_number = stock.second_number
                    // Multi-unit stock is described across the unit list; other goods by package,
                    // weight and unit name.
                    val maxNumber = if (TransformUtil.isFixedMultiUnit(entity.ifFixed)) {
                        GoodUtil.getMultiUnitStockAttr(
                            entity.maxPackageValue,
                            entity.first_number,
                            entity.second_number,
                            entity.unit_list
                        ).toString()
                    } else {
                        GoodUtil.getSellStockAttr(
                            entity.ifFixed,
                            entity.maxPackageValue,
                            entity.maxWeight,
                            entity.package_unit_name
                        ).toString()
                    }
                    tvMaxNumber.text = "数量: $maxNumber"
                }
            })
    }

    private fun showMultiUnitPopup() {
        // Copies unit_list into fresh entities for the adapter and preselects the current unitId.
        val pop = ProductMultiUnitSelectPop(mContext)
        val products = ArrayList<ProductMultiUnitEntity>()
        for (i in entity.unit_list!!.indices) {
            val warehouseEntity = ProductMultiUnitEntity()
            warehouseEntity.unit_id = entity.unit_list!![i].unit_id
            warehouseEntity.name = entity.unit_list!![i].name
            warehouseEntity.level = entity.unit_list!![i].level
            warehouseEntity.cost_price = entity.unit_list!![i].cost_price
            products.add(warehouseEntity)
        }
        val adapter = ProductMultiUnitSelectAdapter(products)
        adapter.selectUnitId = unitId
        pop.setAdapter(adapter)
        pop.show(tvPackageUnit)
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>, view: View,
                position: Int
            ) {
                val unitEntity = adapter.getItem(position) as ProductMultiUnitEntity?
                if (unitLevel == unitEntity?.level) {
                    pop.dismiss()
                    return
                }
                unitLevel = unitEntity?.level
                unitId = unitEntity?.unit_id
                unitName = unitEntity?.name
                // Changing level clears the package count (its watcher recounts) and resets the
                // filter before anything new is typed, so level 1 accepts only integers.
                etPackage.text = null
                setNumberInputFilter()
                tvPackageUnit.text = unitEntity?.name
                // Outbound takes the new unit's cost; inbound keeps the typed price.
                if (type == 1) {
                    etPrice.setText(NumberUtils.toStringDecimal(unitEntity?.cost_price))
                }
                count()
                pop.dismiss()
            }
        })
    }

    /**
     * 定装多级商品的1级单位只能输入整数
     */
    private fun setNumberInputFilter() {
        // Only level "1" of fixed multi-unit goods is integer-only; every other case allows two
        // decimals.
        val mFilter = if (unitLevel == "1" && TransformUtil.isFixedMultiUnit(entity.ifFixed)) {
            IntegerValueFilter()
        } else {
            FloorValueFilter().setDigits(2)
        }
        val filters = arrayOf<InputFilter>(mFilter)
        etPackage.filters = filters
    }

    /**
     * Checks run in order: board (outbound with boards on), warehouse (inbound), subtotal range,
     * then a zero quantity. Any failure shows a toast and returns, leaving the dialog open and the
     * entity untouched.
     */
    private fun setConfirmData() {
        if (type == 1 && isOpenBoard) {//只对出库的商品做限制
            if ("1" == entity.is_board && TextUtils.isEmpty(boardNumber)) {
                ToastUtils.showShort("请选择板号")
                return
            }
        }
        if (type == 2) {
            if (warehouseChildId.isNullOrEmpty()) {
                ToastUtils.showShort("请选择仓库")
                return
            }
        }
        // A false result from GoodUtil.isBeyond on the subtotal is reported as out of range.
        if (!GoodUtil.isBeyond(tvSubTotal)) {
            ToastUtils.showShort("已超出数值范围！")
            return
        }
        var packageValue = etPackage.text.toString()
        // Converts the displayed weight back to the stored unit.
        var weight = UnitUtils.getWeightWithUnitInverse(etWeight.text.toString())
        var costPrice = "0"
        // Fixed goods keep an empty package string here, and the zero check below decides whether
        // it passes.
        if (TextUtils.isEmpty(packageValue)) {//未填写包装
            if (!TransformUtil.isFixed(entity.ifFixed)) {//如果是非定装商品 未填写包装则定义包装为0
                packageValue = "0"
            }
        }
        if (TextUtils.isEmpty(etWeight.text)) {//未填写重量
            weight = "0"
        }
        // An empty price field stores "0".
        if (!TextUtils.isEmpty(etPrice.text)) {
            costPrice = if (TransformUtil.isFixed(entity.ifFixed) || TransformUtil.isFixedMultiUnit(
                    entity.ifFixed
                )
            ) {//定装和定装多级单位的价格不需要根据单位换算
                UnitUtils.getPriceWithUnitInverse(
                    true,
                    etPrice.text.toString()
                )
            } else {
                UnitUtils.getPriceWithUnitInverse(false, etPrice.text.toString())
            }
        }

        // Fixed kinds need a non-zero count and others a non-zero weight; a bulk line with weight
        // 0 is rejected even if a package count is filled.
        if (TransformUtil.isFixed(entity.ifFixed) || TransformUtil.isFixedMultiUnit(entity.ifFixed)) {
            if (NumberUtils.toDouble(packageValue) == 0.0) {
                ToastUtils.show("数量不能为0")
                return
            }
        } else {
            if (NumberUtils.toDouble(weight) == 0.0) {
                ToastUtils.show("重量不能为0")
                return
            }
        }
        // The unit choice is stored only for multi-unit goods.
        if (TransformUtil.isFixedMultiUnit(entity.ifFixed)) {
            entity.unit_level = unitLevel
            entity.unit_id = unitId
            entity.unit_name = unitName
        }
        // Inbound lines store the chosen warehouse and, when shown, the converted suggested price.
        if (type == 2) {
            entity.warehouse_id = warehouseChildId
            entity.warehouse_name = tvWarehouseChild.text.toString()
            if (isShowSuggestPrice) {
                entity.suggest_price = NumberUtils.toStringDecimal(
                    UnitUtils.getPriceWithUnitInverse(
                        TransformUtil.isFixed(entity.ifFixed) || TransformUtil.isFixedMultiUnit(
                            entity.ifFixed
                        ), etSuggestPrice.text.toString()
                    )
                )
            }
        }
        // The entity is updated in place before the listener sees it, and the dialog closes only
        // after onConfirm returns.
        entity.packageValue = packageValue
        entity.weight = weight
        entity.cost_price = costPrice
        entity.board_id = boardId
        entity.board_number = boardNumber
        onClickListener?.onConfirm(entity)
        dialog.dismiss()
    }

    /**
     * Callbacks for a confirmed edit, which receives the updated entity, and for the remove
     * button.
     */
    interface OnClickListener {
        fun onConfirm(goodsItem: SplitSelectedGoods)
        fun onRemove()
    }

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        // The isShowing guard makes repeated dismiss calls harmless.
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }
}
