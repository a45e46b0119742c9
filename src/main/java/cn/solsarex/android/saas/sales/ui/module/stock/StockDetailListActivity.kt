/*
 * Shows how one product's stock is split across warehouses. The Stock passed in the intent fills
 * the header and keys every request. Each pull-to-refresh load fetches a StockDetail: its totals
 * go into the summary text views, and its stock_list fills the warehouse list. The filter switch
 * changes the flag sent with the request and reloads. Tapping a warehouse row fills the shared
 * search object and opens the stock log search screen with it.
 */
package cn.solsarex.android.saas.sales.ui.module.stock

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.ui.view.compound.CompoundLinearLayout
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.entity.StockDetail
import cn.solsarex.android.saas.sales.entity.StockLogSearch
import cn.solsarex.android.saas.sales.entity.StockWarehouse
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.module.check.StockCheckAddActivity
import cn.solsarex.android.saas.sales.ui.widget.StockWarehouseAdapter
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter

class StockDetailListActivity : PullToRefreshActivity<StockWarehouseAdapter, StockWarehouse>() {

    /**
     * Set once in onInit from the "stock" extra. It is read again on every load and every row
     * click.
     */
    private var stock: Stock? = null
    private var detail: StockDetail? = null
    /**
     * Stays empty until the filter switch is first toggled. After that it is "1" when checked and
     * "0" when not, and it is sent as-is to StockService.detail.
     */
    private var filter = ""
    /**
     * One instance is reused for every row click. Fields that onItemClick does not set, such as
     * the date range, keep whatever values the object already holds.
     */
    val search = StockLogSearch()

    override fun onCreateAdapter() = StockWarehouseAdapter(list)

    override fun onInit(savedInstanceState: Bundle?) {
        toolbarTitle = "商品库存"

        // The cast fails if the "stock" extra is missing, so the screen must be opened with a
        // Stock, as the companion start does.
        stock = intent.getSerializableExtra("stock") as Stock
        setHeaderViewData(stock!!)

        findViewById<CompoundLinearLayout>(R.id.cll_filter).setOnCompoundClickListener(object : CompoundLinearLayout.OnCompoundClickListener {
            override fun onCompoundClick(button: CompoundButton?, isChecked: Boolean) {
                filter = if (isChecked) "1" else "0"
                refresh()
            }
        })
        findViewById<Button>(R.id.btn_check).setOnClickListener {
            val i = Intent(activity, StockCheckAddActivity::class.java)
            startActivity(i)
        }
    }

    override fun onLoad(isLoadMore: Boolean) {

        // isLoadMore is ignored: every load requests the whole detail again. The agent flag is "1"
        // only when stock.isAgent() is true, and a null product_id is sent as an empty string.
        StockService.detail(stock?.product_id ?: "", filter,
                (if (stock?.isAgent() == true) "1" else "0"), stock?.batch_number, stock?.container_no)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<StockDetail?>() {
                    override fun onSucceed(data: StockDetail?) {
                        // A null response throws here, before onLoadSuccess is reached, so the
                        // totals and the list are left unchanged.
                        detail = data ?: throw NullPointerException()
                        findViewById<TextView>(R.id.tv_total_package).text = String.format("总件数：%s件", NumberUtils.toString(detail?.total_stock))
                        // The weight first goes through UnitUtils.getWeightWithUnit. The unit
                        // label comes from SystemSettingsUtils.getWeightUnit, so the number and
                        // the label follow the same setting.
                        findViewById<TextView>(R.id.tv_total_weight).text = String.format("总重量：%s%s", NumberUtils.toString(UnitUtils.getWeightWithUnit(detail?.total_weight)), SystemSettingsUtils.getWeightUnit())
                        onLoadSuccess(data.stock_list) // 加载页面结束(成功)
                    }

                    override fun showPageView() = this@StockDetailListActivity

                })
    }

    private fun setHeaderViewData(stock: Stock) {
        GoodUtil.setGoodIcon(stock.ifFixed, findViewById<ImageView>(R.id.iv_flag))
        val agentIv = findViewById<ImageView>(R.id.iv_agent)
        agentIv.visibility = if (stock.isAgent()) View.VISIBLE else View.GONE
        // Requires a non-null name; surrounding whitespace is trimmed before display.
        findViewById<TextView>(R.id.tv_goods_name).text = stock.name!!.trim()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        list[position].run {
            // The warehouse comes from the tapped row, and the product fields come from the Stock
            // this screen was opened with. Null values become empty strings.
            search.warehouseId = warehouse_id ?: ""
            search.warehouseName = warehouse_name ?: ""
            search.productId = stock?.product_id ?: ""
            search.productName = stock?.name?.trim() ?: ""
            search.code = stock?.sku ?: ""
            search.set_sell(stock?.ifSell ?: "")
            search.sell_agent_id = stock?.agent_sell_id ?: ""
            search.batch_number = stock?.batch_number ?: ""
            search.container_no = stock?.container_no ?: ""
            val i = Intent(activity, StockLogSearchActivity::class.java)
            i.putExtra("search", search)
            startActivity(i)
        }
    }

    override fun getContentResId() = R.layout.activity_stock_detail_list

    companion object {
        fun start(context: Context, stock: Stock) {
            val i = Intent(context, StockDetailListActivity::class.java)
            i.putExtra("stock", stock)
            context.startActivity(i)
        }
    }
}
