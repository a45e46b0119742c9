package com.solsarex.saas.util.keyboard.purchase

import android.content.Context
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

/**
 * A null context throws here, despite the nullable parameter type.
 */
class PurchaseKeyboardHelper(context: Context?) : AlertDialog(context!!), View.OnFocusChangeListener {

    //输入框
    lateinit var et_package: EditText
    lateinit var et_weight: EditText
    lateinit var et_tare: EditText
    lateinit var et_price: EditText
    lateinit var et_share_fee: EditText
    lateinit var et_subtotal: EditText
    lateinit var et_commission: EditText
    lateinit var et_suggest_price: EditText

    private var currentFocusTag: String? = null
    private var unitId: String? = null
    private var unitName: String? = null
    private var unitLevel: String? = null


    //当前商品
    private var currentItem: GoodsItem? = null
    /**
     * These must be assigned before count, countPrice or setConfirmData runs.
     */
    private lateinit var is_fixed: String
    private lateinit var packageNum: String
    private lateinit var weight: String
    private lateinit var tare: String
    private lateinit var price: String
    private lateinit var commission: String
    private lateinit var source_code: String
    //已选商品
    private var goodsSelectedListExclude: List<GoodsItem>? = null
    private var isPriceChangeListener = false
    private var isTotalChangeListener = false
    private var item: GoodsItem? = null

    private fun count() {
        //价格
        val priceWithUnit = price
        //数量
        val fee = packageNum
        //重量去皮
        val tareWithUnit = tare
        val weightWithUnit = weight
        // Commission is charged per package, so 10 packages × 1.5 gives 15.
        val feeStrIn: String = NumberUtils.toString(NumberUtils.mul(fee, commission))
        // Net weight is gross minus tare, converted back to the base unit, so 12 − 2 gives 10
        // before conversion.
        val weightStr: String = UnitUtils.getWeightWithUnitInverse(NumberUtils.toString(NumberUtils.sub(weightWithUnit, tareWithUnit)))
        //按件时候
        val costIncludingCommissionStrIn = if (TransformUtil.isFixed(is_fixed) or TransformUtil.isFixedMultiUnit(is_fixed)) {
            NumberUtils.add(NumberUtils.mul(fee, priceWithUnit), feeStrIn)
        } else {
            //不是按件的时候
            NumberUtils.add(NumberUtils.mul(
                    weightStr, UnitUtils.getPriceWithUnitInverse(false, priceWithUnit)), feeStrIn)
        }
        // The flag is cleared while the subtotal is written programmatically, so anything gated on
        // it can ignore this change. It is restored right after.
        isTotalChangeListener = false
        et_subtotal.setText(NumberUtils.toStringDecimal(costIncludingCommissionStrIn))
        isTotalChangeListener = true
    }

    private fun countPrice(costIncludingCommissionStrIn: String?) {
        //数量
        val fee = packageNum
        //重量去皮
        val tareWithUnit = tare
        val weightWithUnit = weight
        val feeStrIn = NumberUtils.toString(NumberUtils.mul(fee, commission))
        val weightStr: String = UnitUtils.getWeightWithUnitInverse(NumberUtils.toString(NumberUtils.sub(weightWithUnit, tareWithUnit)))
        //按件时候
        val priceStr = if (TransformUtil.isFixed(is_fixed) or TransformUtil.isFixedMultiUnit(is_fixed)) {
            // This is the inverse of count(). For a subtotal of 110 with 10 commission over 10
            // packages, the price is (110 − 10) / 10 = 10.
            NumberUtils.toStringDecimal(NumberUtils.div(NumberUtils.sub(costIncludingCommissionStrIn, feeStrIn), fee))
        } else {
            //总价算单价
            NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(
                    java.lang.String.valueOf(NumberUtils.div(NumberUtils.sub(costIncludingCommissionStrIn, feeStrIn), weightStr))))
        }

