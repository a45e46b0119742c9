package cn.solsarex.android.saas.sales.ui.module.order.brevity

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.ui.fragment.PullToRefreshFragment
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.saas.sales.ui.widget.order_new.SalesBrevityGoodSelectAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.keyboard.sale.KeyboardHelper_Sale_New

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * Common goods (常用商品) page of the quick sales screen: the customer's most sold goods, or, while
 * the activity searches, the goods matching its keyword. Tapping one opens the sale keyboard and
 * a confirmed line goes into the activity's cart.
 */
class SalesBrevityGoodCommonListFragment : PullToRefreshFragment<SalesBrevityGoodSelectAdapter, Stock>() {

    private var keyboardSaleNew: KeyboardHelper_Sale_New? = null

    override fun onCreateAdapter(): SalesBrevityGoodSelectAdapter = SalesBrevityGoodSelectAdapter(list)

    override fun onCreateLayoutManager(): RecyclerView.LayoutManager = GridLayoutManager(context, 2)

    override fun isOpenResumeLoad(): Boolean = false

    /** The search results while the activity searches; otherwise the common list. No paging. */
    override fun onLoad(isLoadMore: Boolean) {
        val activity = getGoodsListActivity()
        if (activity?.isSearch == true) {
            getSearchGoodList(activity.word, activity.categoryId, null)
        } else {
            showCommonList()
        }
    }

    fun showCommonList() {
        val activity = getGoodsListActivity()
        StockService.getHighSellGoodList(activity?.warehouseId, activity?.customId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<Stock>>() {
                    override fun onSucceed(list: List<Stock>?) {
                        onLoadSuccess(list ?: emptyList())
                    }
                })
    }

    /** selfAgent: "0" self and agent goods, "1" self goods only, "2" agent goods only. */
    fun getSearchGoodList(word: String?, categoryId: String?, selfAgent: String?) {
        val activity = getGoodsListActivity()
        StockService.getProductStockListNew(0, Integer.MAX_VALUE, activity?.warehouseId, word, categoryId, selfAgent,
                null, null, null, null, activity?.customId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<Stock>>() {
                    override fun onSucceed(list: List<Stock>?) {
                        onLoadSuccess(list ?: emptyList())
                    }
                })
    }

    /** Re-syncs the selected marks after the activity's cart changed. */
    fun fresh() {
        adapter?.setSelectList(getGoodsListActivity()?.productList)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val activity = getGoodsListActivity() ?: return
        // At most 100 products per order, as on the other pages.
        if (activity.productList.size >= 100) {
            ToastUtils.show("最多只能添加100个商品")
            return
        }
        val stock = adapter.getItem(position) as Stock
        keyboardSaleNew = KeyboardHelper_Sale_New()
        keyboardSaleNew?.createDialog(activity as AppCompatActivity, stock, activity.warehouseId,
                activity.roundingType, activity.roundingMethod, activity.precision, activity.customId)?.show()
        keyboardSaleNew?.setOnClickListener(object : KeyboardHelper_Sale_New.OnClickListener {
            override fun onConfirm(entity: GoodsItem) {
                activity.addProduct(entity)
                fresh()
            }

            override fun remove(goodsItem: GoodsItem) {
            }
        })
    }

    private fun getGoodsListActivity(): SalesBrevityGoodListActivity? = activity as? SalesBrevityGoodListActivity
}
