/*
 * Binds each package-use record into an item_package_use_record row, showing its order number,
 * customer name and creation time. LoadMoreModule lets the hosting list page in further records.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.recharges.PackageUseRecordBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SignUseAdapter(data: MutableList<PackageUseRecordBean>) :
    BaseQuickAdapter<PackageUseRecordBean, BaseViewHolder>(
        R.layout.item_package_use_record, data
    ),
    LoadMoreModule {


    override fun convert(helper: BaseViewHolder, item: PackageUseRecordBean) {
        helper.getView<TextView>(R.id.tv_left).text = "订单号:  ${item.order_no}"
        helper.getView<TextView>(R.id.tv_right).text = "客户:  ${item.custom_name}"
        helper.getView<TextView>(R.id.tv_time).text = item.create_time


        // setGone with false makes content_layout visible on every bind.
        helper.setGone(R.id.content_layout, false)
    }

}
