/*
 * Shows a bottom-sheet dialog for editing one client-sale goods line: package count, weight,
 * client commission and board. showDialogForClient binds the views, fills them from the entity,
 * starts a stock query and builds the dialog; show() must then be called to display it, and
 * setOnClickListener supplies the confirm and delete callbacks. Every click inside the dialog goes
 * through one DialogPlus listener, and confirm validates the inputs before passing six strings to
 * the confirm callback and dismissing. A board picked elsewhere comes back through setBoardId,
 * which stores it and queries stock again, and each successful query writes the stock figures back
 * into the entity.
 */
package cn.solsarex.android.saas.sales.util.keyboard.client_sell

import android.app.Activity
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SoftKeyboardUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ClientSellGoodEntity
import cn.solsarex.android.saas.sales.entity.CommissionEntity
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.module.order.BoardSelectActivity
import cn.solsarex.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop
import cn.solsarex.android.saas.sales.ui.widget.ProductCommissionSelectAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.IntegerValueFilter
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import java.util.ArrayList

/**
 * Acts as the focus listener and text watcher for the commission field, so both callbacks below
 * only toggle the commission delete icon.
 */
class KeyboardHelperClientSell : View.OnFocusChangeListener, TextWatcher {

    /**
     * The view fields are lateinit and set in initView, so no method that touches them, setBoardId
     * included, may run before showDialogForClient.
     */
    private lateinit var  llRoot: LinearLayout
    private lateinit var  tvGoodsName: TextView
    private lateinit var  tvDelete: TextView
    private lateinit var  tvProductAttr: TextView
    private lateinit var  llSelectBoard: LinearLayout
    private lateinit var  tvBoardLabel: TextView
    private lateinit var  tvBoardNumber: TextView
    private lateinit var  llPackage: LinearLayout
    private lateinit var  tvPackageLabel: TextView
    private lateinit var  tvPackageSub: TextView
    private lateinit var  etPackage: EditText
    private lateinit var  tvPackageAdd: TextView
    private lateinit var  llWeight: LinearLayout
    private lateinit var  tvWeightUnit: TextView
    private lateinit var  tvWeightSub: TextView
    private lateinit var  etWeight: EditText
    private lateinit var  tvWeightAdd: TextView
    private lateinit var  llClientCom: LinearLayout
    private lateinit var  tvClientComSelect: TextView
    private lateinit var  etClientCom: EditText
    private lateinit var  ivDeleteCommission: ImageView

    private lateinit var mContext: Activity

    /**
     * Edited in place: initData reads from it and a successful stock query overwrites its max and
     * number fields.
     */
    private var entity: ClientSellGoodEntity? = null
    private var warehouseId: String? = null
    private var boardId: String? = null //板号id
    private var boardNumber: String? = null  //板号名称
    /**
     * Read once when the helper is created, so a settings change while the dialog is open has no
     * effect here.
     */
    private val isOpenBoard = SystemSettingsUtils.isOpenBoard()
    /**
     * Holds Constant.PACKAGE_, Constant.KG or Constant.PERCENT; set in initData, changed by the
     * unit picker and passed out on confirm.
     */
    private var clientComUnit: String? = null  //佣金单位，自定义佣金用
    private var dialog: DialogPlus? = null
    /**
     * Arguments in order: package count, weight, commission, commission unit, board id, board
     * number.
     */
    private var onConfirm: ((String, String, String, String, String?, String?) -> Unit)? = null
    private var onDelete: (() -> Unit)? = null

    /**
     * Updates the board shown in the dialog and queries stock again, since the stock query is
     * filtered by boardId.
     */
    fun setBoardId(boardId: String?, boardNumber: String?) {
        this.boardId = boardId
        this.boardNumber = boardNumber
        tvBoardNumber.text = boardNumber
        updateStock()
    }

