/*
 * Lists product grade rows with a name, a suggested price and a sale state. The price is first
 * passed through UnitUtils.getPriceWithUnit with the adapter-wide isFixed flag, then formatted
 * with NumberUtils and shown after a ¥ sign.
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodLevelEditEntity
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 商品等级编辑adapter
 *
 */
class GoodLevelEditAdapter(data: MutableList<GoodLevelEditEntity>?) : BaseQuickAdapter<GoodLevelEditEntity, BaseViewHolder>(R.layout.item_good_level_edit, data) {

    /**
     * Read on every bind, so after changing it the list must be redrawn before prices are
     * converted the new way.
     */
    var isFixed = true

    override fun convert(helper: BaseViewHolder, item: GoodLevelEditEntity) {
        val price = UnitUtils.getPriceWithUnit(isFixed, item.price)
        // A state of exactly "0" shows 启售; any other value, including null, shows 停售.
        helper.setText(R.id.tv_good_level_name, item.name)
                .setText(R.id.tv_good_level_suggest_price, String.format("¥ %s", NumberUtils.toStringDecimal(price)))
                .setText(R.id.tv_good_level_status, if ("0" == item.state) "启售" else "停售")
    }

}
