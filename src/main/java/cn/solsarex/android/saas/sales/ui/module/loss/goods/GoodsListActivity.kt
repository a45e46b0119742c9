package cn.solsarex.android.saas.sales.ui.module.loss.goods

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.ui.widget.FragmentAdapter

import com.flyco.tablayout.SlidingTabLayout

/**
 * Goods picker of a stock loss (also of a give-away order): own (自营) and consigned (代卖) stock of
 * one warehouse in two tabs. The tabs edit salesOrderItemList in place; "确定" returns it under
 * "selectedList" with request code 4116.
 */
class GoodsListActivity : ToolbarActivity() {

    var salesOrderItemList = ArrayList<GoodsItem>()
    var isShowCostPrice = true
    private val fragments = ArrayList<Fragment>()
    private lateinit var btnConfirm: Button

    override fun getToolbarTitle(): CharSequence = "选择商品"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_give_goods_list)
        @Suppress("UNCHECKED_CAST")
        (intent.getSerializableExtra("selectedList") as? ArrayList<GoodsItem>)?.let { salesOrderItemList.addAll(it) }
        isShowCostPrice = intent.getBooleanExtra("isShowCostPrice", true)
        val warehouseId = intent.getStringExtra("warehouseId")
        fragments.add(GoodsSelfListFragment.newInstance("自营", warehouseId))
        fragments.add(GoodsAgentListFragment.newInstance("代卖", warehouseId))
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        viewPager.adapter = FragmentAdapter(supportFragmentManager, fragments)
        viewPager.offscreenPageLimit = fragments.size - 1
        findViewById<SlidingTabLayout>(R.id.slidingTabLayout).setViewPager(viewPager)
        btnConfirm = findViewById(R.id.btn_confirm)
        btnConfirm.setOnClickListener {
            setResult(Activity.RESULT_OK, Intent().putExtra("selectedList", salesOrderItemList))
            finish()
        }
        freshView()
    }

    /**
     * Called by the tabs after a line was added, changed or removed: the other tab's checks and the
     * confirm button follow the list.
     */
    fun freshView() {
        fragments.forEach { (it as? GoodsListFragment<*>)?.takeIf { f -> f.view != null }?.updateGoodListData() }
        btnConfirm.text = if (salesOrderItemList.isEmpty()) "确定" else "确定(${salesOrderItemList.size})"
    }

    companion object {
        fun start(activity: Activity, warehouseId: String?, goodsList: ArrayList<GoodsItem>, isShowCostPrice: Boolean) {
            val intent = Intent(activity, GoodsListActivity::class.java)
            intent.putExtra("warehouseId", warehouseId)
            intent.putExtra("selectedList", goodsList)
            intent.putExtra("isShowCostPrice", isShowCostPrice)
            activity.startActivityForResult(intent, 4116)
        }
    }
}
