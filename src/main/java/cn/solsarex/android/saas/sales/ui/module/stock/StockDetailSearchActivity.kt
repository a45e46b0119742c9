/*
 * Lets the user build a stock-log filter from a warehouse, a product and a log type, and hands the
 * result back to the caller. The StockLogSearch passed in is the working state: each picker is
 * launched for a result, onActivityResult writes the chosen values into `search`, and updateView
 * redraws the three labels from it. Confirm returns `search` only once a productId is set. Clear
 * starts over with a fresh StockLogSearch.
 */
package cn.solsarex.android.saas.sales.ui.module.stock

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.StockLogSearch
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.ui.module.common.StockLogTypeListActivity
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity

import kotlinx.android.synthetic.main.activity_stock_detail_search.*

import java.util.ArrayList

class StockDetailSearchActivity : ToolbarActivity() {

    /**
     * Replaced by the extra in initView and by a new instance on clear, so the current object is
     * the only one that matters.
     */
    var search = StockLogSearch()
    /**
     * Remembers the last goods selection so it can be sent back to the goods picker; clear resets
     * only `search`, so this list keeps the earlier selection.
     */
    private var goodsList = ArrayList<GoodsItem>()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stock_detail_search)

        initView()
    }

    private fun initView() {
        setToolbarTitle("筛选")
        // Non-null cast: the activity needs the "search" extra that start() puts in, or it throws
        // here.
        search = intent.getSerializableExtra("search") as StockLogSearch

        vg_warehouse.setOnClickListener {
            WarehouseListActivity.startForStock(this, REQUEST_CHOOSE_WAREHOUSE)
        }

        vg_goods.setOnClickListener {
            // StockGoodListActivity reads these same two keys, "warehouseId" and "selectedList",
            // to scope its lists and seed its selection.
            val intent = Intent(activity, StockGoodListActivity::class.java).apply {
                putExtra("warehouseId", search.warehouseId)
                putExtra("selectedList", goodsList)
            }

            startActivityForResult(
                intent,
                REQUEST_SELECT_GOODS
            )
        }
        vg_type.setOnClickListener {
            StockLogTypeListActivity.start(this)
        }

        tv_clear.setOnClickListener {
            search = StockLogSearch()
            updateView()
        }
        tv_confirm.setOnClickListener {
            // isEmpty is true for both null and "", so a search with no product is never returned.
            if (TextUtils.isEmpty(search.productId)) {
                ToastUtils.showShort("请选择商品")
            } else {
                val intent = Intent().apply {
                    putExtra("intent_search_entity", search)
                }
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

        // Shows whatever values the caller's search already carried.
        updateView()
    }

    private fun updateView() {
        tv_warehouse.text = search.warehouseName
        tv_goods_name.text = search.productName
        tv_type.text = search.type_name
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or data-less results are ignored, leaving `search` unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                REQUEST_CHOOSE_WAREHOUSE -> {
                    val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
                    search.warehouseId = warehouse.warehouse_id
                    search.warehouseName = warehouse.name
                    updateView()
                }
                REQUEST_SELECT_GOODS -> {
                    // The picker may return several items, but only the first fills the product
                    // fields; for [A, B], productId and batch_number come from A.
                    val list = data.getSerializableExtra("selectedList") as ArrayList<GoodsItem>

                    goodsList.clear()
                    goodsList.addAll(list)
                    // With an empty list the product fields keep their previous values, even
                    // though goodsList is now empty.
                    if (goodsList.isNotEmpty()) {
                        search.productId = goodsList[0].product_id
                        search.productName = goodsList[0].name
                        search.is_sell = goodsList[0].ifSell
                        search.sell_agent_id = goodsList[0].agent_sell_id
                        search.batch_number = goodsList[0].batch_number
                        search.container_no = goodsList[0].container_no
                        search.is_fixed = goodsList[0].ifFixed
                    }
                    updateView()
                }
                REQUEST_SELECT_TYPE ->{
                    search.type_id = data.getStringExtra("typeId")
                    search.type_name = data.getStringExtra("typeName")
                    updateView()
                }
                else -> {

                }
            }
        }
    }

    companion object {
        /**
         * These codes route results in onActivityResult; StockGoodListActivity.start also uses
         * REQUEST_SELECT_GOODS.
         */
        const val REQUEST_SELECT_GOODS = 4116
        const val REQUEST_CHOOSE_WAREHOUSE = 4097
        const val REQUEST_SELECT_TYPE = 4103

        /**
         * The context must be an Activity, since the cast throws for any other context.
         */
        fun start(context: Context, search:StockLogSearch) {
            val intent = Intent(context, StockDetailSearchActivity::class.java).apply {
                putExtra("search", search)
            }
            (context as Activity).startActivityForResult(intent, 4168)
        }
    }
}
