/*
 * Runs a goods search when a Message reaches this Handler, but only if the text carried in the
 * message still equals the text in the search field. Blank input switches back to the common list.
 * Other input shows the result list, chooses between a SKU search and a keyword search, and calls
 * StockService. The converted results are then loaded into the activity's goodsSearchAdapter. word
 * and sku are Ref holders shared with the code that built this handler, so it can read the last
 * query.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.saas.sales.entity.ProductStockSgl
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.util.HttpObserver
import kotlin.jvm.internal.Ref

@SuppressLint("HandlerLeak")
class GoodsSearchHandler(
        private val salesOrderActivity: SalesOrderActivity,
        private val etSearch: EditText,
        private val vgCommonList: ViewGroup,
        private val rvSearchList: RecyclerView,
        private val word: Ref.ObjectRef<String>,
        private val sku: Ref.ObjectRef<String>
) : Handler() {
    override fun handleMessage(msg: Message) {
        // msg.obj is compared as a string with the current text; a mismatch means the text changed
        // after the message was sent, and the call ends with no change.
        if (msg.obj.toString() == etSearch.text.toString()) {
            if (etSearch.text.toString().isNullOrBlank()) {
                vgCommonList.visibility = View.VISIBLE
                rvSearchList.visibility = View.GONE
            } else {
                vgCommonList.visibility = View.GONE
                rvSearchList.visibility = View.VISIBLE
                // Exactly four digits count as a SKU: "1234" sets sku to "1234" and word to "",
                // while "12345" or "apple" set word and clear sku.
                if (etSearch.text.toString().matches(Regex("^\\d{4}$"))) {
                    word.element = ""
                    sku.element = etSearch.text.toString()
                } else {
                    word.element = etSearch.text.toString()
                    sku.element = ""
                }
                // A missing warehouse sends an empty warehouse id.
                StockService.getProductStockList(salesOrderActivity.warehouse?.warehouse_id
                        ?: "", word.element, sku.element)
                        .compose(ResponseTransformer.transform())
                        .compose(salesOrderActivity.bindUntilDestroy())
                        .subscribe(object : HttpObserver<List<Stock>>() {
                            override fun onSucceed(data: List<Stock>?) {
                                if (data == null) throw NullPointerException()
                                val results = arrayListOf<ProductStockSgl>()
                                results.clear()
                                // Each Stock is copied field by field into a ProductStockSgl, with
                                // ifFixed mapped to is_fixed; setNewData then replaces the
                                // adapter's whole list with these results.
                                for (item in data) {
                                    val result = ProductStockSgl()
                                    result.is_fixed = item.ifFixed
                                    result.name = item.name
                                    result.product_id = item.product_id
                                    result.props_name = item.props_name
                                    result.agent_sell_id = item.agent_sell_id
                                    result.amount = item.amount
                                    result.batch_number = item.batch_number
                                    result.container_no = item.container_no
                                    result.packageValue = item.packageValue
                                    result.weight = item.weight
                                    results.add(result)
                                }
                                salesOrderActivity.goodsSearchAdapter?.setNewData(results)
                            }

                            override fun showToast() = false
                        })
            }
        }
    }
}
