/*
 * Binds delivery addresses into selection rows that show only the name and the address, with none
 * of the address book's default flag.
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CarServiceDeliverAddressEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 地址选择
 *
 */
class AddressSelectAdapter(data: MutableList<CarServiceDeliverAddressEntity>?) :
    BaseQuickAdapter<CarServiceDeliverAddressEntity, BaseViewHolder>(R.layout.item_address_select, data), LoadMoreModule {
    var selectId: String? = null
    override fun convert(helper: BaseViewHolder, item: CarServiceDeliverAddressEntity) {
        // Both texts are set on every bind, so a recycled row never keeps another entry's name or
        // address.
        helper.setText(R.id.tv_item_title, item.name)
            .setText(R.id.tv_address, item.addr)
    }

}
