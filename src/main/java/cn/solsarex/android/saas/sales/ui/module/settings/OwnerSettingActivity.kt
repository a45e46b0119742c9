/*
 * Shows the shop's owners in a two-column grid under a header and lets each owner be switched
 * between shown and hidden. onLoad fetches a page of owners and hands it to the pull-to-refresh
 * base. The adapter data that results backs both the item click and the two batch buttons. Every
 * change goes through setOwner, which sends owner id strings with a flipped state and, on success,
 * reloads from the first page.
 */
package cn.solsarex.android.saas.sales.ui.module.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.OwnerSettingEntity
import cn.solsarex.android.saas.sales.entity.OwnerSettingListEntity
import cn.solsarex.android.saas.sales.entity.OwnerSettingSetParams
import cn.solsarex.android.saas.sales.service.OrderNewService
import cn.solsarex.android.saas.sales.ui.view.SpaceGridItemDecoration
import cn.solsarex.android.saas.sales.ui.widget.OwnerSettingAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

//货主列表
class OwnerSettingActivity : PullToRefreshActivity<OwnerSettingAdapter, OwnerSettingEntity>(), View.OnClickListener {


    /**
     * Sets up grid spacing, the header and click handlers; the batch buttons are looked up by id
     * in the layout from onCreateContentResId.
     */
    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("货主设置")
        recyclerView.addItemDecoration(SpaceGridItemDecoration(UiUtils.dp2px(this, 10f), true))
        adapter.addHeaderView(getHeadView())
        // Sends the owner's current state, which setOwner inverts: tapping an owner with state 0
        // requests "1", and one with state 1 requests "0".
        adapter.setOnItemClickListener { adapter1, _, position ->

            var ownerSettingEntity: OwnerSettingEntity = adapter1.getItem(position) as OwnerSettingEntity
            var ownerId = ArrayList<String>()
            ownerId.add(ownerSettingEntity.owner_id.toString())
            setOwner(ownerSettingEntity.state, ownerId)
        }

        findViewById<LinearLayout>(R.id.ll_all_hide).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_all_show).setOnClickListener(this)

    }


    override fun onCreateLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(this, 2)
    }

    override fun onCreateAdapter(): OwnerSettingAdapter {
        return OwnerSettingAdapter(list)
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_owner_setting
    }

    /**
     * Inflated without a parent, so the header's root layout params come from no container.
     */
    private fun getHeadView(): View {
        return LayoutInflater.from(activity).inflate(R.layout.layout_owner_setting_hv, null, false)
    }


    override fun onLoad(isLoadMore: Boolean) {
        // This same offset is written onto the response before onLoadSuccess, so the result
        // carries the start that was requested.
        val start = listData.getPageStart(isLoadMore)
        OrderNewService.getOwnerCommonList(start, 15, null, null, 1)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<OwnerSettingListEntity>() {
                    override fun onSucceed(entity: OwnerSettingListEntity?) {
                        // A null entity is ignored, leaving the current list as it was.
                        if (entity != null) {
                            entity.start = start
                            onLoadSuccess(entity)
                        }
                    }

                    override fun showPageView(): IPageView? {
                        return pageView
                    }
                })

    }

    //调用接口 state 0显示 1隐藏
    //owner_ids string类型集合
    private fun setOwner(state: Int, ownerIds: ArrayList<String>) {
        // The state is always flipped: 0 becomes "1" and any other value becomes "0", so callers
        // pass the state an owner has now, not the one wanted.
        var ownerSettingSetParams: OwnerSettingSetParams = OwnerSettingSetParams();
        ownerSettingSetParams.state = if (state == 0) "1" else "0"
        ownerSettingSetParams.return_limit = 15
        ownerSettingSetParams.return_start = 0
        ownerSettingSetParams.return_list = 0
        ownerSettingSetParams.owner_ids = ownerIds

        // On success the list is reloaded from the start rather than patched in place, so the
        // shown states come from the server.
        OrderNewService.setOwner(ownerSettingSetParams)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(any: Any?) {

                        onLoad(false)
                    }

                    override fun showPageView(): IPageView? {
                        return pageView
                    }
                })
    }

    override fun onClick(v: View) {

        // With no loaded owners, neither batch request is sent.
        if (adapter.data.isEmpty()) {
            ToastUtils.showShort("数据为空")
            return
        }
        when (v.id) {
            R.id.ll_all_show -> {

                // Collects every loaded owner's id; owners 7, 8 and 9 give ["7", "8", "9"].
                // Passing 1 makes setOwner send state "0".
                val ownerIds = ArrayList<String>()
                for (index in 0 until adapter.data.size) {
                    ownerIds.add(adapter.data.get(index).owner_id.toString())
                }
                setOwner(1, ownerIds)
            }
            R.id.ll_all_hide -> {
                val ownerIds = ArrayList<String>()
                for (index in 0 until adapter.data.size) {
                    ownerIds.add(adapter.data.get(index).owner_id.toString())
                }
                // Passing 0 makes setOwner send state "1" for every loaded owner.
                setOwner(0, ownerIds)

            }
        }
    }


}
