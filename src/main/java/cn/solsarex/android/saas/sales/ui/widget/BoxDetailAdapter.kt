/*
 * Binds each PlasticBoxDetailEntity into a box detail row showing the name, the deposit per box,
 * the issued and returned counts, and the deposit still held.
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.PlasticBoxDetailEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class BoxDetailAdapter(data: MutableList<PlasticBoxDetailEntity>?) :
    BaseQuickAdapter<PlasticBoxDetailEntity, BaseViewHolder>(R.layout.item_box_detail, data) {

    override fun convert(helper: BaseViewHolder, item: PlasticBoxDetailEntity) {

        // The held deposit is (count − reCount) × deposit, computed with NumberUtils on string
        // values; count 5, reCount 2 and deposit 10 give 30 before toStringDecimal formats it.
        helper.setText(R.id.tv_box_name, item.name)
            .setText(R.id.tv_box_price, item.deposit + "元/个")
            .setText(R.id.tv_box_count, item.count)
            .setText(R.id.tv_box_re_count, item.reCount)
            .setText(
                R.id.tv_box_deposit, NumberUtils.toStringDecimal(
                    NumberUtils.mul(
                        NumberUtils.sub(
                            NumberUtils.toString(item.count),
                            NumberUtils.toString(item.reCount)
                        ), NumberUtils.toString(item.deposit)
                    )
                )
            )

    }

}
