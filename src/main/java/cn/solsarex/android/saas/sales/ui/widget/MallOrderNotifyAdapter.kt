/*
 * Binds order notification rows for a load-more list, filling in content, seller name and creation
 * time. The dot view is hidden unless if_read equals "1", so any other value, null included,
 * leaves it GONE.
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.MallOrderNotifyEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MallOrderNotifyAdapter(list: MutableList<MallOrderNotifyEntity>) :
    BaseQuickAdapter<MallOrderNotifyEntity, BaseViewHolder>(R.layout.item_mall_order_notify, list),
    LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: MallOrderNotifyEntity) {

        helper.setText(R.id.tv_content, item.content)
            .setGone(R.id.v_dot, item.if_read != "1")
            .setText(R.id.tv_user_name, item.sell_user_name)
            .setText(R.id.tv_create_time, item.create_time)
    }
}
