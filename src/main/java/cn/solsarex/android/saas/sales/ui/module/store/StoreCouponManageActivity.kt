/*
 * Shows a paged, pull-to-refresh list of store coupons with keyword search, status tabs and
 * per-row delete, status-toggle and edit buttons. Every fetch goes through onLoad, which works out
 * a start and length, queries StoreService.getCouponList with the search box text and the current
 * status, and hands the page to the base class through onLoadSuccess. Tab selection, the search
 * key, swipe refresh and successful status changes all trigger a reload, while a successful delete
 * edits the shared list in place. isOpenResumeLoad sets isResume, and the next onLoad reads and
 * clears it.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.StoreCouponListResult
import cn.solsarex.android.saas.sales.entity.TabEntity
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.CommonTabLayout2
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.StoreCouponNewDialog
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundEditView
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.StoreCouponManageAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener

/**
 * 优惠券管理
 *
 */
@Deprecated("")
class StoreCouponManageActivity : PullToRefreshActivity<StoreCouponManageAdapter, StoreCouponListResult>() {

    /**
     * When true during a resume reload, onLoad fetches only the first 15 rows and clears it.
     * Otherwise a resume reload re-fetches everything loaded so far.
     */
    private var isOnResult: Boolean = false

    /**
     * Set by isOpenResumeLoad and consumed by the next onLoad, which then requests from offset 0
     * instead of using the load-more offset.
     */
    private var isResume: Boolean = false

    var keyword: String = ""

    /**
     * Status filter sent with every list request: "" for the first tab, then "1", "0" and "2" for
     * tabs 1 to 3, as mapped in onTabSelect.
     */
    var status: String = ""

    companion object {

        /**
         * Starts the screen with a plain intent that carries no extras.
         */
        fun star(context: Context) {
            context.startActivity(Intent(context, StoreCouponManageActivity::class.java))
        }
    }

