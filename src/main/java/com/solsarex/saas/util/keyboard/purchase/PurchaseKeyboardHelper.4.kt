package com.solsarex.saas.util.keyboard.purchase

import android.text.InputFilter
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.ProductMultiUnitEntity
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.TouchLinearLayout
import cn.solsarex.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop
import cn.solsarex.android.saas.sales.ui.widget.ProductMultiUnitSelectAdapter
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.IntegerValueFilter
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_Base
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity

/**
 * Purchase input dialog with one field per value. Each field gets the shared keyboard through
 * helperBase, and a red outline marks the field in focus.
 */
class PurchaseKeyboardHelper private constructor(builder: Builder) : AlertDialog(builder.mContext, R.style.alertDialog), View.OnFocusChangeListener {

    private var currentFocusTag: String? = null

    private var mContext: RxAppCompatActivity? = null
    private var item: GoodsItem? = null
    /**
     * These change flags are only ever set to "1" here and never cleared, so null means the field
     * has not been focused or touched in this dialog.
     */
    private var isSuggestPriceChange: String? = null	// 是否建议单价有变动
    private var isPackageChange: String? = null		// 是否包装数有变动
    private var isAmountChange: String? = null		// 是否总价有变动
    private var isTareChange: String? = null		// 是否皮重有变动
    private var isCommissionChange: String? = null	// 是否佣金有变动
    private var isWeightChange: String? = null		// 是否重量有变动
    private var isPriceChange: String? = null		// 是否单价有变动

    /**
     * Decides whether focusing the price field counts as a total price change or a unit price
     * change.
     */
    private var isCanEditAmount: Boolean = false		// 是否可以编辑总价
    private var is_fixed: String? = null				// 商品计量类型
    private var unitLevel: String? = null				// 单位等级
    private var unitId: String? = null
    private var unitRelationMaster: String? = null
    private var unitName: String? = null

    private var canEditPackage: Boolean = false
    private var canEditWeight: Boolean = false
    private var canEditTare: Boolean = false
    private var canEditPrice: Boolean = false
    private var canEditCommission: Boolean = false
    private var canEditSuggestPrice: Boolean = false
    private var canEditShareFee: Boolean = false
    private var canEditSubtotal: Boolean = false

    lateinit var et_package: EditText
    lateinit var et_weight: EditText
    lateinit var et_tare: EditText
    lateinit var et_price: EditText
    lateinit var et_commission: EditText
    lateinit var et_share_fee: EditText
    lateinit var et_suggest_price: EditText
    lateinit var et_subtotal: EditText

    lateinit var ll_bg_package: TouchLinearLayout
    lateinit var ll_bg_weight: TouchLinearLayout
    lateinit var ll_bg_tare: TouchLinearLayout
    lateinit var ll_bg_price: TouchLinearLayout
    lateinit var ll_bg_commission: TouchLinearLayout
    lateinit var ll_bg_suggest_price: TouchLinearLayout
    lateinit var ll_bg_share_fee: TouchLinearLayout
    lateinit var ll_bg_subtotal: TouchLinearLayout

    private lateinit var helperBase: KeyboardHelper_Base


    init {
        initView(builder)
    }





