/*
 * Shows one relay's order details per product: the relay id from the intent goes to StoreService,
 * and each product in the returned list becomes one tab holding a SolitaireGoodDetailFragment of
 * its order rows. The header labels tv_number and tv_amount show the totals of the selected
 * product. They are filled for product 0 when the data arrives and afterwards by the tab listener.
 * totalEntity keeps the products in tab order, so tab position i reads totalEntity[i]. The
 * listener is registered before any data exists.
 */
package cn.solsarex.android.saas.sales.ui.module.mall.solitaire

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SolitaireGoodDetailEntity
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.widget.ViewPagerAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import com.flyco.tablayout.listener.OnTabSelectListener
import kotlinx.android.synthetic.main.activity_solitaire_good_detail.*

// 接龙商品详情
class SolitaireGoodDetailActivity : ToolbarActivity() {
    // Read from the "object_id" extra in initView; it stays null if the extra is absent and is
    // passed unchanged to the request.
    private var relayId: String? = null
    // Products in the same order as the tabs; emptied and refilled on each successful response.
    private var totalEntity = arrayListOf<SolitaireGoodDetailEntity>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_solitaire_good_detail)
        initView()
        initToolBarView()
        getDetailData()
    }

    private fun initView() {
        relayId = intent.getStringExtra("object_id")
        tab_layout?.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Skips the update when no data has arrived yet or the position has no matching
                // product.
                if (totalEntity.size > position) {
                    val entity = totalEntity[position]
                    // Quantity followed by the unit name, e.g. total.number 5 and unit_name "kg"
                    // give "5kg".
                    tv_number.text = "" + entity.total?.number + entity.unit_name
                    tv_amount.text = NumberUtils.toStringDecimal(entity.total?.amount) + "元"
                }
            }

            override fun onTabReselect(position: Int) {}
        })
    }

    private fun initToolBarView() {
        val toolbarView = LayoutInflater.from(this).inflate(R.layout.view_toolbar_solitaire_manager, null)
        val title = toolbarView.findViewById<TextView>(R.id.toolbar_title)
        val order = toolbarView.findViewById<TextView>(R.id.tv_order)
        title.text = "商品接龙明细"
        // This toolbar layout is shared with the manager screen, whose order-list button is not
        // wanted here.
        order.visibility = View.GONE
        val back = toolbarView.findViewById<ImageView>(R.id.toolbar_navigation)
        back.setOnClickListener { finish() }
        setToolbarContainer(toolbarView, false)

        // 还原不透明底色
        appBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.whilte))
    }

    private fun getDetailData() {
        StoreService.getRelayProductOrderDetail(relayId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<SolitaireGoodDetailEntity>>() {
                override fun onSucceed(list: List<SolitaireGoodDetailEntity>?) {
                    val fragmentList = arrayListOf<SolitaireGoodDetailFragment>()
                    val titleList = arrayListOf<String>()
                    totalEntity.clear()
                    list?.let {
                        for (i in list.indices) {
                            // 默认显示第一个商品的合计
                            if (i == 0) {
                                val entity = list[0]
                                tv_number.text = "" + entity.total?.number + entity.unit_name
                                tv_amount.text = NumberUtils.toStringDecimal(entity.total?.amount) + "元"
                            }

                            // Copies the product's unit name onto each of its order rows, because
                            // the fragment receives only the order list.
                            list[i].order_list?.forEach { orderList -> orderList.unit_name = list[i].unit_name }
                            fragmentList.add(SolitaireGoodDetailFragment.newInstance(list[i].order_list))
                            titleList.add(list[i].relay_product_name?:"")
                            totalEntity.add(list[i])
                        }
                    }
                    view_pager.adapter = ViewPagerAdapter(supportFragmentManager, titleList, fragmentList)
                    // Keeps every product page alive, e.g. 3 products give a limit of 2.
                    view_pager.offscreenPageLimit = fragmentList.size - 1
                    tab_layout.setViewPager(view_pager)
                    // Selects page and tab 0 so that the shown totals, which were set from product
                    // 0 above, match the selected tab.
                    view_pager.currentItem = 0
                    tab_layout.currentTab = 0
                }
            })
    }
}