    /**
     * Order matters: mContext and entity are stored before initView and initData, because both
     * read them and initData also starts the stock query.
     */
    fun showDialogForClient(
        context: Activity,
        item: ClientSellGoodEntity?,
        warehouseId: String?,
        isSelect: Boolean
    ): KeyboardHelperClientSell {
        this.mContext = context
        this.entity = item
        this.warehouseId = warehouseId
        val view = View.inflate(context, R.layout.layout_client_sell_dialog, null)
        initView(view,isSelect)
        initData()

        dialog = DialogPlus.newDialog(context)
            .setContentHolder(ViewHolder(view))
            .setGravity(Gravity.BOTTOM)
            .setInAnimation(R.anim.actionsheet_dialog_in)
            .setOutAnimation(R.anim.actionsheet_dialog_out)
            .setCancelable(false)
            .setBackgroundColorResId(ContextCompat.getColor(mContext, R.color.transparent))
            .setOnClickListener { dialog, view ->
                when (view.id) {
                    // On failed validation setConfirmData returns before dismiss, so the dialog
                    // stays open for correction.
                    R.id.tv_confirm -> setConfirmData()
                    R.id.tv_delete -> {
                        // Only the callback runs and the keyboard is hidden; this branch does not
                        // dismiss the dialog itself.
                        onDelete?.invoke()
                        SoftKeyboardUtils.hideSoftInput(mContext)
                    }
                    // Agent lines pass container_no and other lines pass batch_number, matching
                    // the two fields the stock query is filtered by.
                    R.id.tv_board_number -> BoardSelectActivity.start(mContext,entity?.agent_sell_id,if(TransformUtil.isAgent(entity?.agent_sell_id))entity?.container_no else entity?.batch_number,warehouseId,entity?.product_id,boardNumber)
                    R.id.iv_delete_commission -> etClientCom.setText(null)
                    R.id.tv_client_com_select -> showComListDialog(item?.is_fixed) // 选择佣金单位
                    R.id.tv_cancel -> dialog.dismiss()
                    R.id.tv_package_sub -> GoodUtil.calculationNumber(etPackage, false)
                    R.id.tv_package_add -> GoodUtil.calculationNumber(etPackage, true)
                    R.id.tv_weight_sub -> {
                        // For fixed goods the weight buttons do nothing.
                        if (TransformUtil.isFixed(item?.is_fixed)) return@setOnClickListener
                        GoodUtil.calculationNumber(etWeight, false)
                    }
                    R.id.tv_weight_add -> {
                        if (TransformUtil.isFixed(item?.is_fixed)) return@setOnClickListener
                        GoodUtil.calculationNumber(etWeight, true)
                    }
                }
            }
            .setOnBackPressListener { dialog?.dismiss() }
            .create()
        return this
    }

    private fun initView(rootView: View,isSelect:Boolean) {
        llRoot = rootView.findViewById(R.id.ll_root)
        tvGoodsName = rootView.findViewById(R.id.tv_goods_name)
        tvDelete = rootView.findViewById(R.id.tv_delete)
        tvProductAttr = rootView.findViewById(R.id.tv_product_attr)
        llSelectBoard = rootView.findViewById(R.id.ll_select_board)
        tvBoardLabel = rootView.findViewById(R.id.tv_board_label)
        tvBoardNumber = rootView.findViewById(R.id.tv_board_number)
        llPackage = rootView.findViewById(R.id.ll_package)
        tvPackageLabel = rootView.findViewById(R.id.tv_package_label)
        tvPackageSub = rootView.findViewById(R.id.tv_package_sub)
        etPackage = rootView.findViewById(R.id.et_package)
        tvPackageAdd = rootView.findViewById(R.id.tv_package_add)
        llWeight = rootView.findViewById(R.id.ll_weight)
        tvWeightUnit = rootView.findViewById(R.id.tv_weight_unit)
        tvWeightSub = rootView.findViewById(R.id.tv_weight_sub)
        etWeight = rootView.findViewById(R.id.et_weight)
        tvWeightAdd = rootView.findViewById(R.id.tv_weight_add)

        llClientCom = rootView.findViewById(R.id.ll_client_com)
        tvClientComSelect = rootView.findViewById(R.id.tv_client_com_select)
        etClientCom = rootView.findViewById(R.id.et_client_com)
        ivDeleteCommission = rootView.findViewById(R.id.iv_delete_commission)

        //设置Dialog高度
        val dm = DisplayMetrics()
        val wm = mContext.windowManager
        wm.defaultDisplay.getMetrics(dm)
        // Fixes the sheet at three quarters of the screen height, e.g. a 2000 px display gives a
        // 1500 px sheet.
        llRoot.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (dm.heightPixels * 0.75).toInt())

