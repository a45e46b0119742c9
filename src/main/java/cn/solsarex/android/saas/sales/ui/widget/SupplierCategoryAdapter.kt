/*
 * Lists supplier categories by name, each with a delete button whose visibility follows one
 * adapter-wide flag.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SupplierCate
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SupplierCategoryAdapter(list: MutableList<SupplierCate>) : BaseQuickAdapter<SupplierCate, BaseViewHolder>(R.layout.item_list_supplier_category, list), LoadMoreModule {
    private var mShowDelete: Boolean = false

    /**
     * Only stores the flag; rows already on screen change only when they are bound again.
     */
    fun setShowFlag(flag: Boolean) {
        this.mShowDelete = flag
    }

    override fun convert(helper: BaseViewHolder, item: SupplierCate) {
        helper.getView<TextView>(R.id.tv_name).text = item.name
        // Applied on every bind, so a recycled row always matches the current flag rather than the
        // one it was first bound with.
        helper.setVisible(R.id.ib_delete, mShowDelete)
    }
}