    override fun onInit(savedInstanceState: Bundle?) {
        toolbar.setNavigationIcon(R.mipmap.ic_back_black)
        findViewById<RoundEditView>(R.id.et_search_storeCouponManageActivity).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search IME action is consumed. It hides the keyboard, drops focus and
                // reloads the first page. Any other action returns false so default handling still
                // runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideSoftInput(view!!)
                    findViewById<RoundEditView>(R.id.et_search_storeCouponManageActivity).clearFocus()
                    onLoad(false)
                    return true
                }
                return false
            }
        })
        findViewById<RoundEditView>(R.id.et_search_storeCouponManageActivity).addTextChangedListener(object : SimpleTextWatcher() {
            // Runs on every edit, so each keystroke calls the base refresh(), not only the search
            // key.
            override fun onTextChange(s: CharSequence?) {
                keyword = s.toString()
                refresh()
            }
        })
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // A swipe always reloads from the first page rather than appending.
                onLoad(false)
            }
        })
        // Only views registered here reach the child-click listener below, so the three ids must
        // match the item layout.
        adapter.addChildClickViewIds(R.id.tv_delete_storeCouponManageItem, R.id.tv_edit_storeCouponManageItem, R.id.tv_down_or_up_storeCouponManageItem)
        adapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                when (view.id) {
                    R.id.tv_delete_storeCouponManageItem -> {
                        val coupon = list[i]
                        // The delete request is sent only after the user confirms. Closing the
                        // dialog any other way leaves the coupon untouched.
                        val dialog = CommonConfirmDialog.newInstance("", "确定删除该优惠券？")
                        dialog.show(supportFragmentManager, "common")
                        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                            override fun onConfirm() {
                                dialog.dismiss()
                                StoreService.deleteCoupon(coupon.id)
                                        .compose(ResponseTransformer.transform())
                                        .compose(bindUntilDestroy())
                                        .subscribe(object : HttpObserver<Any>() {
                                            override fun onSucceed(t: Any?) {
                                                // coupon is the row captured when the delete
                                                // button was tapped. On success it is removed
                                                // locally by id, without a reload.
                                                list.removeAll { it.id == coupon.id }
                                                adapter.notifyDataSetChanged()
                                            }
                                        })
                            }
                        })
                    }
                    R.id.tv_down_or_up_storeCouponManageItem -> {
                        // A coupon with status "1" needs confirmation before it is switched to
                        // "0". Any other status, for example "0" or "2", is sent "1" straight away
                        // with no dialog.
                        if (list[i].status == "1") {
                            val dialog = CommonConfirmDialog.newInstance("", "确定下架该优惠券？")
                            dialog.show(supportFragmentManager, "common")
                            dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                                override fun onConfirm() {
                                    dialog.dismiss()
                                    // list[i] is read again when the user confirms, unlike the
                                    // delete branch, which captures its row when the button is
                                    // tapped.
                                    StoreService.setCouponStatus(list[i].id,
                                            if (list[i].status == "1") "0" else "1")
                                            .compose(ResponseTransformer.transform())
                                            .compose(bindUntilDestroy())
                                            .subscribe(object : HttpObserver<Any>() {
                                                override fun onSucceed(t: Any?) {
                                                    // After a status change the list is reloaded through
                                                    // refresh() instead of being patched locally, so the
                                                    // row picks up its new status from the server.
                                                    refresh()
                                                }
                                            })
                                }

                            })
                        } else {
                            StoreService.setCouponStatus(list[i].id,
                                    if (list[i].status == "1") "0" else "1")
                                    .compose(ResponseTransformer.transform())
                                    .compose(bindUntilDestroy())
                                    .subscribe(object : HttpObserver<Any>() {
                                        override fun onSucceed(t: Any?) {
                                            refresh()
                                        }
                                    })
                        }
                    }
                    R.id.tv_edit_storeCouponManageItem -> {
                        // coupon_type, id and status must be non-null for this row, because the !!
                        // operator throws otherwise. picked_count is passed as it is.
                        StoreCouponNewAndEditActivity.star(this@StoreCouponManageActivity,
                                list[i].coupon_type!!,
                                list[i].id!!,
                                list[i].status!!,
                                list[i].picked_count)
                    }
                }
            }

        })
        findViewById<RoundTextView>(R.id.tv_new_storeCouponManageActivity).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only shows the creation dialog and does not reload the list itself.
                StoreCouponNewDialog.newInstance().show(supportFragmentManager, "common")
            }
        })
        initTabLayout()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The base handling runs first, then the detail screen opens with the tapped row's id.
        super.onItemClick(adapter, view, position)
        StoreCouponDetailActivity.star(this, list[position].id)
    }

    private fun initTabLayout() {
        // The order of these tabs fixes the position-to-status mapping in onTabSelect, so
        // reordering them changes which filter each tab sends.
        val list = ArrayList<CustomTabEntity>()
        list.add(TabEntity("全部"))
        list.add(TabEntity("已上架"))
        list.add(TabEntity("已下架"))
        list.add(TabEntity("已失效"))
        findViewById<CommonTabLayout2>(R.id.tab_layout).setTabData(list)
        findViewById<CommonTabLayout2>(R.id.tab_layout).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // For example, tapping tab 2 sets status to "0" and reloads page one. A position
                // outside 0 to 3 keeps the previous status but still reloads.
                if (position == 0) {
                    status = ""
                } else if (position == 1) {
                    status = "1"
                } else if (position == 2) {
                    status = "0"
                } else if (position == 3) {
                    status = "2"
                }
                onLoad(false)
            }

            // Tapping the selected tab again does nothing and triggers no reload.
            override fun onTabReselect(position: Int) {
            }

        })
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Defaults give a first page of 15 rows starting at 0.
        var start = 0
        var length = 15
        if (isResume) {
            if (isOnResult) {
                isOnResult = false
                length = 15
            } else {
                // isResume is true here, so length gets the same value a load-more would use as
                // its start. The list is re-fetched from 0 up to the rows already loaded.
                length = listData.getPageStart(isResume)
            }
            isResume = false
        } else {
            // Outside a resume, only the offset changes: the base computes it for load-more, and a
            // fresh load starts at the first page. Length stays at 15.
            start = listData.getPageStart(isLoadMore)
        }
        StoreService.getCouponList(findViewById<RoundEditView>(R.id.et_search_storeCouponManageActivity).text.toString(),
                start, length, status)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<StoreCouponListResult>>() {
                    override fun onSucceed(t: ListData<StoreCouponListResult>?) {
                        if (t != null) {
                            // The page is stamped with the offset it was requested with before
                            // onLoadSuccess receives it.
                            t.setStart(start)
                            onLoadSuccess(t)
                        }
                        // The empty view is replaced after every successful response, including a
                        // null body.
                        adapter.setEmptyView(getEmptyView())
                    }
                })
    }

    override fun isOpenResumeLoad(): Boolean {
        // Each call marks the next onLoad as a resume reload, then returns the base class's answer
        // unchanged.
        isResume = true
        return super.isOpenResumeLoad()
    }

    /**
     * The adapter is built on the activity's own list, which is why the delete branch can remove
     * items from list and just call notifyDataSetChanged.
     */
    override fun onCreateAdapter() = StoreCouponManageAdapter(list)

    override fun getToolbarTitle() = "优惠券管理"

    private fun getEmptyView(): View {
        // A new empty view is inflated on every call, so each successful load sets a fresh
        // instance.
        val view = View.inflate(this, R.layout.layout_common_empty_view, null)
        val textView = view.findViewById<View>(R.id.tv_content_commonEmptyView) as TextView
        textView.text = "暂无优惠券"
        return view
    }

    override fun onCreateContentResId() = R.layout.activity_store_coupon_manage
}
