package cn.solsarex.android.saas.sales.ui.widget.order_new

import android.widget.ImageView
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Goods lines of a sales order detail: image, name, board number, package/weight, price and
 * amount. saleStatus is the order state ("3" draft, "10" prepared order ...); on a revoked order
 * ("7") each line is labelled 已撤销.
 */
class SalesDetailAdapter(data: MutableList<GoodsItem>?) : BaseQuickAdapter<GoodsItem, BaseViewHolder>(R.layout.item_sales_detail_goods, data) {

    private var saleStatus: String? = null

    fun setSaleStatus(saleStatus: String?) {
        this.saleStatus = saleStatus
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: GoodsItem) {
        holder.setText(R.id.tv_name, item.name)
                .setText(R.id.tv_board_number, item.board_number)
                .setGone(R.id.ll_board_classify, item.board_number.isNullOrEmpty())
                .setText(R.id.tv_count, "${item.packageValue ?: "0"}件  ${item.weight ?: "0"}")
                .setText(R.id.tv_price, item.price)
                .setText(R.id.tv_amount, item.amount)
                .setText(R.id.tv_state, if (saleStatus == "7") "已撤销" else "")
        val img = holder.getView<ImageView>(R.id.img_product)
        if (item.img_url.isNullOrEmpty()) img.setImageResource(R.drawable.res_placeholder)
        else Glide.with(img).load(item.img_url).into(img)
    }
}
