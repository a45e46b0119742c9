/*
 * Shows a supplier's name and, while showPhone is true, its phone in an item_list_supplier row.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Supplier
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SupplierAdapter(data: MutableList<Supplier>?) : BaseQuickAdapter<Supplier, BaseViewHolder>(R.layout.item_list_supplier, data), LoadMoreModule {

    var showPhone = true

    override fun convert(helper: BaseViewHolder, item: Supplier) {
        helper.getView<TextView>(R.id.tv_name).text = item.name
        // When showPhone is false, tv_phone is not written here, so it keeps whatever text the
        // layout or an earlier bind left in it.
        if (showPhone)
            helper.getView<TextView>(R.id.tv_phone).text = item.phone
    }
}
