/*
 * Shows a searchable, pull-to-refresh list of stock batches for the globally selected warehouse
 * and hands the tapped batch back to the calling screen. Callers open it through the companion
 * start method, which passes a boolean flag and a type. Typing or pressing the keyboard's search
 * key calls onLoad, which picks one of two batch APIs by type and sends the response through
 * BatchListObserver. The observer drops batches without a batch number before the list is filled.
 * Tapping a row returns that BatchInfo as the result and closes the screen.
 */
package cn.solsarex.android.saas.sales.ui.module.accountlog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.BatchInfo
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.service.StockService_New
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.BatchInfoAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpEntityUtil

import com.chad.library.adapter.base.BaseQuickAdapter

import io.reactivex.rxjava3.core.Flowable

import java.io.Serializable

class BatchInfoListActivity : PullToRefreshActivity<BatchInfoAdapter, BatchInfo>() {

    /**
     * Search term passed to both APIs; it stays null until the user first types.
     */
    private var keyword: String? = null
    private var start: Int? = 0
    /**
     * Read from the "type" extra in onInit; 0 selects StockService_New, any other value selects
     * the paged StockService call.
     */
    private var mType: Int = 0
    /**
     * Read once when the activity is constructed. If no warehouse is set, type 0 sends a null id
     * and the other type sends "".
     */
    private var warehouse: Warehouse? = SpEntityUtil.getGlobalWarehouse()

    override fun onInit(savedInstanceState: Bundle?) {
        mType = intent.getIntExtra("type", 0)
        // Every edit stores the text as the keyword and reloads from the first page, so results
        // follow each keystroke.
        findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                keyword = s.toString()
                start = 0
                onLoad(false)
            }
        })
        findViewById<ClearEditText>(R.id.et_search).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Returning true consumes only the search action; other editor actions fall
                // through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onLoad(false)
                    return true
                }
                return false
            }

        })
    }

    override fun onCreateAdapter(): BatchInfoAdapter = BatchInfoAdapter(list)

    override fun onLoad(isLoadMore: Boolean) {
        getPrimaryApi(isLoadMore).compose(ResponseTransformer.transform()).compose(bindUntilDestroy()).subscribe(BatchListObserver())
    }

    private fun getPrimaryApi(isLoadMore: Boolean): Flowable<ResponseData<ListData<BatchInfo>>> {
        // Page offset from the list state, which restarts when isLoadMore is false. Only the
        // non-zero-type call uses it.
        val start = listData.getPageStart(isLoadMore)
        // The INTENT_BOOLEAN extra becomes "1" or "0". The type 0 call also passes the shop id
        // from preferences and a fixed "1", and it sends no page offset.
        return if (mType == 0) StockService_New.get_batch_list(SpUtils.getString("sp_shop_id"), if (intent.getBooleanExtra(Constant.INTENT_BOOLEAN, false)) "1" else "0", warehouse?.warehouse_id, keyword, "1") else {
            StockService.getBuyBatchList(start, warehouse?.warehouse_id ?: "", if (intent.getBooleanExtra(Constant.INTENT_BOOLEAN, false)) "1" else "0", keyword, if (intent.getBooleanExtra(Constant.INTENT_BOOLEAN, false)) "1" else "0")
        }
    }

    override fun getToolbarTitle(): CharSequence  = "选择批次列表"

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val batchInfo = list[position]
        val intent = Intent()
        // The caller reads the result under "batchInfo". The cast throws if BatchInfo is not
        // Serializable.
        intent.putExtra("batchInfo", batchInfo as Serializable)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun getContentResId(): Int {
        return R.layout.layout_search_pull_to_refresh
    }

    private inner class BatchListObserver : HttpObserver<ListData<BatchInfo>>() {

        override fun showPageView(): IPageView {
            return pageView
        }

        override fun onSucceed(t: ListData<BatchInfo>?) {
            // A null payload leaves the list as it is.
            t ?: return
            val batchList = mutableListOf<BatchInfo>()
            t.list.forEach {
                // Entries with a blank batch number are dropped, so a page of 20 with 3 blank
                // entries shows 17 rows.
                if (StringUtils.isNotBlank(it.batch_number)) {
                    batchList.add(it)
                }
            }
            onLoadSuccess(batchList)
        }
    }

    companion object {

        fun start(activity: Activity, isLogBuyAdd: Boolean, type: Int) {
            val intent = Intent(activity, BatchInfoListActivity::class.java)
            intent.putExtra(Constant.INTENT_BOOLEAN, isLogBuyAdd)
            intent.putExtra("type", type)
            // The caller's onActivityResult must check this same request code to receive the
            // chosen batch.
            activity.startActivityForResult(intent, 0x1021)
        }
    }
}
