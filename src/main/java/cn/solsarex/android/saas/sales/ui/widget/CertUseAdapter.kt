/*
 * Shows package use records in a list that supports load-more. It reuses the use-record item
 * layout but fills in only the customer name and the creation time.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.recharges.PackageUseRecordBean

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CertUseAdapter(data: MutableList<PackageUseRecordBean>) :
    BaseQuickAdapter<PackageUseRecordBean, BaseViewHolder>(R.layout.item_package_use_record, data), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: PackageUseRecordBean) {
        // The total-start label and the divider line from the shared layout are hidden on every
        // row here.
        helper.getView<TextView>(R.id.tv_show_total_start).visibility = View.GONE
        helper.getView<TextView>(R.id.tv_name).text = "客户:  " + item.custom_name
        helper.getView<TextView>(R.id.tv_time).text = item.create_time
        helper.setGone(R.id.viewLine, true)
    }
}
