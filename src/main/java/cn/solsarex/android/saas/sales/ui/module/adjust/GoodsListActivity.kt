/*
 * Shows a searchable, paged list of agent products for one owner and warehouse and returns the row
 * the user taps. The pull-to-refresh base class drives onLoad. Each call fetches 15 items from
 * AgentSellAdjustService, starting at the offset listData reports and filtered by the typed
 * keyword and by the warehouse and owner ids from the launching intent. Typing restarts from the
 * first page. A tap finishes with that AgentProduct under "agentProduct", which FilterActivity
 * reads back when the request code equals REQUEST_CODE.
 */
package cn.solsarex.android.saas.sales.ui.module.adjust

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentProduct
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.AgentSellAdjustService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.AgentProductAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import io.reactivex.Flowable
import kotlinx.android.synthetic.main.layout_search_pull_to_refresh.*

class GoodsListActivity : PullToRefreshActivity<AgentProductAdapter, AgentProduct>()  {

    companion object {

        /**
         * Callers compare the request code in onActivityResult against this value to recognise
         * this picker's result.
         */
        const val REQUEST_CODE = 4116

        fun start(context: Context, warehouseId: String?, ownerId: String?) {
            (context as Activity).startActivityForResult(
                Intent(context, GoodsListActivity::class.java).apply {
                    putExtra("warehouseId", warehouseId)
                    putExtra("ownerId", ownerId)
                },
                REQUEST_CODE
            )
        }
    }

    // Stays null until the user types, so the first load sends no keyword.
    var keyword: String? = null
    private var ownerId: String? = null

    override fun getContentResId(): Int {
        return R.layout.layout_search_pull_to_refresh
    }

    override fun onInit(savedInstanceState: Bundle?) {
        ownerId = intent.getStringExtra("ownerId")
        et_search.addTextChangedListener(object: SimpleTextWatcher(){
            override fun onTextChange(s: CharSequence?) {
                // Every text change reloads with isLoadMore false, so results start again from the
                // first page instead of being appended.
                keyword = s.toString()
                onLoad(false)
            }
        })
    }

    override fun onCreateAdapter(): AgentProductAdapter {
        return AgentProductAdapter(list)
    }

    override fun getToolbarTitle(): CharSequence {
        return "选择商品"
    }

    override fun onLoad(isLoadMore: Boolean) {

        // The base list state supplies the offset: the first page for a refresh, the following
        // page for load-more.
        val start = listData.getPageStart(isLoadMore)

        // The page size is fixed at 15, and the warehouse id is reread from the intent on every
        // load.
        AgentSellAdjustService
            .getProductList(start, 15, keyword, intent.getStringExtra("warehouseId"), "1", ownerId)
            .compose(ResponseTransformer.transform())
            .flatMap {
                // Writes the requested offset onto the response before it reaches onLoadSuccess.
                it.start = start
                Flowable.just(it)
            }
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<AgentProduct>>() {

                override fun showPageView(): IPageView {
                    return pageView
                }

                override fun onSucceed(data: ListData<AgentProduct>?) {
                    // A null payload is ignored and the current list stays as it is.
                    data ?: return
                    onLoadSuccess(data)
                }
            })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // position indexes the base class's list, the same list the adapter was built from.
        val product = list[position]
        setResult(Activity.RESULT_OK, Intent().apply { putExtra("agentProduct", product) })
        finish()
    }
}
