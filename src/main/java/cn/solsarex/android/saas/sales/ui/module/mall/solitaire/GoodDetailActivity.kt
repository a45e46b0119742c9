/*
 * Fills a read-only detail screen from one ProductList that start passes as a serializable "goods"
 * extra. No network call is made, so the screen shows the snapshot the caller held when it opened
 * it. onCreate reads the extra once and writes each view directly.
 */
package cn.solsarex.android.saas.sales.ui.module.mall.solitaire

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SolitaireManagerEntity

import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.activity_good_detail.*

/**
 * 商品详情 of one relay (接龙) product: its first image, name, price per unit or member prices,
 * remaining stock and the description written in the graphic editor.
 */
class GoodDetailActivity : ToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_good_detail)
        setToolbarTitle("商品详情")
        // If the extra is missing or of another type, the return stops all filling below and the
        // layout keeps its default content.
        val goods = intent.getSerializableExtra("goods") as SolitaireManagerEntity.ProductList? ?: return
        goods.product_image?.firstOrNull()?.let { Glide.with(this).load(it).into(iv_image) }
        // The relay name wins; the store product name is used only when the relay name is null.
        tv_name.text = goods.relay_product_name ?: goods.store_product_name
        // For a price of 12.5 and unit "箱", this gives "¥", then the formatted price, then " /箱".
        // With no unit the suffix is dropped.
        tv_price.text = "\u00a5" + NumberUtils.toStringDecimal(goods.price) + (goods.unit_name?.let { " /$it" } ?: "")
        // Member prices appear only when the flag is exactly the string "1" and the list has
        // entries. Each entry becomes one line: its summary (or nothing), a colon, then its price.
        if (goods.is_open_member_price == "1" && !goods.member_price_list.isNullOrEmpty()) {
            tv_member_price.text = goods.member_price_list?.joinToString("\n") {
                "${it.summary ?: ""}：\u00a5${NumberUtils.toStringDecimal(it.price)}"
            }
        } else {
            tv_member_price.visibility = View.GONE
        }
        tv_stock.text = "剩余库存" + NumberUtils.toStringDecimal(goods.stock_number)
        // The description is HTML; a null value becomes an empty string before parsing.
        tv_desc.text = Html.fromHtml(goods.descript ?: "")
    }

    companion object {
        fun start(activity: Activity, goods: SolitaireManagerEntity.ProductList) {
            val intent = Intent(activity, GoodDetailActivity::class.java)
            intent.putExtra("goods", goods)
            activity.startActivity(intent)
        }
    }
}
