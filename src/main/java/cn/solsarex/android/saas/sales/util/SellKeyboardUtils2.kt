package cn.solsarex.android.saas.sales.util

import android.app.Dialog
import android.content.Context
import cn.solsarex.android.saas.sales.entity.GoodsItem
import java.util.ArrayList

/**
 * Sales keyboard for a goods line whose stock was just refreshed. It opens the same dialog as
 * SellKeyboardUtils in sell mode and shares its rounding parameters.
 */
object SellKeyboardUtils2 {

    fun setCountParam(rounding_type: String?, rounding_method: String?, precision: String?) {
        SellKeyboardUtils.setCountParam(rounding_type, rounding_method, precision)
    }

    fun showDialogForGoods(context: Context, item: GoodsItem, itemList: ArrayList<GoodsItem>, onGoodsKeyClickListener: OnGoodsKeyClickListener): Dialog {
        return SellKeyboardUtils.showDialogForGoods(context, true, item, itemList, onGoodsKeyClickListener)
    }

    interface OnGoodsKeyClickListener : SellKeyboardUtils.OnGoodsKeyClickListener
}