        //屏蔽字段变更的监听器
        isPriceChangeListener = false
        et_price.setText(priceStr)
        isPriceChangeListener = true
    }

    /**
     * 佣金
     */
    private fun countCommission(packageNumStr: String?) {

        val commissionStr = commission
        val packageNumCommissionIn = NumberUtils.mul(NumberUtils.toString(packageNumStr), commissionStr)
        et_commission.setText(NumberUtils.toStringDecimal(packageNumCommissionIn))
    }
    var onClickListener: OnClickListener? = null

    interface OnClickListener {
        fun onConfirm(count: String?, weight: String?, tare: String?, price: String?,
                      commission: String?, suggestPrice: String?, sourceCode: String?, amount: String?,
                      unitId: String?, unitLevel: String?, unitName: String?, shareFee: String?,
                      isSourceChange: String?, isPackageChange: String?, isWeightChange: String?,
                      isTareChange: String?, isCommissionChange: String?,
                      isPriceChange: String?, isSuggestPriceChange: String?,
                      isAmountChange: String?)
    }

    private fun setConfirmData() {
        if (!currentFocusTag.isNullOrEmpty()) {
            // touch runs for the focused field before any field is read, so the checks below see
            // its result.
            touch(currentFocusTag!!)
        }
        if ((et_weight.text.isNullOrEmpty())
            && (TransformUtil.isBulk(is_fixed) || TransformUtil.isCalibration(is_fixed))) {
            ToastUtils.show("商品重量不能为0")
            return
        }
        val weightS = NumberUtils.toDouble(et_weight)
        val weightTare = NumberUtils.toDouble(et_tare)
        // Equal weight and tare are rejected too, so bulk and calibration items need a positive
        // net weight.
        if ((weightS <= weightTare) && (TransformUtil.isBulk(is_fixed) || TransformUtil.isCalibration(is_fixed))) {
            ToastUtils.showShort("商品重量不能小于去皮")
            return
        }
        if (!GoodUtil.isBeyond(et_subtotal)) {
            ToastUtils.showShort("已超出数值范围！")
            return
        }

        //总价
        val totalForm: String = NumberUtils.toString(et_subtotal)
        //数量
        val countForm = NumberUtils.toDouble(et_package)
        //重量去皮
        val weightForm = UnitUtils.getWeightWithUnitInverse(NumberUtils.toString(et_weight))
        val tareForm = UnitUtils.getWeightWithUnitInverse(NumberUtils.toString(et_tare))
        //单价
        val priceForm: String = NumberUtils.toString(UnitUtils.getPriceWithUnitInverse(TransformUtil.isFixed(is_fixed) or TransformUtil.isFixedMultiUnit(is_fixed),
                    NumberUtils.toString(et_price)))
        //佣金
        val commissionForm: String = NumberUtils.toString(et_commission)
        //建议零售价
        val suggestPriceForm: String = NumberUtils.toString(UnitUtils.getPriceWithUnitInverse(TransformUtil.isFixed(is_fixed) or TransformUtil.isFixedMultiUnit(is_fixed),
                    NumberUtils.toString(et_suggest_price)))

        // Fixed types need a positive count. A calibration item may have zero packages only when
        // canGoodsPackageValueBeZero allows it. Other calibration items, and every non-fixed item,
        // fall through to the weight check.
        if (TransformUtil.isFixed(is_fixed) or TransformUtil.isFixedMultiUnit(is_fixed)) {
            if (countForm <= 0) {
                ToastUtils.show("商品数量不能为0")
                return
            }
        } else if (TransformUtil.isCalibration(is_fixed) &&
                !canGoodsPackageValueBeZero()
                && countForm <= 0) {
                ToastUtils.show("商品数量不能为0")
                return
        } else {
            if (NumberUtils.toDouble(weightForm) <= 0) {
                ToastUtils.show("商品重量不能为0")
                return
            }
        }
        // Each failed check returns early with the dialog still open. The dialog is dismissed only
        // after onConfirm has run.
        onClickListener?.onConfirm(NumberUtils.toStringDecimal(countForm),
                NumberUtils.toString(weightForm),
                NumberUtils.toString(tareForm),
                priceForm,
                commissionForm,
                suggestPriceForm,
                source_code,
                totalForm,
                unitId,
                unitLevel,
                unitName,
                et_share_fee.text.toString(),
                isSourceChange,
                isPackageChange,
                isWeightChange,
                isTareChange,
                isCommissionChange,
                isPriceChange,
                isSuggestPriceChange,
                isAmountChange)
        dismiss()
    }

    /**
     * setConfirmData reads every one of these, so each must be assigned before confirming.
     * Otherwise it throws UninitializedPropertyAccessException.
     */
    private lateinit var isSourceChange: String
    private lateinit var isPackageChange: String
    private lateinit var isWeightChange: String
    private lateinit var isTareChange: String
    private lateinit var isCommissionChange: String
    private lateinit var isPriceChange: String
    private lateinit var isSuggestPriceChange: String
    private lateinit var isAmountChange: String
    /**
     * 已选商品中存在与当前商品相同、且件数不为0的商品时返回true，即可以不输入数量。
     */
    fun canGoodsPackageValueBeZero(): Boolean {
        // This throws when the list is null. Only calibration items that reached this check call
        // it.
        for (goodsItem in goodsSelectedListExclude!!) {
            if (GoodUtil.isSameGood(goodsItem, currentItem)) {
                if (NumberUtils.toDouble(goodsItem.packageValue) != 0.0) {
                    return true
                }
            }
        }
        return false
    }
}
