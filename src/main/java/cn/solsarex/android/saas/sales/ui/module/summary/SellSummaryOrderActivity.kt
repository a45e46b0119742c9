/*
 * Shows the sale and return order lines for one product batch in a date range, as a paged
 * pull-to-refresh list with a totals header. start puts the product and dates into the intent.
 * onInit reads them back into product and the shared search object and fills the product header.
 * onLoad then queries SellSummaryService one page at a time, using search plus the batch fields,
 * and each success updates the totals header before passing the page to the base list. The search
 * menu opens a filter screen whose result replaces search and reloads, and tapping a row opens a
 * sale or return detail screen chosen by the row's type name.
 */
package cn.solsarex.android.saas.sales.ui.module.summary

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SellSummaryOrder
import cn.solsarex.android.saas.sales.entity.SellSummaryOrderDetail
import cn.solsarex.android.saas.sales.entity.SellSummaryOrderSearch
import cn.solsarex.android.saas.sales.entity.SellSummaryProduct
import cn.solsarex.android.saas.sales.service.SellSummaryService
import cn.solsarex.android.saas.sales.ui.module.order.SalesDetailActivity
import cn.solsarex.android.saas.sales.ui.module.returnx.SalesReturnOrderDetailActivity
import cn.solsarex.android.saas.sales.ui.widget.SellSummaryOrderAdapter
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 销售明细
 */
@Deprecated("已废弃")
class SellSummaryOrderActivity : PullToRefreshActivity<SellSummaryOrderAdapter, SellSummaryOrder>() {

    companion object {
        /**
         * The extra keys "product", "beginDate" and "endDate" must match the keys onInit reads.
         */
        fun start(context: Context, product: SellSummaryProduct, beginDate: String?, endDate: String?) {
            val intent = Intent(context, SellSummaryOrderActivity::class.java)
            intent.putExtra("product", product)
            intent.putExtra("beginDate", beginDate)
            intent.putExtra("endDate", endDate)
            context.startActivity(intent)
        }
    }

    var product: SellSummaryProduct? = null
    /**
     * Holds every filter field sent by onLoad, and is replaced as a whole when the filter screen
     * returns.
     */
    private var search = SellSummaryOrderSearch()

    override fun onInit(savedInstanceState: Bundle?) {
        // The cast is non-null, so opening this screen without a "product" extra throws here
        // instead of leaving product null.
        product = intent.getSerializableExtra("product") as SellSummaryProduct
        search.beginDate = intent.getStringExtra("beginDate")
        search.endDate = intent.getStringExtra("endDate")
        product?.let { p ->
            GoodUtil.setGoodIcon(p.is_fixed, findViewById<ImageView>(R.id.iv_flag))
            // An is_agent of "1" selects the consignment header with container number and owner;
            // any other value, null included, gets the own-stock header with batch number and a
            // blank owner line.
            if (p.is_agent=="1"){
                findViewById<ImageView>(R.id.iv_agent).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_number_name).text = String.format("代卖批次：%s",  p.container_no)
                findViewById<TextView>(R.id.tv_filter_name).text = String.format("货主：%s", p.owner_name)
            }else{
                findViewById<ImageView>(R.id.iv_agent).visibility = View.GONE
                findViewById<TextView>(R.id.tv_number_name).text = String.format("自营批次：%s",  p.batch_number)
                findViewById<TextView>(R.id.tv_filter_name).text = ""
            }
            findViewById<TextView>(R.id.tv_product_name).text = p.name
        }
        // Only the label's unit changes here; the total weight text takes its unit from
        // getTotalWeightWithUnit.
        if (SystemSettingsUtils.isOpenKg()) {
            findViewById<TextView>(R.id.tv_total_weight_label).text = "销售重量(公斤)"
        } else {
            findViewById<TextView>(R.id.tv_total_weight_label).text = "销售重量(斤)"
        }
    }

    override fun onCreateAdapter(): SellSummaryOrderAdapter {
        return SellSummaryOrderAdapter(list)
    }

    override fun onLoad(isLoadMore: Boolean) {
        // start is kept so the success callback can stamp it on the result, letting the base list
        // tell a first page from an appended one.
        val start = listData.getPageStart(isLoadMore)
        var goodId:String? = null
        var isOwn: String? = null
        var batchNumber: String? = null
        var isAgent: String? = null
        var containerNo:String? = null
        // Exactly one pair of filters is sent: isAgent with containerNo for consignment products,
        // or isOwn with batchNumber otherwise, while the other pair stays null. This matches the
        // branch in onInit.
        if (product?.is_agent == "1"){
            isAgent = "1"
            containerNo = product?.container_no
        }else{
            isOwn = "1"
            batchNumber = product?.batch_number
        }
        // The page size is fixed at 15, and since goodId is always null, product_id is the only
        // product filter.
        SellSummaryService.getSalesOrderList(start, 15, product?.product_id?:goodId, search.beginDate, search.endDate,
            search.orderNo, search.customerId, search.wareHouseId, search.createUserId, isOwn, batchNumber, isAgent, containerNo)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<SellSummaryOrderDetail>() {
                override fun onSucceed(t: SellSummaryOrderDetail?) {
                    // Both non-null assertions throw on a null body or a null total instead of
                    // updating the list.
                    t!!.start = start
                    updateHeaderView(t.total!!)
                    onLoadSuccess(t)
                }

                override fun showPageView(): IPageView {
                    return this@SellSummaryOrderActivity
                }
            })
    }

    private fun updateHeaderView(total: SellSummaryOrderDetail.Total) {
        findViewById<TextView>(R.id.tv_total_quantity).text = total.total_package
        findViewById<TextView>(R.id.tv_total_weight).text = total.getTotalWeightWithUnit()
        findViewById<TextView>(R.id.tv_total_count).text = total.sell_count
    }

    override fun getToolbarTitle() = "销售明细"

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // MENU_ITEM_DEFAULT_ID is what onOptionsItemSelected checks to recognise this search item.
        val item = menu.add(0, MENU_ITEM_DEFAULT_ID, 0, "搜索")
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        item.setIcon(R.drawable.ic_search_white_24dp)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            FilterOrderActivity.start(this, search)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result with request code 0 and data is accepted whatever the resultCode, and the
        // returned search replaces the current one before the list reloads.
        if (requestCode == 0 && data != null) {
            search = data.getSerializableExtra("search") as SellSummaryOrderSearch
            refresh()
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val s = list[position]
        // Rows are matched by their display type name: a sale opens by sell_id, a sales return
        // opens by return_id, and any other type does nothing on tap. A missing id is passed as an
        // empty string.
        if ("销售"==s.order_type_name){
            SalesDetailActivity.startActivity(this, list[position].sell_id?:"", true)
        }else if ("销售退货"==s.order_type_name){
            SalesReturnOrderDetailActivity.start(this, list[position].return_id?:"")
        }
    }

    override fun getContentResId(): Int {
        return R.layout.activity_sell_summary_order
    }
}
