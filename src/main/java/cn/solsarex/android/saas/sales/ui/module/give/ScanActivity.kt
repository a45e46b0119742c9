/*
 * A scan screen for give orders that reuses the order ScanActivity. start opens it for result with
 * request code 4105, passing the warehouse id, the already selected goods and a false
 * INTENT_BOOLEAN. The added button opens GoodsListActivity with that same warehouse and goods
 * list.
 */
package cn.solsarex.android.saas.sales.ui.module.give

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.ui.module.give.goods.GoodsListActivity
import cn.solsarex.android.saas.sales.util.Constant

class ScanActivity : cn.solsarex.android.saas.sales.ui.module.order.ScanActivity() {

    companion object {

        /**
         * The context is cast to Activity so the result can be returned; any other Context makes
         * the cast throw.
         */
        fun start(context: Context, warehouseId: String, goodsList: ArrayList<GoodsItem>) {
            val intent = Intent(context, ScanActivity::class.java)
            intent.putExtra("warehouseId", warehouseId)
            intent.putExtra("selectGoodsList", goodsList)
            intent.putExtra(Constant.INTENT_BOOLEAN, false)
            (context as Activity).startActivityForResult(intent, 4105)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<Button>(R.id.btn_goods_list).setOnClickListener {
            GoodsListActivity.start(activity, warehouseId, goodsList)
        }
    }

}