        // The package field gets the integer filter, while weight and commission share a filter
        // set to two digits.
        etPackage.filters = arrayOf(IntegerValueFilter())
        val numericInputFilters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        etWeight.filters = numericInputFilters
        etClientCom.filters = numericInputFilters
        etClientCom.onFocusChangeListener = this    //判断是否获得还是失去输入焦点
        etClientCom.addTextChangedListener(this)

        // The delete action is shown only when isSelect is true.
        tvDelete.visibility = if (!isSelect)View.GONE else View.VISIBLE
    }

    /**
     * The delete icon is shown only while the field has focus and holds text; afterTextChanged
     * handles changes to the text while it is being edited.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (v?.id) {
            R.id.et_client_com -> {
                if (hasFocus) {
                    //焦点获取,输入框为空，隐藏显示删除按钮
                    ivDeleteCommission.visibility = if (etClientCom.text.isNullOrEmpty()) View.GONE else View.VISIBLE
                } else {
                    //焦点丢失
                    ivDeleteCommission.visibility = View.GONE
                }
            }
        }
    }

    private fun initData() {
        entity?.run {
            tvGoodsName.text = name

            // Copies the entity's board into the helper so confirm and later stock queries start
            // from the saved board.
            boardNumber = board_number
            boardId = board_id

            // The board row needs the board setting on, plus either a board-required item or a
            // board already saved.
            if (isOpenBoard && ("1" == is_board || !TextUtils.isEmpty(boardNumber))) {
                llSelectBoard.visibility = View.VISIBLE
                tvBoardNumber.text = board_number
            } else {
                llSelectBoard.visibility = View.GONE
            }

            //根据商品类型设置数量和重量单位,以及是否允许输入
            when {
                TransformUtil.isFixedMultiUnit(is_fixed) -> {
                    llPackage.visibility = View.VISIBLE
                    llWeight.visibility = View.GONE
                    etWeight.isEnabled = false
                    tvPackageLabel.text = "数量（件）*"
                }
                TransformUtil.isBulk(is_fixed) -> {
                    llPackage.visibility = View.GONE
                    llWeight.visibility = View.VISIBLE
                    etWeight.isEnabled = true
                }
                TransformUtil.isFixed(is_fixed) -> {
                    llPackage.visibility = View.VISIBLE
                    llWeight.visibility = View.GONE
                    etWeight.isEnabled = false
                    tvPackageLabel.text = "数量（${package_unit_name}）*"
                }
                else -> {
                    llPackage.visibility = View.VISIBLE
                    llWeight.visibility = View.VISIBLE
                    etWeight.isEnabled = true
                    tvPackageLabel.text = "数量（${package_unit_name}）*"
                }
            }
            // A zero or unparsable saved value leaves the field empty instead of showing 0.
            if (NumberUtils.toDouble(packageValue) != 0.0) etPackage.setText(NumberUtils.toStringDecimal(packageValue))

            // The saved weight goes through UnitUtils.getWeightWithUnit before display;
            // setConfirmData applies the inverse call when reading the field back.
            if (NumberUtils.toDouble(weight) != 0.0) etWeight.setText(NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(weight)))
            SpanUtil.setTextColorSpan(tvPackageLabel, ContextCompat.getColor(mContext, R.color.color_ff0000), "*")

            //重量单位文本更改
            tvWeightUnit.text = "重量（${SystemSettingsUtils.getWeightUnit()}）*"
            SpanUtil.setTextColorSpan(tvWeightUnit, ContextCompat.getColor(mContext, R.color.color_ff0000), "*")

            //设置佣金
            when {
                // A saved commission unit takes priority; without one, bulk goods default to the
                // weight unit and all others to the package unit.
                client_commission_unit == Constant.KG -> {
                    clientComUnit = Constant.KG
                    tvClientComSelect.text = "元/${SystemSettingsUtils.getWeightUnit()}"
                }
                client_commission_unit == Constant.PACKAGE_ -> {
                    clientComUnit = Constant.PACKAGE_
                    tvClientComSelect.text = "元/${UnitUtils.getFixedUnitSting(is_fixed,package_unit_name)}"
                }
                client_commission_unit == Constant.PERCENT -> {
                    clientComUnit = Constant.PERCENT
                    tvClientComSelect.text = "%" }
                TransformUtil.isBulk(is_fixed) -> {
                    clientComUnit = Constant.KG
                    tvClientComSelect.text = "元/${SystemSettingsUtils.getWeightUnit()}"
                }
                else -> {
                    clientComUnit = Constant.PACKAGE_
                    tvClientComSelect.text = "元/${UnitUtils.getFixedUnitSting(is_fixed,package_unit_name)}"
                }
            }

            if (this.client_commission_unit.isNullOrEmpty() || this.client_commission.isNullOrEmpty()) {
            } else {
                // A saved commission of zero is shown as an empty field.
                if (NumberUtils.toDouble(client_commission) == 0.0) {
                    etClientCom.setText(null)
                } else {

                    // The commission is converted for display according to its unit, falling back
                    // to the package unit.
                    etClientCom.setText(NumberUtils.toStringDecimal(
                        UnitUtils.getCustomCommissionWithUnit(
                            client_commission_unit ?: Constant.PACKAGE_,
                            client_commission ?: ""
                        )))
                }
            }


        }

        // Runs after the entity's board has been copied so the first query uses the saved boardId.
        updateStock()//刷新库存
    }

    /**
     * 刷新库存
     * 按warehouseId，container_no/batch_number, productId, boardId查询库存，更新Max包数/MaxWeight/库存属性
     */
    private fun updateStock() {
        // Requires mContext to be a BaseActivity, otherwise the cast throws; the request is bound
        // to that activity's destroy.
        StockService.updateStock(warehouseId,entity?.agent_sell_id,entity?.batch_number,entity?.container_no,entity?.product_id,boardId)
            .compose(ResponseTransformer.transform())
            .compose((mContext as BaseActivity).bindUntilDestroy())
            .subscribe(object : HttpObserver<List<Stock>>() {
                override fun onSucceed(stocks: List<Stock>?) {
                    // Only the first stock record is used; an empty or null result leaves the
                    // entity and the stock text unchanged.
                    if (stocks?.isNotEmpty() == true) {
                        val stock = stocks[0]
                        entity?.run {
                            maxPackageValue = NumberUtils.toStringDecimal(stock.packageValue)
                            maxWeight = NumberUtils.toStringDecimal(stock.weight)
                            first_number = stock.first_number
                            second_number = stock.second_number
                        }

                        //库存属性
                        var stockAttr = if (TransformUtil.isFixedMultiUnit(entity?.is_fixed))GoodUtil.getMultiUnitStockAttr(entity?.maxPackageValue,entity?.first_number,entity?.second_number,entity?.unit_list).toString() else GoodUtil.getSellStockAttr(entity?.is_fixed, entity?.maxPackageValue, entity?.maxWeight,entity?.package_unit_name).toString()
                        // Agent lines are labelled with container number and owner name, other
                        // lines with the batch number.
                        var batchOrderName = if (TransformUtil.isAgent(entity?.agent_sell_id)) "${entity?.container_no} ${entity?.owner_name}" else entity?.batch_number
                        // Without a label the text is just the stock part; otherwise the label and
                        // stock are separated by spaces.
                        tvProductAttr.text = if (batchOrderName?.trim().isNullOrEmpty()) "库存：${stockAttr}" else "$batchOrderName    库存：${stockAttr}"
                    }
                }
            })
    }

    //选择佣金单位
    private fun showComListDialog(ifFixed: String?) {
        // Entry order matters: index 0 is the package unit, index 1 the weight unit and index 2
        // percent, which the removals below rely on.
        val comList = ArrayList<CommissionEntity>()
        comList.add(CommissionEntity("元/${UnitUtils.getFixedUnitSting(entity?.is_fixed,entity?.package_unit_name)}", Constant.PACKAGE_))
        comList.add(CommissionEntity("元/${SystemSettingsUtils.getWeightUnit()}", Constant.KG))
        comList.add(CommissionEntity("%", Constant.PERCENT))

        //多规格
        if (TransformUtil.isFixedMultiUnit(ifFixed)) {
            // Multi-unit goods lose the weight-unit entry, bulk goods lose the package-unit entry,
            // and other goods keep all three.
            comList.removeAt(1)
        } else if (TransformUtil.isBulk(ifFixed)) {
            //散货（不固定规格）
            comList.removeAt(0)
        }
        val spinnerPop = ProductMultiUnitSelectPop(mContext)
        val adapter = ProductCommissionSelectAdapter(comList)
        // Marks the current unit as selected in the list.
        adapter.selectUnit = clientComUnit
        spinnerPop.setAdapter(adapter)
        adapter.setOnItemClickListener { adapter, _, position ->
            val entity = adapter.getItem(position) as CommissionEntity
            // Only the unit and label change; any number already typed stays as it is.
            clientComUnit = entity.unit
            tvClientComSelect.text = entity.name
            spinnerPop.dismiss()
        }
        spinnerPop.setLabel("选择佣金单位")
        spinnerPop.show(tvGoodsName)
    }

    private fun setConfirmData() {
        // When the board setting is on and the item requires a board, confirm is blocked until a
        // board is chosen.
        if (isOpenBoard && "1" == entity?.is_board && TextUtils.isEmpty(boardNumber)) {
            ToastUtils.showShort("请选择板号")
            return
        }

        //验证
        val pack = NumberUtils.toDouble(etPackage)
        // Converts the typed weight back from the display unit before it is checked and passed on.
        val weight = UnitUtils.getWeightWithUnitInverse(NumberUtils.toString(etWeight))
        var comission = etClientCom.text.toString()
        // With the weight unit chosen and isOpenKg off, the typed commission is doubled, e.g. 3
        // becomes "6.0".
        if (clientComUnit == Constant.KG && !SystemSettingsUtils.isOpenKg()) {
            comission = (NumberUtils.toDouble(etClientCom) * 2).toString()
        }
        // Goods that are neither fixed nor multi-unit are checked on weight; fixed and multi-unit
        // goods are checked on package count.
        if (!TransformUtil.isFixed(entity?.is_fixed) && !TransformUtil.isFixedMultiUnit(entity?.is_fixed)) {
            // Calibration goods pass without the weight check when the auto-weight setting is on
            // and judge_stock_is_empty is "1".
            if (TransformUtil.isCalibration(entity?.is_fixed) && SystemSettingsUtils.isAgentProductAutoWeight() && entity?.judge_stock_is_empty == "1") {

            } else if (NumberUtils.toDouble(weight) <= 0) {
                ToastUtils.show("商品重量不能为0")
                return
            }
        } else if (pack <= 0) {
            ToastUtils.show("商品数量不能为0")
            return
        }

        // A missing commission unit is sent as Constant.PACKAGE_, and the board values are the
        // ones from initData or the latest setBoardId.
        onConfirm?.invoke(NumberUtils.toStringDecimal(pack),NumberUtils.toString(weight),comission, clientComUnit?:Constant.PACKAGE_,this.boardId,this.boardNumber)

        dialog?.dismiss()
    }

    /**
     * Does nothing if showDialogForClient has not built the dialog yet.
     */
    fun show() {
        dialog?.show()
    }

    fun dismiss() {
        // Checking isShowing first makes repeated calls harmless.
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
    }


    /**
     * Returns this so the call can be chained after showDialogForClient and before show().
     */
    fun setOnClickListener(confirm: ((String, String, String, String, String?, String?) -> Unit)?, delete: (() -> Unit)?): KeyboardHelperClientSell {
        onConfirm = confirm
        onDelete = delete
        return this
    }

    //------------------TextWatcher------------------
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Shows the commission delete icon while the field has text and hides it once the field is
     * empty.
     */
    override fun afterTextChanged(s: Editable?) {
        when {
            s.isNullOrEmpty() -> ivDeleteCommission.visibility = View.GONE
            else -> ivDeleteCommission.visibility = View.VISIBLE
        }
    }
    //------------------TextWatcher------------------

}
