/*
 * Shows the store's customer price levels in a pull-to-refresh list and routes each row action.
 * Deleting a level goes through a confirm dialog. Tapping a row opens the customer adjustment
 * screen for that level, and the edit button and the new button open the level detail screen. The
 * list is fetched from StoreService.getPriceLevelList in onLoad, which runs on every onResume and
 * on swipe refresh, so changes made in other screens appear on return. A successful delete removes
 * the row locally and posts a StorePriceLevelEvent on the default EventBus, and two dismissible
 * tips remember their closed state in SpUtils.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.PullToRefreshActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.StatusBarUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StorePriceLevelEntity
import cn.solsarex.android.saas.sales.entity.event.StorePriceLevelEvent
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.widget.StorePriceLevelSettingAdapter
import cn.solsarex.android.saas.sales.util.DensityUtil

import com.marshalchen.ultimaterecyclerview.ui.divideritemdecoration.HorizontalDividerItemDecoration

import kotlinx.android.synthetic.main.activity_store_price_level_setting.*

import org.greenrobot.eventbus.EventBus

class StorePriceLevelSettingActivity : PullToRefreshActivity<StorePriceLevelSettingAdapter, StorePriceLevelEntity>() {

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, StorePriceLevelSettingActivity::class.java))
        }
    }

    /**
     * The adapter wraps the inherited list, so later changes to list followed by
     * notifyDataSetChanged update the rows.
     */
    override fun onCreateAdapter(): StorePriceLevelSettingAdapter {
        return StorePriceLevelSettingAdapter(list)
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_store_price_level_setting
    }

    /**
     * Returns false, so loading here is driven by onResume and the swipe listener.
     */
    override fun isAutoLoad(): Boolean {
        return false
    }

    fun initToolBarView() {
        toolbar_title.text = "客户类型/等级"
        toolbar_back.setImageResource(R.mipmap.ic_back_black)
        toolbar_back.setOnClickListener { finish() }
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // Top padding equal to the status bar height keeps the content below the status bar.
        ll_bg.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0)
        initToolBarView()

        // The key defaults to true, so the tip shows until it is tapped once; tapping stores
        // false, and it then stays hidden on later visits.
        ll_first_tips.visibility = if (SpUtils.getBoolean("sp_store_custom_type_tips", true)) View.VISIBLE else View.GONE
        ll_first_tips.setOnClickListener {
            ll_first_tips.visibility = View.GONE
            SpUtils.put("sp_store_custom_type_tips", false)
        }

        // The top tip uses its own key and can be closed only through the close icon.
        ll_tips.visibility = if (SpUtils.getBoolean("sp_store_custom_type_top_tips", true)) View.VISIBLE else View.GONE
        iv_close_tips.setOnClickListener {
            ll_tips.visibility = View.GONE
            SpUtils.put("sp_store_custom_type_top_tips", false)
        }

        swipe_refresh_layout.setOnRefreshListener {
            onLoad(false)
        }
        recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
                .color(ContextCompat.getColor(this, R.color.color_dd))
                .size(DensityUtil.dip2px(this, 1f))
                .margin(DensityUtil.dip2px(this, 12f), 0)
                .build())
        // Registering these ids is what lets the child click listener below receive taps on them.
        adapter?.addChildClickViewIds(R.id.tv_set_price, R.id.content, R.id.tv_modify)
        adapter?.setOnItemChildClickListener { adapter, view, i ->
            when (view.id) {
                R.id.tv_set_price -> {
                    // The entry is captured before the dialog opens, so the delete request and the
                    // local removal use this level's id.
                    val level = list[i]
                    val dialog = CommonConfirmDialog.newInstance("是否确定删除？", "如果商品有设置了该等级的价格，将会自动删除")
                    dialog.show(supportFragmentManager, "common")
                    dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                        override fun onConfirm() {
                            dialog.dismiss()
                            // The !! throws if the level has no id.
                            StoreService.deletePriceLevel(level.id!!)
                                    .compose(ResponseTransformer.transform())
                                    .compose(bindUntilDestroy())
                                    .subscribe(object : HttpObserver<Any>() {
                                        override fun onSucceed(t: Any?) {
                                            // Removing by id rather than by index i drops every
                                            // entry with that id, wherever it now sits in the
                                            // list.
                                            list.removeAll { it.id == level.id }
                                            adapter.notifyDataSetChanged()
                                            EventBus.getDefault().post(StorePriceLevelEvent())
                                        }
                                    })
                        }
                    })
                }
                R.id.content -> {
                    // Levels whose user_count converts to 0.0, for example "0", do not open the
                    // adjustment screen.
                    if (NumberUtils.toDouble(list[i].user_count) != 0.0){
                        StoreCustomAdjustLevelActivity.start(this@StorePriceLevelSettingActivity, list[i].id, list[i].name)
                    }
                }
                R.id.tv_modify -> {
                    StorePriceLevelDetailActivity.start(this@StorePriceLevelSettingActivity, list[i])
                }
            }
        }

        tv_adjust.setOnClickListener {
            // Passing null id and name with true opens the adjustment screen without a preselected
            // level.
            StoreCustomAdjustLevelActivity.start(this@StorePriceLevelSettingActivity,null,null,true)
        }
        tv_new.setOnClickListener {
            // With 11 or more entries a toast is shown; with 10 or fewer the detail screen opens
            // to create a level.
            if (list.size >= 11){
                ToastUtils.show("最多可设置最多可自定义10个客户类型/等级。")
            }else{
                StorePriceLevelDetailActivity.start(this@StorePriceLevelSettingActivity)
            }

        }
    }

    /**
     * isLoadMore is ignored, and each call fetches the whole level list.
     */
    override fun onLoad(isLoadMore: Boolean) {
        StoreService.getPriceLevelList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ArrayList<StorePriceLevelEntity>>() {

                    override fun showProgressDialog(): Context {
                        return this@StorePriceLevelSettingActivity
                    }

                    override fun onSucceed(t: ArrayList<StorePriceLevelEntity>?) {
                        // A null result leaves the current list unchanged.
                        t?.let { onLoadSuccess(it) }
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        // The base failure handling runs first, then the error view shows the
                        // message.
                        super.onFailed(e, errMsg)
                        showErrorView(errMsg)
                    }
                })
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, which also supplies the first load.
        onLoad(false)
    }
}
