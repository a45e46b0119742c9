/*
 * Shows delivery addresses as rows with a name and an address, plus a flag label that marks a
 * default loading or unloading address according to the entry's type.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CarServiceDeliverAddressEntity
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 地址簿适配器
 */
class AddressBookAdapter(data: MutableList<CarServiceDeliverAddressEntity>) :
    BaseQuickAdapter<CarServiceDeliverAddressEntity, BaseViewHolder>(R.layout.item_address_book, data), LoadMoreModule {
    var selectId: String? = null
    override fun convert(helper: BaseViewHolder, item: CarServiceDeliverAddressEntity) {
        val tvDefaultFlag = helper.getView<RoundTextView>(R.id.tv_default_flag)
        helper.setText(R.id.tv_item_title, item.name)
                .setText(R.id.tv_address, item.addr)
        // Type "1" shows the default-loading label, "2" the default-unloading label, and any other
        // value, null included, hides the flag. The else branch is needed because recycled rows
        // would otherwise keep the previous row's flag.
        when (item.type) {
            "1" -> {
                tvDefaultFlag.visibility = View.VISIBLE
                tvDefaultFlag.text = "默认装货地"
            }
            "2" -> {
                tvDefaultFlag.visibility = View.VISIBLE
                tvDefaultFlag.text = "默认卸货地"
            }
            else -> tvDefaultFlag.visibility = View.GONE
        }
    }

}