    private fun checkTotalEnable(): Boolean {
        // Fixed and fixed multi-unit goods need a package count above zero before the subtotal can
        // be used. A count of zero or less shows a toast and blocks it.
        if ((TransformUtil.isFixed(item?.ifFixed) || TransformUtil.isFixedMultiUnit(item?.ifFixed)) && NumberUtils.toDouble(et_package.text.toString()) <= 0) {
            ToastUtils.show("使用小计功能时候，商品数量不能为0！")
            return false
        }
        // Calibration and bulk goods check weight instead of count. Any other metering type passes
        // both checks.
        if (TransformUtil.isCalibration(item?.ifFixed) || TransformUtil.isBulk(item?.ifFixed)) {
            if (NumberUtils.toDouble(et_weight.text.toString()) <= 0) {
                ToastUtils.show("使用小计功能时候，商品重量不能为0！")
                return false
            }
        }
        return true
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        val viewId = v?.id
        // Flags are only set when a field gains focus. Losing focus changes nothing.
        if (viewId == R.id.et_package) {
            if (hasFocus) {
                currentFocusTag = Touch_package
                isPackageChange = "1"
            }
        } else if (viewId == R.id.et_weight) {
            if (hasFocus) {
                currentFocusTag = Touch_weight
                isWeightChange = "1"
            }
        } else if (viewId == R.id.et_tare) {
            if (hasFocus) {
                currentFocusTag = Touch_tare
                isTareChange = "1"
            }
        } else if (viewId == R.id.et_price) {
            if (hasFocus) {
                currentFocusTag = Touch_price
                // The price field stands in for the total price when the total can be edited, so
                // only one of the two flags is raised.
                if (isCanEditAmount) {
                    isAmountChange = "1"
                } else isPriceChange = "1"
            }
        } else if (viewId == R.id.et_commission) {
            if (hasFocus) {
                currentFocusTag = Touch_commission
                isCommissionChange = "1"
            }
        } else if (viewId == R.id.et_suggest_price) {
            if (hasFocus) {
                currentFocusTag = Touch_suggest_price
                isSuggestPriceChange = "1"
            }
        } else if (viewId == R.id.et_share_fee) {
            // The share fee has no change flag, so only the focus tag moves.
            if (hasFocus) {
                currentFocusTag = Touch_share_fee
            }
        } else if (viewId == R.id.et_subtotal) {
            if (hasFocus) {
                // The subtotal field uses the "amount" tag, not "subtotal".
                currentFocusTag = Touch_amount
                isAmountChange = "1"
            }
        }
    }

    // 各输入框的焦点标记
    val Touch_package = "package"
    val Touch_weight = "weight"
    val Touch_tare = "tare"
    val Touch_price = "price"
    val Touch_commission = "commission"
    val Touch_suggest_price = "suggest_price"
    val Touch_share_fee = "share_fee"
    val Touch_amount = "amount"


    /**
     * 切换当前焦点：重置各输入框背景，高亮选中的输入框并绑定键盘
     */
    fun touch(tag: String) {
        currentFocusTag = tag

        // Every field is reset before the chosen one is highlighted. Editable fields go white and
        // locked ones go grey. Swapping this order would wipe out the highlight.
        ll_bg_package.setBackgroundResource(if (canEditPackage)  R.drawable.shape_rec_str_2_e5e7eb_r8_white_bg else R.drawable.shape_rec_str_2_e5e7eb_r8_f9fafb_bg)
        ll_bg_weight.setBackgroundResource(if (canEditWeight)  R.drawable.shape_rec_str_2_e5e7eb_r8_white_bg else R.drawable.shape_rec_str_2_e5e7eb_r8_f9fafb_bg)
        ll_bg_tare.setBackgroundResource(if (canEditTare)  R.drawable.shape_rec_str_2_e5e7eb_r8_white_bg else R.drawable.shape_rec_str_2_e5e7eb_r8_f9fafb_bg)
        ll_bg_price.setBackgroundResource(if (canEditPrice)  R.drawable.shape_rec_str_2_e5e7eb_r8_white_bg else R.drawable.shape_rec_str_2_e5e7eb_r8_f9fafb_bg)
        ll_bg_commission.setBackgroundResource(if (canEditCommission) R.drawable.shape_rec_str_2_e5e7eb_r8_white_bg else R.drawable.shape_rec_str_2_e5e7eb_r8_f9fafb_bg)
        ll_bg_suggest_price.setBackgroundResource(if (canEditSuggestPrice)  R.drawable.shape_rec_str_2_e5e7eb_r8_white_bg else R.drawable.shape_rec_str_2_e5e7eb_r8_f9fafb_bg)
        ll_bg_share_fee.setBackgroundResource(if (canEditShareFee)  R.drawable.shape_rec_str_2_e5e7eb_r8_white_bg else R.drawable.shape_rec_str_2_e5e7eb_r8_f9fafb_bg)
        ll_bg_subtotal.setBackgroundResource(if (canEditSubtotal)  R.drawable.shape_rec_str_2_e5e7eb_r8_white_bg else R.drawable.shape_rec_str_2_e5e7eb_r8_f9fafb_bg)


        // An unknown tag still resets all backgrounds but highlights nothing and does not move the
        // keyboard.
        if (tag == Touch_package) {
            ll_bg_package.setBackgroundResource(R.drawable.shape_str_f40c0c_stroke_width_2dp_r8)

            helperBase.attachTo(et_package)
            isPackageChange = "1"
        } else if (tag == Touch_weight) {
            ll_bg_weight.setBackgroundResource(R.drawable.shape_str_f40c0c_stroke_width_2dp_r8)
            helperBase.attachTo(et_weight)
            isWeightChange = "1"
        } else if (tag == Touch_tare) {
            ll_bg_tare.setBackgroundResource(R.drawable.shape_str_f40c0c_stroke_width_2dp_r8)
            helperBase.attachTo(et_tare)
            isTareChange = "1"
        } else if (tag == Touch_price) {
            ll_bg_price.setBackgroundResource(R.drawable.shape_str_f40c0c_stroke_width_2dp_r8)
            helperBase.attachTo(et_price)
            if (isCanEditAmount) {
                isAmountChange = "1"
            } else isPriceChange = "1"
        } else if (tag == Touch_commission) {
            ll_bg_commission.setBackgroundResource(R.drawable.shape_str_f40c0c_stroke_width_2dp_r8)
            helperBase.attachTo(et_commission)
            isCommissionChange = "1"
        } else if (tag == Touch_suggest_price) {
            ll_bg_suggest_price.setBackgroundResource(R.drawable.shape_str_f40c0c_stroke_width_2dp_r8)
            helperBase.attachTo(et_suggest_price)
            isSuggestPriceChange = "1"
        } else if (tag == Touch_share_fee) {
            ll_bg_share_fee.setBackgroundResource(R.drawable.shape_str_f40c0c_stroke_width_2dp_r8)
            helperBase.attachTo(et_share_fee)
        } else if (tag == Touch_amount) {
            ll_bg_subtotal.setBackgroundResource(R.drawable.shape_str_f40c0c_stroke_width_2dp_r8)
            helperBase.attachTo(et_subtotal)
            isAmountChange = "1"
        }
    }

