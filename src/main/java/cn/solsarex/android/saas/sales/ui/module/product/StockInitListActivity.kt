/*
 * Shows one opening-stock entry per warehouse for a product and lets the user edit each entry,
 * then returns the whole list to the caller. The list comes from the caller's "stockInitList"
 * extra, or from WarehouseService when that extra is null or empty. Tapping a row opens
 * StockInitDetailActivity. A result with request code 4441 copies the edited values onto the entry
 * with the same warehouse_id. The adapter is built on the same ArrayList instance as
 * stockInitList, so every change is made in place and followed by notifyDataSetChanged.
 */
package cn.solsarex.android.saas.sales.ui.module.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.service.WarehouseService
import cn.solsarex.android.saas.sales.ui.widget.ProductStockInitAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.listener.OnItemClickListener

import kotlinx.android.synthetic.main.activity_stock_init_list.*

class StockInitListActivity : ToolbarActivity() {

    companion object {
        /**
         * The caller gets the edited list back in its own onActivityResult, under request code
         * 4440 and the "stockInitList" extra, once the user taps confirm.
         */
        fun start(
            activity: Activity,
            isFixed: String?,
            packageUnitName: String?,
            fixedWeight: String?,
            stockInitList: ArrayList<Warehouse>?
        ) {
            val intent = Intent(activity, StockInitListActivity::class.java)
            intent.putExtra("isFixed", isFixed)
            intent.putExtra("packageUnitName", packageUnitName)
            intent.putExtra("fixedWeight", fixedWeight)
            intent.putExtra("stockInitList", stockInitList)
            activity.startActivityForResult(intent, 4440)
        }
    }

    // This list is only ever cleared, appended to or mutated, never reassigned, so the adapter
    // created on the next line keeps showing it.
    private var stockInitList = ArrayList<Warehouse>()
    private var productStockInitAdapter = ProductStockInitAdapter(stockInitList)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stock_init_list)
        initView()
    }

    private fun initView() {
        setToolbarTitle("期初设置")

        val isFixed = intent.getStringExtra("isFixed")
        val packageUnitName = intent.getStringExtra("packageUnitName")

        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = productStockInitAdapter
        productStockInitAdapter.isFixed = isFixed
        productStockInitAdapter.packageUnitName = packageUnitName
        // The listener reads isFixed and packageUnitName captured from this method, but
        // fixedWeight is read from the intent each time a row is tapped. Each value is forwarded
        // unchanged to the detail screen along with the tapped Warehouse.
        productStockInitAdapter.setOnItemClickListener(OnItemClickListener { adapter, view, position ->
            val warehouse = adapter.getItem(position) as Warehouse
            StockInitDetailActivity.start(
                this,
                isFixed,
                packageUnitName,
                intent.getStringExtra("fixedWeight"),
                warehouse
            )
        })

        // The cast is unchecked and yields null when the caller passed null. The list is cleared
        // first, so the screen shows only the incoming entries.
        val serializableExtra = intent.getSerializableExtra("stockInitList") as ArrayList<Warehouse>?
        stockInitList.clear()
        if (serializableExtra != null) {
            stockInitList.addAll(serializableExtra)
        }

        // An empty result, whether from a null extra or an empty list, falls back to the server
        // list. Otherwise the adapter only needs a refresh.
        if (stockInitList.isEmpty()) {
            requestWarehouseList()
        } else {
            productStockInitAdapter.notifyDataSetChanged()
        }

        // The result holds whatever stockInitList contains when the button is tapped, including
        // edits merged in by onActivityResult.
        btn_confirm.setOnClickListener {
            val intent = Intent()
            intent.putExtra("stockInitList", stockInitList)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun requestWarehouseList() {
        WarehouseService.list(0, Integer.MAX_VALUE)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<Warehouse>>() {
                // Server entries are appended to the list. A null response or a null list leaves
                // both the list and the view unchanged.
                override fun onSucceed(t: ListData<Warehouse>?) {
                    t?.let {
                        t.list?.let {
                            stockInitList.addAll(it)
                            productStockInitAdapter.notifyDataSetChanged()
                        }
                    }
                }
            })
    }

    // Only RESULT_OK with request code 4441 is handled. Every entry whose warehouse_id equals the
    // returned one gets packageValue, weight and cost_price overwritten, and its other fields are
    // kept.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 4441) {
                val warehouse = data?.getSerializableExtra("stockInitDetail") as Warehouse?
                for (stockInitItem in stockInitList) {
                    if (stockInitItem.warehouse_id == warehouse?.warehouse_id) {
                        stockInitItem.packageValue = warehouse?.packageValue
                        stockInitItem.weight = warehouse?.weight
                        stockInitItem.cost_price = warehouse?.cost_price
                    }
                }
                productStockInitAdapter.notifyDataSetChanged()
            }
        }
    }
}
