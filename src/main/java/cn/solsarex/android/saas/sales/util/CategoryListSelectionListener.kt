/*
 * Handles a pick in the category list. It records the choice as the commission unit, then requests
 * the product's selling data for that unit. The result is handed to CategoryListSucceedObserver.
 */
package cn.solsarex.android.saas.sales.util

import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.saas.sales.service.StockService

import com.afollestad.materialdialogs.MaterialDialog

internal class CategoryListSelectionListener(private val activity: BaseActivity) : MaterialDialog.ListCallbackSingleChoice {
    override fun onSelection(dialog: MaterialDialog, view: View?, i: Int, sequence: CharSequence?): Boolean {
        // The choice is stored one-based, matching the minus one applied when the dialog opens;
        // index 0 is stored as "1".
        SellKeyboardUtils.custom_commission_unit = (i + 1).toString()
        // The request reads the shared goodsItem, which must be set before the dialog is shown or
        // the non-null assertions throw.
        StockService.getAgentSellProduct(
                SellKeyboardUtils.custom_commission_unit,
                SellKeyboardUtils.goodsItem!!.warehouse_id,
                SellKeyboardUtils.goodsItem!!.product_id,
                SellKeyboardUtils.owner_id)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(CategoryListSucceedObserver())
        // Returning true lets the dialog accept the selection.
        return true
    }
}