    /**
     * The unit list is copied into new entities, so choosing a unit in the popup does not change
     * item.unit_list.
     */
    private fun showMultiUnitPopup(view: View, item: GoodsItem?) {
        val spinnerPop = ProductMultiUnitSelectPop(mContext)
        val gUnits: MutableList<ProductMultiUnitEntity> = ArrayList()
        item?.unit_list?.let {
            for (unit in it) {
                val g = ProductMultiUnitEntity()
                g.unit_id = unit.unit_id
                g.name = unit.name
                g.level = unit.level
                g.cost_price = unit.cost_price
                g.relation_master = unit.relation_master
                gUnits.add(g)
            }
        }

        val adapter = ProductMultiUnitSelectAdapter(gUnits)
        // Marks the unit that is currently in use.
        adapter.setSelectUnitId(unitId)
        spinnerPop.setAdapter(adapter)
        spinnerPop.show(view)
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                val unit = adapter.getItem(i) as ProductMultiUnitEntity?
                if (unitLevel == unit?.level) {
                    spinnerPop.dismiss()
                    return
                }
                // 更新佣金
                val currentRelationMaster = NumberUtils.toStringDecimal(
                    NumberUtils.div(
                        NumberUtils.toString(unitRelationMaster),
                        NumberUtils.toString(unit?.relation_master)
                    )
                )
                // The ratio must be taken before unitRelationMaster is overwritten below. For
                // example, going from a relation of 10 to 1 gives 10 / 1 = "10".
                countCommission(currentRelationMaster)
                // The unit fields must be updated before refreshInputView, setNumberInputFilter
                // and count, because all three read the new unit.
                unitLevel = unit?.level
                unitId = unit?.unit_id
                unitRelationMaster = unit?.relation_master
                unitName = unit?.name
                setPackageUnit(unit?.name)
                // 切换到一级单位时清空数量，否则清空建议价
                if (unitLevel == "1") {
                    setPackageNum("0")
                } else {
                     setSuggest_price("0")
                }
                refreshInputView()
                // Runs after unitLevel changes, so the package field's filter follows the new
                // unit.
                setNumberInputFilter()
                count()
                spinnerPop.dismiss()
            }
        })
    }

    private fun setNumberInputFilter() {
        // 固定: 一级单位只能整数
        val filters: Array<InputFilter> =  if (unitLevel == "1" && TransformUtil.isFixedMultiUnit(is_fixed)) {
            arrayOf(
                IntegerValueFilter()
            )
        } else {
            arrayOf(
                FloorValueFilter().setDigits(2)
            )
        }
        // This replaces every filter already set on et_package rather than adding to them.
        et_package.filters = filters
    }

}
