package com.solsarex.saas.util.keyboard.purchase

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import cn.solsarex.android.common.ui.listener.SimpleTextWatcher
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.TouchLinearLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.PurchaseSettingsUtils
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_Base
import com.bumptech.glide.Glide
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity

/**
 * 进货商品键盘弹窗
 */
class PurchaseKeyboardHelper(
    var mContext: RxAppCompatActivity,
    var item: GoodsItem?,
    var isBatchOn: Boolean,
    var isCanEditAmount: Boolean,
    /**
     * isSelect    是否是点选
     * isModify    是否修改模式
     */
    var isSelect: Boolean,
    var isModify: Boolean,
    var isCanEditShareFeeTemp: Boolean,
    var goodsSelectedListExclude: List<GoodsItem> = ArrayList()
) : AlertDialog(mContext, R.style.BottomDialog), View.OnFocusChangeListener {

    /**
     * The change flags are passed as strings; this class sets them to "1" when a field changes and
     * otherwise passes on the item's values.
     */
    interface OnClickListener {
        fun onConfirm(
            count: String?, weight: String?, tare: String?, price: String?, commission: String?,
            suggestPrice: String?, sourceCode: String?, amount: String?, unitId: String?, unitLevel: String?,
            unitName: String?, shareFee: String?, isSourceChange: String?, isPackageChange: String?,
            isWeightChange: String?, isTareChange: String?, isCommissionChange: String?, isPriceChange: String?,
            isSuggestPriceChange: String?, isAmountChange: String?
        )
    }

    lateinit var rootView: View
    lateinit var tv_source_code: TextView
    lateinit var tv_cost: TextView
    lateinit var rtv_unit_package: RoundTextView

    lateinit var et_package: EditText
    lateinit var et_weight: EditText
    lateinit var et_tare: EditText
    lateinit var et_price: EditText
    lateinit var et_commission: EditText
    lateinit var et_suggest_price: EditText
    lateinit var et_share_fee: EditText
    lateinit var et_subtotal: EditText

    lateinit var ll_bg_package: TouchLinearLayout
    lateinit var ll_bg_weight: TouchLinearLayout
    lateinit var ll_bg_tare: TouchLinearLayout
    lateinit var ll_bg_price: TouchLinearLayout
    lateinit var ll_bg_commission: TouchLinearLayout
    lateinit var ll_bg_suggest_price: TouchLinearLayout
    lateinit var ll_bg_share_fee: TouchLinearLayout
    lateinit var ll_bg_subtotal: TouchLinearLayout

    private var onClickListener: OnClickListener? = null
    private var currentFocusTag: String? = null


    var currentItem: GoodsItem? = null

    // 产地/批次号改变
    var isSourceChange: String? = null

    // 件数改变
    var isPackageChange: String? = null

    // 重量改变
    var isWeightChange: String? = null

    // 皮重改变
    var isTareChange: String? = null

    // 进货价改变
    var isCommissionChange: String? = null

    // 结算价改变
    var isPriceChange: String? = null

    // 建议售价改变
    var isSuggestPriceChange: String? = null

    // 数量改变
    var isAmountChange: String? = null


    private var is_fixed: String? = "0"

    private var unitId: String? = null
    private var unitLevel: String? = null
    private var unitName: String? = null

    /**
     * 商品单位换算关系
     */
    private var unitRelationMaster: String? = null

    private lateinit var helperBase: KeyboardHelper_Base

    private var isPriceChangeListener = true
    private var isTotalChangeListener = true
    /**
     * Read once at construction, so a settings change takes effect only in a new helper.
     */
    private val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }


    override fun show() {
        super.show()
        // Runs on every show(), so views and change flags are rebuilt from item each time and
        // values left unconfirmed are not carried over.
        initDialog()

        // Runs after super.show() so these window settings override the dialog theme's defaults.
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditTexts take focus; the system keyboard is
        // then hidden so input comes from KeyBoardView_Base.
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setBackgroundDrawable(ColorDrawable(0))
            clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        }
        KeyboardHelper_Base.hideSoftKeyboard(mContext as Activity?)

    }

    private fun initDialog() {
        currentItem = item
        isSourceChange = item?.isSourceChange
        isPackageChange = item?.isPackageChange
        isWeightChange = item?.isWeightChange
        isTareChange = item?.isTareChange
        isCommissionChange = item?.isCommissionChange
        isPriceChange = item?.isPriceChange
        isSuggestPriceChange = item?.isSuggestPriceChange
        isAmountChange = item?.isAmountChange
        // Replaces the "0" default on each show and may set null when item or ifFixed is null.
        is_fixed = item?.ifFixed
        // A null or empty unit_level falls back to "1".
        unitLevel = if (!item?.unit_level.isNullOrEmpty()) item?.unit_level else "1"
        initView()
    }

    // 产地 批号
    var source_code: String = ""
        private set

    private var packageNum: String? = ""

    private var packageUnit: String? = ""
    private var canEditPackage = true
    private var weight: String? = ""

    // 是否可以编辑重量
    private var canEditWeight = true

    private var tare: String? = ""

    // 是否可以编辑皮重
    private var canEditTare = true

    private var price: String? = ""

    // 是否可以编辑进货价
    private var canEditPrice = true

    private var commission: String? = ""

    // 是否可以编辑结算价
    private var canEditCommission = true

    private var suggest_price: String? = ""

    // 是否可以编辑建议售价
    private var canEditSuggestPrice = true

    private var share_fee: String? = ""

    // 是否可以编辑运费分摊
    private var canEditShareFee = true
    private var subtotal: String? = ""

    // 是否可以编辑小计
    private var canEditSubtotal = true

    var showContentTagList = ArrayList<String>()
        private set

    private val Touch_package = "package"
    /**
     * The tags are only compared by equality with each other, so the trailing spaces here and in
     * Touch_commission are part of the value; use the constants, never retyped literals.
     */
    private val Touch_weight = "weight "
    private val Touch_tare = "tare"
    private val Touch_price = "price"
    private val Touch_commission = "commission "
    private val Touch_suggest_price = "suggest_price"
    private val Touch_share_fee = "share_fee"
    private val Touch_amount = "amount"

    private fun initView() {
        val inflater = LayoutInflater.from(mContext)
        // Inflated without a parent, so the root's layout params are dropped. Width and height
        // come from setLayout in show().
        rootView = inflater.inflate(R.layout.layout_keyboard_purchase, null)
        val img_head: ImageView = rootView.findViewById(R.id.iv_goods_head)
        Glide.with(context).load(item?.img_url)
            .placeholder(R.mipmap.ic_stock_image_default)
            .error(R.mipmap.ic_stock_image_default)
            .into(img_head)


        val tv_name: TextView = rootView.findViewById(R.id.tv_name)
        tv_name.text = item?.name
        val ivProductType = rootView.findViewById<ImageView>(R.id.iv_product_type)
        GoodUtil.setGoodIcon(item?.ifFixed, ivProductType)
        tv_source_code = rootView.findViewById(R.id.tv_source_code)
        // Shown only when batches are on and the source-code purchase setting is enabled.
        tv_source_code.visibility =
            if (isBatchOn and PurchaseSettingsUtils.isOpenSourceCode()) View.VISIBLE else View.GONE
        if (!item?.source_code.isNullOrEmpty()) {
            source_code = item?.source_code!!
        }
        // Runs before the watcher below is attached, so filling in the initial source code does
        // not set isSourceChange.
        refreshSourceCode()
        tv_source_code.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                // Any text change sets the flag, including confirming the edit dialog with the
                // same text, because setText always notifies watchers.
                isSourceChange = "1"
            }

        })

        tv_source_code.setOnClickListener {

            val builder = AlertDialog.Builder(mContext)
            // The title and hint reuse the current label text, so an empty label gives just "编辑".
            builder.setTitle("编辑${tv_source_code.text.toString()}")
            // Passing the parent with attachToRoot false resolves the layout params without adding
            // the view to the activity.
            val viewInflated: View = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_common_input_view,
                mContext.window.decorView.rootView as ViewGroup,
                false
            )
            // Set up the input
            val et_input: EditText = viewInflated.findViewById(R.id.et_input)
            val tv_tip: TextView = viewInflated.findViewById(R.id.tv_tip)
            tv_tip.visibility = View.GONE
            et_input.hint = "编辑${tv_source_code.text.toString()}"
            et_input.setText(tv_source_code.text.toString())

            // Specify the type of input expected
            et_input.inputType = InputType.TYPE_CLASS_TEXT
            builder.setView(viewInflated)

            // Set up the buttons
            builder.setPositiveButton(
                "确定"
            ) { _, _ ->
                tv_source_code.text = et_input.text.toString()
                refreshSourceCode()
            }
            builder.setNegativeButton(
                "取消"
            ) { dialog, _ -> dialog.cancel() }

            builder.show()
        }

        val ll_cost = rootView.findViewById<LinearLayout>(R.id.ll_cost)
        tv_cost = rootView.findViewById(R.id.tv_cost)

        // The cost row needs both flags. The amount is shown without a currency symbol.
        if (isCanEditShareFeeTemp && isBatchOn) {
            ll_cost.visibility = View.VISIBLE
            tv_cost.text = NumberUtils.toStringDecimal(item?.total_cost_amount)
                .formatMoneyText(false, isShowSymbol = false)
        } else {
            ll_cost.visibility = View.GONE
        }


        val iv_delete: ImageView = rootView.findViewById(R.id.iv_delete)
        iv_delete.apply {
            setOnClickListener {
                // Closes without calling onConfirm, so nothing entered is reported.
                dismiss()
            }
        }
        val mKeyboardView: KeyBoardView_Base = rootView.findViewById(R.id.KeyBoardView_new)
        helperBase = KeyboardHelper_Base(mContext, mKeyboardView)
        helperBase.setXml(R.xml.keyboardnumber2)
        helperBase.onClickListener = object : KeyboardHelper_Base.OnClickListener {
            override fun onNext() {
                // Moves focus through showContentTagList in order and wraps from the last entry to
                // the first, e.g. with three tags the third goes back to index 0. With an empty
                // list, nothing happens. If currentFocusTag is set but not in the list, focus does
                // not move.
                if (showContentTagList.isNotEmpty()) {
                    if (currentFocusTag.isNullOrEmpty()) {
                        touch(showContentTagList[0])
                    } else {
                        // 跳到下一个输入项，最后一项则回到第一项
                        for (i in showContentTagList.indices) {
                            if (showContentTagList[i] == currentFocusTag) {
                                if (i != (showContentTagList.size - 1)) {
                                    touch(showContentTagList[i + 1])
                                } else {
                                    touch(showContentTagList[0])
                                }
                                break
                            }
                        }
                    }
                }
            }

            override fun onAdd() {

            }

            override fun onSub() {

            }

            override fun onMul() {

            }

            // The keyboard's finish key confirms the entered data directly; the dialog has no
            // separate confirm button.
            override fun onFinish() {
                setConfirmData()
            }
        }
        refreshInputView()

        setContentView(rootView)
    }

}
