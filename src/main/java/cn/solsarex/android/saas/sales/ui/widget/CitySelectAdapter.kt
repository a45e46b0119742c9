/*
 * Binds a sectioned city list. Header entries show their header text in the header layout, and the
 * other entries show the name of their nested CitySelectEntity.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CitySelectEntity
import cn.solsarex.android.saas.sales.entity.CitySelectMultiEntity

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CitySelectAdapter(data: MutableList<CitySelectMultiEntity>) :
    BaseSectionQuickAdapter<CitySelectMultiEntity, BaseViewHolder>(R.layout.item_city_header, R.layout.item_city_select, data) {

    override fun convertHeader(helper: BaseViewHolder, item: CitySelectMultiEntity) {
        helper.getView<TextView>(R.id.tv_city_header).text = item.header
    }

    override fun convert(helper: BaseViewHolder, item: CitySelectMultiEntity) {
        // citySelectEntity may be null, and the ?. call then passes null to setText, which leaves
        // the name blank.
        val citySelectEntity: CitySelectEntity? = item.citySelectEntity
        helper.setText(R.id.tv_name, citySelectEntity?.name)
    }
}
