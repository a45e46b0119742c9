/*
 * Lets the user pick a warehouse and returns it to the caller as a Serializable extra. The launch
 * helpers set extras that change how loading works. "isAll" drops the shop restriction,
 * "filter_warehouse" is passed through to WarehouseService, and "isStock" adds an "all" entry to
 * the first page. "from_lujia" shows a list handed in by the caller instead of making any request.
 * Each server page of 15 is stamped with its offset, passed to the inherited onLoadSuccess and
 * then saved through SpEntityUtil. Like the shop picker, it uses isReduce to shift the next offset
 * back once after the added entry.
 */
package cn.solsarex.android.saas.sales.ui.module.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.service.WarehouseService
import cn.solsarex.android.saas.sales.ui.widget.WarehouseAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpEntityUtil

import com.chad.library.adapter.base.BaseQuickAdapter

import java.io.Serializable

class WarehouseListActivity : PullToRefreshActivity<WarehouseAdapter, Warehouse>() {

    // Set when the first page got the extra "all" entry, so the next page offset is shifted back by one
    private var isReduce = false

    /**
     * Re-read from the launch intent on each load and passed unchanged to WarehouseService.list.
     */
    private var mFilterWarehouse: String? = null
    /**
     * When true, the caller's own warehouse list is shown and the service is never called.
     */
    private var mIsFromLujia:Boolean = false

    companion object {

        /**
         * The context must be an Activity; selectId goes to the adapter through onCreateAdapter.
         */
        fun start(context: Context, selectId: String? = null) {
            val intent = Intent(context, WarehouseListActivity::class.java)
            intent.putExtra("selectId", selectId)
            (context as Activity).startActivityForResult(intent, 0x1001)
        }

        /**
         * isStock also turns on the "all" entry on the first page.
         */
        fun startFilterWarehouse(context: Context, isStock: Boolean? = false, selectId: String? = null) {
            val intent = Intent(context, WarehouseListActivity::class.java)
            intent.putExtra("filter_warehouse", "1")
            intent.putExtra("isStock", isStock)
            intent.putExtra("selectId", selectId)
            (context as Activity).startActivityForResult(intent, 0x1001)
        }

        fun start(context: Context, requestCode: Int) {
            val intent = Intent(context, WarehouseListActivity::class.java)
            (context as Activity).startActivityForResult(intent, requestCode)
        }

        fun startFilterWarehouse(context: Context, requestCode: Int) {
            val intent = Intent(context, WarehouseListActivity::class.java)
            intent.putExtra("filter_warehouse", "1")
            (context as Activity).startActivityForResult(intent, requestCode)
        }

        fun startForStock(context: Context, requestCode: Int) {
            val intent = Intent(context, WarehouseListActivity::class.java)
            intent.putExtra("isStock", true)
            (context as Activity).startActivityForResult(intent, requestCode)
        }

        /**
         * With "isAll", onLoad sends a null shop id instead of the stored one.
         */
        fun startForAll(context: Context, requestCode: Int) {
            val intent = Intent(context, WarehouseListActivity::class.java)
            intent.putExtra("isAll", true)
            (context as Activity).startActivityForResult(intent, requestCode)
        }

        /**
         * The list is passed whole in the intent, so Warehouse items must be Serializable.
         */
        fun startForData(context: Context, datas:ArrayList<Warehouse>){
            val intent = Intent(context, WarehouseListActivity::class.java)
            intent.putExtra("from_lujia", true)
            intent.putExtra("datas", datas as Serializable)
            (context as Activity).startActivityForResult(intent, 0x1001)
        }

        /**
         * jumpType is copied back into the result so the caller can tell which action the choice
         * was for.
         */
        fun startFilterWarehouseForJump(context: Context, jumpType: Int) {
            val intent = Intent(context, WarehouseListActivity::class.java)
            intent.putExtra("filter_warehouse", "1")
            intent.putExtra("isStock", false)
            intent.putExtra("jumpType", jumpType)
            (context as Activity).startActivityForResult(intent, 0x1001)
        }
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("选择仓库")
    }

    override fun onCreateAdapter(): WarehouseAdapter {
        val selectId = intent.getStringExtra("selectId")
        return WarehouseAdapter(list, selectId)
    }

    override fun onLoad(isLoadMore: Boolean) {
        val isAll = intent.getBooleanExtra("isAll", false)
        val isStock = intent.getBooleanExtra("isStock", false)
        // Otherwise the list is limited to the shop id saved under "sp_shop_id".
        val shopId:String? = if(isAll) null else SpUtils.getString("sp_shop_id")
        var pageStart = listData.getPageStart(isLoadMore)
        mFilterWarehouse = intent.getStringExtra("filter_warehouse")
        mIsFromLujia = intent.getBooleanExtra("from_lujia",false)
        // The passed list goes to onLoadSuccess as one load; the cast assumes the caller supplied
        // an ArrayList of Warehouse.
        if (mIsFromLujia){
            val dataList = intent.getSerializableExtra("datas")
            onLoadSuccess(dataList as ArrayList<Warehouse>)
        }else{
            // Only stock mode adds the extra entry, so only then is the first offset after page
            // one reduced. For example, a page of 15 plus the entry is counted as 16, and the next
            // request asks from 15.
            if (isStock && pageStart > 0 && isReduce) {
                isReduce = false
                pageStart--
            }
            WarehouseService.list(pageStart, 15, 0, shopId, mFilterWarehouse)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<ListData<Warehouse>>() {
                        override fun showPageView(): IPageView = this@WarehouseListActivity

                        override fun onSucceed(t: ListData<Warehouse>?) {
                            t?.let {
                                // Records the offset really sent, which may be the shifted one.
                                it.start = pageStart
                                // The added entry has an empty id and sits at index 0 of the first
                                // page only.
                                if (isStock && pageStart == 0) {
                                    isReduce = true
                                    it.list.add(0, Warehouse("", "全部"))
                                }
                                onLoadSuccess(it)
                                // Saves the activity's whole accumulated list after this page is
                                // added, not just the new page.
                                SpEntityUtil.setWarehouseList(list)
                            }
                        }
                    })
        }
    }

    /**
     * The result holds the tapped item under "intent_warehouse"; in stock mode this can be the
     * added entry.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val intent = Intent()
        intent.putExtra("intent_warehouse", adapter.data[position] as Serializable)
        if (this.intent.hasExtra("jumpType")) {
            intent.putExtra("jumpType", this.intent.getIntExtra("jumpType", 0))
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Uses the shared pull-to-refresh layout instead of a screen-specific one.
     */
    override fun getContentResId(): Int = R.layout.layout_pull_to_refresh
}
