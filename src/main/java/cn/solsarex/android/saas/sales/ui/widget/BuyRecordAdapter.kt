/*
 * Binds BuyRecordEntity items into paged list rows. Each row shows the service name, the buyer and
 * the order time with their labels written into the string, and the total amount passed through
 * formatMoneyText with its default arguments, so its output depends on that extension's defaults.
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.BuyRecordEntity
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class BuyRecordAdapter(data: MutableList<BuyRecordEntity>?) :BaseQuickAdapter<BuyRecordEntity, BaseViewHolder>(R.layout.item_buy_record, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: BuyRecordEntity) {
        helper.setText(R.id.tv_name,item.service_name)
                .setText(R.id.tv_package_size,"购买人：${item.buyer}")
                .setText(R.id.tv_packagr_time,"下单时间：${item.create_time}")
                .setText(R.id.tv_amount,item.total_amount.formatMoneyText())
    }
}
