/*
 * Binds each Container to a grid cell showing its name, and paints the name in the highlight color
 * when its container number matches id or it is the "全部" entry.
 */
package cn.solsarex.android.saas.sales.ui.widget.order_new

import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Container

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ContainerSellAddAdapter(data: MutableList<Container>?) :
    BaseQuickAdapter<Container, BaseViewHolder>(R.layout.item_grid_container_sell_add, data) {
    /**
     * This is the container number to highlight. Both sides are nullable, so a null id highlights
     * items whose container_no is also null. Assigning it does not rebind rows, so the caller must
     * refresh the adapter.
     */
    var id: String? = null

    override fun convert(helper: BaseViewHolder, item: Container) {
        val tv_name = helper.getView<TextView>(R.id.tv_name)
        tv_name.text = item.name
        if (id == item.container_no || item.name == "全部") {
            tv_name.setTextColor(context.resources.getColor(R.color.color_F40C0C))
        } else {
            tv_name.setTextColor(context.resources.getColor(R.color.color_text_dark))
        }
    }

}
