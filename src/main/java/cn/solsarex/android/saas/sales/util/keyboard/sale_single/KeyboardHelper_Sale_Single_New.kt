package cn.solsarex.android.saas.sales.util.keyboard.sale_single

import android.app.Activity
import android.app.Dialog

import cn.solsarex.android.common.util.JsonUtils
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.ui.module.order.SalesOrderActivityNew
import cn.solsarex.android.saas.sales.util.JsonCacheUtils
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.keyboard.sale.KeyboardHelper_Sale_New

/**
 * Single-goods (单品) sale keyboard: edits one goods line like KeyboardHelper_Sale_New, with the
 * system rounding settings. A confirmed line goes to the listener when one is set; otherwise it
 * opens a sales order for that line alone.
 */
class KeyboardHelper_Sale_Single_New {

    interface OnClickListener {
        fun onConfirm(entity: GoodsItem)

        fun remove(entity: GoodsItem)
    }

    private val helper = KeyboardHelper_Sale_New()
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

    fun setBoardId(boardId: String?, boardNumber: String?) {
        helper.setBoardId(boardId, boardNumber)
    }

    fun createDialog(activity: Activity?, goodsItem: GoodsItem, warehouseId: String?): Dialog {
        helper.setOnClickListener(object : KeyboardHelper_Sale_New.OnClickListener {
            override fun onConfirm(entity: GoodsItem) {
                onConfirmSingle(activity, entity, onClickListener?.let { { e: GoodsItem -> it.onConfirm(e) } })
            }

            override fun remove(entity: GoodsItem) {
                onClickListener?.remove(entity)
            }
        })
        return helper.createDialog(activity, goodsItem, SalesSettingsUtils.isSubtotalsModified, 3, warehouseId, SystemSettingsUtils.getRoundingType(),
                SystemSettingsUtils.getRoundingMethod(), SystemSettingsUtils.getPrecision(), custom?.custom_id)
    }

    companion object {
        /** Hands the line to [listener], or opens a sales order for it through the cart cache. */
        internal fun onConfirmSingle(activity: Activity?, entity: GoodsItem, listener: ((GoodsItem) -> Unit)?) {
            if (listener != null) {
                listener(entity)
            } else if (activity != null) {
                val list = arrayListOf(entity)
                JsonCacheUtils.saveJsonToCache(activity, "productList.json", JsonUtils.toJson(list))
                SalesOrderActivityNew.startActivity(activity, list)
            }
        }
    }
}
