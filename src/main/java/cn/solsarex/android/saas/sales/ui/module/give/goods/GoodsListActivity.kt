/*
 * Hosts two goods tabs for one warehouse and returns the selection list. The incoming list seeds
 * salesOrderItemList. Confirming sends that list back as it is, including any items the caller had
 * chosen before.
 */
package cn.solsarex.android.saas.sales.ui.module.give.goods

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.viewpager.widget.ViewPager

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.ui.widget.ViewPagerAdapter

import com.flyco.tablayout.SlidingTabLayout

/**
 * Goods picker of a give-away (赠送) order: own (自营) and consigned (代卖) stock of one warehouse in
 * two tabs. The tabs add to salesOrderItemList; "确定" returns it under "selectedList" with request
 * code 4116.
 */
class GoodsListActivity : ToolbarActivity() {

    /**
     * Public and mutable. It is the list returned on confirm, and it starts with the caller's
     * earlier selection.
     */
    var salesOrderItemList = ArrayList<GoodsItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_give_goods_list)
        setToolbarTitle("选择商品")
        @Suppress("UNCHECKED_CAST")
        (intent.getSerializableExtra("selectedList") as? ArrayList<GoodsItem>)?.let { salesOrderItemList.addAll(it) }
        val warehouseId = intent.getStringExtra("warehouseId")
        // The same strings serve as the tab labels and as each fragment's title argument.
        val titles = listOf("自营", "代卖")
        // Both pages get the same warehouseId, which is null if the caller passed none.
        val fragments = listOf(GoodsSelfListFragment.newInstance(titles[0], warehouseId), GoodsAgentListFragment.newInstance(titles[1], warehouseId))
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        viewPager.adapter = ViewPagerAdapter(supportFragmentManager, titles, fragments)
        findViewById<SlidingTabLayout>(R.id.slidingTabLayout).setViewPager(viewPager)
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            // Pressing back instead of this button returns RESULT_CANCELED with no list.
            setResult(Activity.RESULT_OK, Intent().putExtra("selectedList", salesOrderItemList))
            finish()
        }
    }

    companion object {
        fun start(activity: Activity, warehouseId: String?, goodsList: ArrayList<GoodsItem>) {
            val intent = Intent(activity, GoodsListActivity::class.java)
            intent.putExtra("warehouseId", warehouseId)
            intent.putExtra("selectedList", goodsList)
            // 4116 is the request code the caller matches to read "selectedList".
            activity.startActivityForResult(intent, 4116)
        }
    }
}
