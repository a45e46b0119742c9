/*
 * Shared editor behind the sale keypads. show() takes the result of CloneObjectUtils.cloneObject
 * on the source and applies the warehouse and stock limits. It sets the rounding parameters on
 * SellKeyboardUtils and opens its goods keyboard dialog. On OK, the keyed values are written into
 * that object, the original limits are restored, and the object goes to onConfirm. editing points
 * at that object only while the dialog is open, so setBoardId lands on it and on nothing after
 * dismiss.
 */
package cn.solsarex.android.saas.sales.util.keyboard.sale

import android.app.Activity
import android.app.Dialog

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.ui.view.TouchLinearLayout
import cn.solsarex.android.saas.sales.util.CloneObjectUtils
import cn.solsarex.android.saas.sales.util.SellKeyboardUtils

/**
 * 开单编辑一个商品 (件数, 重量, 皮重, 单价, 佣金) 的键盘对话框, 供 KeyboardHelper_Sale_New 与
 * KeyBoardHelperMultiUnit 共用: 在商品的副本上编辑 (SellKeyboardUtils 的售货键盘), 确定后把副本交出.
 */
internal class SaleGoodsEditor {

    /** 正在编辑的副本 (对话框打开期间选的板号写到它上面) */
    var editing: GoodsItem? = null
        /**
         * editing is set in show() and cleared in onDismiss, so only this class can change it.
         */
        private set

    /**
     * [flag] 2 为备货单 (不限库存); 商品没有库存上限 (maxPackageValue/maxWeight 为 0) 时也不限.
     * [isSubtotalsModified] 为 false 时总额 (小计) 框置灰, 不能选中输入
     */
    fun show(activity: Activity?, source: GoodsItem, isSubtotalsModified: Boolean, flag: Int, warehouseId: String?, roundingType: String?,
             roundingMethod: String?, precision: String?, onConfirm: (GoodsItem) -> Unit): Dialog {
        // Edits go to the object cloneObject returns; source is read again at OK to restore its
        // limits.
        val item = CloneObjectUtils.cloneObject(source)
        editing = item
        if (!warehouseId.isNullOrEmpty()) item.warehouse_id = warehouseId
        // Example: for a stock-prep order (flag 2), or a line with maxPackageValue 0, the limit
        // becomes 99,999,999, so the keypad will not cap the entry.
        if (flag == 2 || item.maxPackageValue <= 0) item.maxPackageValue = NO_LIMIT
        if (flag == 2 || item.maxWeight <= 0) item.maxWeight = NO_LIMIT
        // The rounding settings are stored on SellKeyboardUtils, not per dialog, so the most
        // recent show() call decides them.
        SellKeyboardUtils.setCountParam(roundingType, roundingMethod, precision)
        // A null activity throws at this point.
        return SellKeyboardUtils.showDialogForGoods(activity!!, true, item, ArrayList(), object : SellKeyboardUtils.OnGoodsKeyClickListener {
            override fun onOkClick(count: Int, weight: Double, tare: Double, price: Double, commission: Double, amount: Double) {
                // The count is stored with 0 decimals; for example, 5 becomes "5".
                item.packageValue = NumberUtils.toString(count, 0)
                item.weight = NumberUtils.toString(weight)
                item.tare = NumberUtils.toString(tare)
                item.price = NumberUtils.toString(price)
                item.amount = NumberUtils.toString(amount)
                // 代卖商品的售价同时是结算价
                if (item.isAgent) item.settle_price = NumberUtils.toString(price)
                item.setCommission(commission)
                // Restoring the source limits keeps the lifted NO_LIMIT from reaching the
                // confirmed line.
                item.maxPackageValue = source.maxPackageValue
                item.maxWeight = source.maxWeight
                onConfirm(item)
            }

            override fun onDismiss() {
                editing = null
            }
        }).apply {
            // This runs after the dialog is built, on the total-price field that SellKeyboardUtils
            // exposes. The safe call skips it when that field is null.
            SellKeyboardUtils.etTotalPrice?.isEnabled = isSubtotalsModified
            findViewById<TouchLinearLayout>(R.id.vg_total_price).run { isEnabled = isSubtotalsModified; setNormal() }
        }
    }

    fun setBoardId(boardId: String?, boardNumber: String?) {
        // When no dialog is open, editing is null and both writes are skipped.
        editing?.board_id = boardId
        editing?.board_number = boardNumber
    }

    companion object {
        private const val NO_LIMIT = 99_999_999.0

        /** 从库存新建一行 (GoodsItem.init: 数量清空, 库存为上限, 起始单价) */
        fun fromStock(stock: Stock): GoodsItem = GoodsItem().apply { init(stock) }
    }
}
