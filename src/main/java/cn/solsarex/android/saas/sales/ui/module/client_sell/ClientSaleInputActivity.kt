/*
 * Lists the goods of a client order page by page and collects one entered sale per good in memory,
 * then saves them all in one request. onLoad pages through the goods 20 at a time. Tapping a row
 * opens the input dialog: its confirm callback stores a new entity built from the row and the
 * entered values, and its second callback drops that entry. The Save menu item sends every stored
 * entry with the order id and the cached business date. Entries live only in this activity, so
 * leaving without saving loses them.
 */
package cn.solsarex.android.saas.sales.ui.module.client_sell

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.ClientSaleInputBody
import cn.solsarex.android.saas.sales.entity.ClientSellGoodEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.ClientSellService
import cn.solsarex.android.saas.sales.ui.widget.ClientSellOtherConsumptionGoodListAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.keyboard.client_sell.KeyboardHelperClientSaleInput

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 客结销售录入：列出客结单（无单号时为全部客结）的商品，点选后录入件数/重量/单价，保存为一条销售记录
 */
class ClientSaleInputActivity : PullToRefreshActivity<ClientSellOtherConsumptionGoodListAdapter, ClientSellGoodEntity>() {

    /**
     * Read from the "object_id" extra; a null value is sent as it is in both the list and save
     * requests.
     */
    private var clientOrderId: String? = null
    /** Goods with an entered sale, keyed by their row, sent together on save. */
    private val inputs = LinkedHashMap<ClientSellGoodEntity, ClientSellGoodEntity>()

    override fun onCreateToolbarTitle(): CharSequence = "销售录入"

    override fun onCreateAdapter() = ClientSellOtherConsumptionGoodListAdapter(list).also { it.isInput = true }

    override fun onInit(savedInstanceState: Bundle?) {
        clientOrderId = intent.getStringExtra("object_id")
        // Added to the title only when a batch number was passed to start.
        intent.getStringExtra("BatchNumber")?.let { setToolbarTitle("销售录入 $it") }
        // Scrolling to the end calls onLoad(true), which asks listData for the next page's start.
        adapter.loadMoreModule.setOnLoadMoreListener { onLoad(true) }
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Pages hold 20 goods; the third argument is always null from this screen.
        ClientSellService.getClientSellOtherConsumptionGoodList(listData.getPageStart(isLoadMore), 20, null, clientOrderId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<ClientSellGoodEntity>>() {
                    override fun onSucceed(t: ListData<ClientSellGoodEntity>?) {
                        onLoadSuccess(t)
                    }

                    override fun showPageView() = pageView
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The tapped row is the map key in both callbacks, so entering the same row again replaces
        // its earlier entry instead of adding a second one.
        val item = list[position]
        KeyboardHelperClientSaleInput().showDialogForClientSaleInput(this, item, false)
                .setOnClickListener({ number, weight, price, amount, unitId, unitLevel, unitName, boardId, boardNumber ->
                    inputs[item] = ClientSellGoodEntity().also {
                        // A fresh entity is built rather than editing the row, so the list keeps
                        // its own values; only the identifying fields and is_fixed are copied from
                        // the row.
                        it.client_order_product_id = item.client_order_product_id
                        it.product_id = item.product_id
                        it.product_name = item.product_name
                        it.is_fixed = item.is_fixed
                        // packageValue takes the piece count, the dialog's first value.
                        it.packageValue = number
                        it.weight = weight
                        it.price = price
                        it.amount = amount
                        it.unit_id = unitId
                        it.unit_level = unitLevel
                        it.unit_name = unitName
                        it.board_id = boardId
                        it.board_number = boardNumber
                    }
                    // The count is of distinct goods: enter goods A and B, then A again, and the
                    // toast still says 2.
                    ToastUtils.show("已录入${inputs.size}个商品")
                }, { inputs.remove(item) })
                .show()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The shared MENU_ITEM_DEFAULT_ID lets onOptionsItemSelected recognise the save item.
        menu.add(0, MENU_ITEM_DEFAULT_ID, 0, "保存").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) save()
        return super.onOptionsItemSelected(item)
    }

    private fun save() {
        // With nothing entered, no request is sent.
        if (inputs.isEmpty()) {
            ToastUtils.show("请录入商品")
            return
        }
        // LinkedHashMap keeps insertion order, so the values go out in the order the goods were
        // first entered. The date is read from "sp_tdate" at save time.
        ClientSellService.saveClientSellInput(ClientSaleInputBody(clientOrderId, SpUtils.getString("sp_tdate"), inputs.values.toList()))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog(): Context = activity

                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("保存成功")
                        // The caller gets RESULT_OK; the entered goods are discarded with the
                        // activity.
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                })
    }

    companion object {
        /**
         * clientOrderId becomes "object_id", and batchNumber, when given, is shown in the toolbar
         * title by onInit.
         */
        fun start(context: Context, clientOrderId: String?, isDetail: Boolean = false, batchNumber: String? = null) {
            val intent = Intent(context, ClientSaleInputActivity::class.java)
            intent.putExtra("object_id", clientOrderId)
            intent.putExtra(Constant.INTENT_BOOLEAN, isDetail)
            intent.putExtra("BatchNumber", batchNumber)
            context.startActivity(intent)
        }
    }
}
