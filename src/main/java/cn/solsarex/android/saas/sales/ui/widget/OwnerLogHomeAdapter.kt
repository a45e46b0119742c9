/*
 * Binds each OwnerLogHomeEntity into a load-more list row, showing its name and its owed amount
 * formatted through NumberUtils.toStringDecimal after a fixed label; no other field of the item is
 * read.
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.log.OwnerLogHomeEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class OwnerLogHomeAdapter(data: MutableList<OwnerLogHomeEntity>?) :
        BaseQuickAdapter<OwnerLogHomeEntity, BaseViewHolder>(R.layout.item_owner_log_home, data),
        LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: OwnerLogHomeEntity) {
        helper.setText(R.id.tv_name, item.name)
        helper.setText(R.id.tv_amount_owe, "应付余额：" + NumberUtils.toStringDecimal(item.amount_owed))
    }
}
