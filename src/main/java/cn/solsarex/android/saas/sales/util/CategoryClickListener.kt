/*
 * Opens the category list dialog when clicked, passing the list held in the shared reference and
 * preselecting the entry that matches the stored commission unit.
 */
package cn.solsarex.android.saas.sales.util

import android.content.Context
import android.view.View

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.entity.GoodsItem

import kotlin.jvm.internal.Ref

internal class CategoryClickListener(private val context: Context, private val list: Ref.ObjectRef<ArrayList<String>>) : View.OnClickListener {
    override fun onClick(view: View?) {
        // The stored unit is one-based, so subtracting one gives the zero-based index to
        // preselect; a unit of "2" preselects index 1.
        SellKeyboardUtils.showCategoryListDialog(context, list.element, NumberUtils.toInt(SellKeyboardUtils.custom_commission_unit) - 1)
    }
}
