/*
 * Shows product search results with an image, a fixed-type tag, the name and the SKU code. A check
 * mark appears on each row whose product_id is in a selection list supplied by the caller. The
 * adapter changes that list in place. addCheckProduct toggles a product in or out and redraws the
 * list, and getCheckedList returns the same list object, so callers see every change.
 */
package cn.solsarex.android.saas.sales.ui.widget.order_new

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ProductManager
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.GoodUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SalesOrderGoodsListSearchAdapter(data: MutableList<ProductManager>?, private val selectedList: MutableList<ProductManager>) :
    BaseQuickAdapter<ProductManager, BaseViewHolder>(R.layout.item_sales_order_goods_list_search, data), LoadMoreModule {

    /**
     * Returns the live list the adapter changes, not a copy.
     */
    fun getCheckedList(): MutableList<ProductManager> {
        return selectedList
    }

    override fun convert(helper: BaseViewHolder, item: ProductManager) {
        val iv = helper.getView<ImageView>(R.id.iv)
        val tvTag = helper.getView<RoundTextView>(R.id.tv_tag)
        val tvName = helper.getView<TextView>(R.id.tv_good_name)
        val tvInfo = helper.getView<TextView>(R.id.tv_item_good_info)
        val vCheck = helper.getView<ImageView>(R.id.view_checked)

        ImageLoader.getInstance().load(item.img_url).into(iv)
        GoodUtil.setGoodFix(context, item.is_fixed, tvTag)
        tvName.text = item.name?.trim()
        tvInfo.text = String.format("编码：%s", item.sku)

        // Matching uses product_id, so a different object for the same product still shows as
        // checked.
        val isChecked = selectedList.any { it.product_id == item.product_id }
        vCheck.visibility = if (isChecked) View.VISIBLE else View.GONE
    }


    /**
     * Toggles membership: the last entry with the same product_id is removed if one exists,
     * otherwise the product is appended. Only one duplicate is removed per call.
     */
    fun addCheckProduct(productManager: ProductManager) {
        val index = selectedList.indexOfLast { it.product_id == productManager.product_id }
        if (index != -1) {
            selectedList.removeAt(index)
        } else {
            selectedList.add(productManager)
        }
        notifyDataSetChanged()
    }
}
