/*
 * Opens the shared SaleGoodsEditor dialog for one goods line and passes the confirmed line to the
 * registered listener. The Stock overload turns the stock into a goods item with
 * SaleGoodsEditor.fromStock, reads the subtotal setting from SalesSettingsUtils and uses flag 3,
 * then calls the goods-item overload.
 */
package cn.solsarex.android.saas.sales.util.keyboard.sale_fifo

import android.app.Activity
import android.app.Dialog

import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import cn.solsarex.android.saas.sales.util.keyboard.sale.SaleGoodsEditor

/**
 * 开单时编辑 (或从库存新加) 一个先进先出的代卖商品: 只录总的件数与重量, 出哪个批次由后台按先进先出分配.
 * 确定后 OnClickListener.onConfirm 收到编辑好的商品.
 */
class KeyboardHelper_Sale_New_FIFO {

    interface OnClickListener {
        fun onConfirm(entity: GoodsItem)

        fun remove(entity: GoodsItem)
    }

    /**
     * One editor serves every dialog this helper opens.
     */
    private val editor = SaleGoodsEditor()
    private var onClickListener: OnClickListener? = null

    fun setOnClickListener(listener: OnClickListener?) {
        onClickListener = listener
    }

    /**
     * 编辑已有商品. [flag] 0 新单, 1 改单, 2 备货单, 3 从商品列表选
     */
    @JvmOverloads
    fun createDialog(activity: Activity?, goodsItem: GoodsItem, isSubtotalsModified: Boolean, flag: Int, warehouseId: String?,
                     roundingType: String?, roundingMethod: String?, precision: String?, customId: String? = null): Dialog =
            editor.show(activity, goodsItem, isSubtotalsModified, flag, warehouseId, roundingType, roundingMethod, precision) {
                // The listener is read when the user confirms, not when the dialog is built, so a
                // listener set after createDialog still receives the line. With no listener, the
                // confirmed line is dropped.
                onClickListener?.onConfirm(it)
            }

    /** 从库存新加一个商品 */
    @JvmOverloads
    fun createDialog(activity: Activity?, stock: Stock, warehouseId: String?, roundingType: String?, roundingMethod: String?,
                     precision: String?, customId: String? = null): Dialog =
            createDialog(activity, SaleGoodsEditor.fromStock(stock), SalesSettingsUtils.isSubtotalsModified, 3, warehouseId, roundingType, roundingMethod, precision, customId)
}
