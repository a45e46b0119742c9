/*
 * Binds managed mall products in a load-more list. Each row loads the product image and shows a
 * hot- or pre-sale tag, a type badge styled by product_type, the stock, and either the price or an
 * incomplete tag. In selection mode it also shows a check icon. A store_product_id of "0" hides
 * the price and the check icon and shows the incomplete tag.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.MallProductManageEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MallProductManageAdapter(data: MutableList<MallProductManageEntity>) :
    BaseQuickAdapter<MallProductManageEntity, BaseViewHolder>(R.layout.item_mall_product_manage, data),
    LoadMoreModule {

   /**
    * Turns selection mode on or off. convert reads it at each bind, so rows already on screen
    * change only when they are bound again.
    */
   var isSelect: Boolean = false

    override fun convert(helper: BaseViewHolder, item: MallProductManageEntity) {
        val ivCheck = helper.getView<ImageView>(R.id.iv_check)
        val ivImg = helper.getView<ImageView>(R.id.iv_img)
        val ivRemoved = helper.getView<ImageView>(R.id.iv_removed)
        val ivTag = helper.getView<ImageView>(R.id.iv_tag)
        val tvStoreProductName = helper.getView<TextView>(R.id.tv_store_product_name)
        val tvProductName = helper.getView<TextView>(R.id.tv_product_name)
        val tvStock = helper.getView<TextView>(R.id.tv_stock)
        val tvType = helper.getView<TextView>(R.id.tv_self_type)
        val tvPrice = helper.getView<TextView>(R.id.tv_price)
        val tvUnPerfectTag = helper.getView<TextView>(R.id.tv_un_perfect_tag)

        if (isSelect) {
            // 未完善已对照的商品不能点击
            if (item.store_product_id != "0") {
                ivCheck.visibility = View.VISIBLE
            } else {
                // INVISIBLE, unlike GONE, keeps the icon's space, so these rows stay aligned with
                // the selectable ones.
                ivCheck.visibility = View.INVISIBLE
            }
            ivCheck.setImageResource(if (item.isChecked) R.mipmap.ic_button_select_02 else R.mipmap.ic_button_select_01)
        } else {
            ivCheck.visibility = View.GONE
        }
        // 商品图片
        ImageLoader.getInstance().load(item.product_image_url)
            .placeholderId(R.mipmap.ic_mall_product_default)
            .errorId(R.mipmap.ic_mall_product_default)
            .into(ivImg)

        // Market attribute "1" shows the hot-sale tag and "2" the pre-sale tag; any other value
        // hides the tag.
        when (item.market_attribute) {
            "1" -> {
                ivTag.visibility = View.VISIBLE
                ivTag.setImageResource(R.mipmap.ic_hot_sale_tag)
            }
            "2" -> {
                ivTag.visibility = View.VISIBLE
                ivTag.setImageResource(R.mipmap.ic_pre_sale_tag)
            }
            else -> ivTag.visibility = View.GONE
        }
        tvStoreProductName.text = if (item.store_product_name.isNullOrEmpty()) "暂无商城名称" else item.store_product_name
        tvProductName.text = item.product_name
        tvStock.text = "库存：${item.stock_text}"
        // Types "1", "2" and "3" each set their own background and text color. Type "3" also
        // appends the owner name after a bar, as in "type | owner".
        when (item.product_type) {
            "1" -> {
                tvType.setBackgroundResource(R.drawable.shape_rec_e4fffb_r3)
                tvType.setTextColor(ContextCompat.getColor(context, R.color.color_26))
                tvType.text = item.type_text
            }
            "2" -> {
                tvType.setBackgroundResource(R.drawable.shape_rec_ffeeee_r3)
                tvType.setTextColor(ContextCompat.getColor(context, R.color.color_e30d0d))
                tvType.text = item.type_text
            }
            "3" -> {
                tvType.setBackgroundResource(R.drawable.shape_rec_fff4ec_r3)
                tvType.setTextColor(ContextCompat.getColor(context, R.color.color_ff7700))
                tvType.text = item.type_text + " | " + item.owner_name
            }
        }
        tvPrice.text = "¥ ${item.price}"
        // The price and the incomplete tag use the same test with opposite results, so exactly one
        // of them is visible.
        tvPrice.visibility = if (item.store_product_id == "0") View.GONE else View.VISIBLE
        tvUnPerfectTag.visibility = if (item.store_product_id == "0") View.VISIBLE else View.GONE

        // The removed marker shows only for state "0".
        ivRemoved.visibility = if (item.state == "0") View.VISIBLE else View.GONE
    }
}
