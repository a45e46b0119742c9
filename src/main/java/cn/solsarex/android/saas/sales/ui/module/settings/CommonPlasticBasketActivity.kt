/*
 * Shows a paged two-column grid of plastic baskets and lets the user flip each basket between
 * hidden and shown, either one at a time or all loaded baskets at once. The "object_boolean" extra
 * is read into isPurchase in onInit, and it decides whether loading and updating go through
 * BuyService or OrderNewService. onLoad fetches 15 items per page. setMetarial sends the opposite
 * of the current state and, on success, patches the local items in place instead of reloading. The
 * toolbar's sort entry opens CommonPlasticBasketSortActivity with the same flag.
 */
package cn.solsarex.android.saas.sales.ui.module.settings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CommonPlasticBasketEntity
import cn.solsarex.android.saas.sales.entity.CommonPlasticBasketListEntity
import cn.solsarex.android.saas.sales.entity.CommonPlasticBasketSetParams
import cn.solsarex.android.saas.sales.service.BuyService
import cn.solsarex.android.saas.sales.service.OrderNewService
import cn.solsarex.android.saas.sales.ui.view.SpaceGridItemDecoration
import cn.solsarex.android.saas.sales.ui.widget.CommonPlasticBasketAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

/**
 * 常用塑料筐 设置
 */
class CommonPlasticBasketActivity : PullToRefreshActivity<CommonPlasticBasketAdapter, CommonPlasticBasketEntity>(), View.OnClickListener {
    /* 是否进货 */
    var isPurchase = false

    override fun onInit(savedInstanceState: Bundle?) {
        // Defaults to false, so without the extra every call goes to the OrderNewService
        // endpoints.
        isPurchase = intent.getBooleanExtra("object_boolean", false)
        recyclerView.addItemDecoration(SpaceGridItemDecoration(UiUtils.dp2px(this, 10f), false))
        // A tap toggles only that item; a null state counts as 0, so the request sends "1".
        adapter.setOnItemClickListener { adapter, _, position ->
            val entity = adapter.getItem(position) as CommonPlasticBasketEntity
            val metarialIds = arrayListOf<String>()
            // A null metarial_id leaves the id list empty, but the request is still sent.
            entity.metarial_id?.let { metarialIds.add(it) }
            setMetarial(entity.state ?: 0, metarialIds, position, false)
        }
        findViewById<LinearLayout>(R.id.ll_all_hide).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_all_show).setOnClickListener(this)
        initToolBarView()
    }

        private fun initToolBarView() {
        // Inflated with no parent and then handed whole to setToolbarContainer.
        val toolbarContainer = LayoutInflater.from(this).inflate(R.layout.view_toolbar_agent_settled_detail, null)
        val tvTitle = toolbarContainer.findViewById<TextView>(R.id.toolbar_title_tv)
        tvTitle.text = "胶筐设置"

        val tvRightMenu = toolbarContainer.findViewById<TextView>(R.id.toolbar_right_tv)

        tvRightMenu.visibility = View.VISIBLE
        tvRightMenu.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_sort_flag_black, 0, 0, 0)
        tvRightMenu.text = "排序"

        val back = toolbarContainer.findViewById<ImageView>(R.id.toolbar_back_iv)

        back.setOnClickListener {
            finish()
        }

        tvRightMenu.setOnClickListener {
            val intent = Intent(this, CommonPlasticBasketSortActivity::class.java)
            // Forwards the same flag so the sort screen loads and saves the same kind of list.
            intent.putExtra("object_boolean", isPurchase)
            startActivity(intent)
        }

        setToolbarContainer(toolbarContainer, false)
    }

        override fun onCreateLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(this, 2)
    }

    override fun onCreateAdapter(): CommonPlasticBasketAdapter {
        return CommonPlasticBasketAdapter(list)
    }

    override fun onLoad(isLoadMore: Boolean) {
        // This start offset is copied onto the response before onLoadSuccess, tying the returned
        // page to the offset it was requested with.
        val start = listData.getPageStart(isLoadMore)
        val observable = if (isPurchase) {
            // Page size 15; the null and 1 arguments go unchanged to either service.
            BuyService.getPurchaseMetarialList(start, 15, null, 1)
        } else {
            OrderNewService.getMetarialList(start, 15, null, 1)
        }
        observable.compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<CommonPlasticBasketListEntity>() {
                override fun showPageView(): IPageView = pageView

                override fun onSucceed(t: CommonPlasticBasketListEntity?) {
                    // A null body is ignored and the list stays as it was.
                    t?.let {
                        it.start = start
                        onLoadSuccess(it)
                    }
                }
            })
    }

    /**
     * 设置进销存筐隐藏/显示
     * @param state Int 0为隐藏 1为显示
     * @param metarialIds ArrayList<String>
     * @param position Int
     * @param isAll Boolean
     */
    private fun setMetarial(state: Int, metarialIds: ArrayList<String>, position: Int, isAll: Boolean) {
        val params = CommonPlasticBasketSetParams()
        // The request carries the opposite of the given state: 0 sends "1", and any other value
        // sends "0".
        params.state = if (state == 0) "1" else "0"
        params.return_limit = 15
        params.return_start = 0
        params.return_list = 0
        params.metarial_ids = metarialIds
        val observable = if (isPurchase) {
            BuyService.setPurchaseMetarial(params)
        } else {
            OrderNewService.setMetarial(params)
        }
        observable.compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any?) {
                    // The local update mirrors the request. With isAll, every loaded item gets the
                    // flipped state. Otherwise only the item at position does, so the grid
                    // refreshes without another onLoad.
                    if (isAll) {
                        adapter.data.forEach {
                            it.state = if (state == 0) 1 else 0
                        }
                        adapter.notifyDataSetChanged()
                    } else {
                        adapter.data[position]?.state = if (state == 0) 1 else 0
                        adapter.notifyItemChanged(position)
                    }
                    // Set after every successful change so the caller can tell that something was
                    // modified.
                    setResult(RESULT_OK)
                }

                override fun showPageView(): IPageView = pageView
            })
    }

    override fun onCreateContentResId(): Int = R.layout.activity_common_plastic_basket

    override fun onClick(v: View) {
        // With nothing loaded, both bulk buttons only show a toast.
        if (adapter.data.isEmpty()) {
            ToastUtils.showShort("数据为空")
            return
        }
        when (v.id) {
            R.id.ll_all_hide -> {
                //获取全部胶筐id
                val metarialIds = arrayListOf<String>()
                // Only items already loaded into the adapter are collected, and items with a null
                // id are left out of the request. They are still flipped locally on success.
                for (i in 0 until adapter.data.size) {
                    adapter.data[i].metarial_id?.let { metarialIds.add(it) }
                }
                // Passing 1 makes setMetarial send "0" and set every loaded item to 0; the show
                // branch below passes 0, which sends "1".
                setMetarial(1, metarialIds, -1, true)
            }
            R.id.ll_all_show -> {
                //获取全部胶筐id
                val metarialIds = arrayListOf<String>()
                for (i in 0 until adapter.data.size) {
                    adapter.data[i].metarial_id?.let { metarialIds.add(it) }
                }
                setMetarial(0, metarialIds, -1, true)
            }
        }
    }
}
