package cn.solsarex.android.saas.sales.util.keyboard.sale_single_fifo

import android.app.Activity
import android.app.Dialog

import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.keyboard.sale_fifo.KeyboardHelper_Sale_New_FIFO
import cn.solsarex.android.saas.sales.util.keyboard.sale_single.KeyboardHelper_Sale_Single_New

/**
 * Single-goods (单品) sale keyboard for first-in-first-out consignment goods: edits the line like
 * KeyboardHelper_Sale_New_FIFO; a confirmed line goes to the listener when one is set, otherwise
 * it opens a sales order for that line alone.
 */
class KeyboardHelper_Sale_Single_New_FIFO {

    interface OnClickListener {
        fun onConfirm(entity: GoodsItem)

        fun remove(entity: GoodsItem)
    }

    private val helper = KeyboardHelper_Sale_New_FIFO()
    private var onClickListener: OnClickListener? = null

    /** Customer of the order; its id goes to the keyboard for the customer's prices. */
    var custom: Customer? = null

    @JvmName("setCustomFun")
    fun setCustom(custom: Customer?) {
        this.custom = custom
    }

    fun setOnClickListener(listener: OnClickListener?) {
        onClickListener = listener
    }

    fun createDialog(activity: Activity?, goodsItem: GoodsItem, warehouseId: String?): Dialog {
        helper.setOnClickListener(object : KeyboardHelper_Sale_New_FIFO.OnClickListener {
            override fun onConfirm(entity: GoodsItem) {
                KeyboardHelper_Sale_Single_New.onConfirmSingle(activity, entity, onClickListener?.let { { e: GoodsItem -> it.onConfirm(e) } })
            }

            override fun remove(entity: GoodsItem) {
                onClickListener?.remove(entity)
            }
        })
        return helper.createDialog(activity, goodsItem, SalesSettingsUtils.isSubtotalsModified, 3, warehouseId, SystemSettingsUtils.getRoundingType(),
                SystemSettingsUtils.getRoundingMethod(), SystemSettingsUtils.getPrecision(), custom?.custom_id)
    }
}
