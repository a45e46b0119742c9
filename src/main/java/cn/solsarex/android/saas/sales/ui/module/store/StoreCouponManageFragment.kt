/*
 * Shows a searchable, tab-filtered, paged list of store coupons, with per-item delete, edit and
 * listing-status toggle. Search key presses, text changes, pull-to-refresh and tab changes all end
 * in onLoad or refresh. onLoad builds an offset and page size from listData and the resume flag,
 * then sends keyword and status to StoreService.getCouponList and passes the result to
 * onLoadSuccess. Item actions call StoreService and then either remove the row locally or refresh
 * the list.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.fragment.PullToRefreshFragment
import cn.solsarex.android.common.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.StoreCouponListResult
import cn.solsarex.android.saas.sales.entity.TabEntity
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.StoreCouponNewDialog
import cn.solsarex.android.saas.sales.ui.widget.StoreCouponManageAdapter

import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener

import kotlinx.android.synthetic.main.fragment_store_coupon_manage.*

/**
 * 优惠券管理
 */
class StoreCouponManageFragment : PullToRefreshFragment<StoreCouponManageAdapter, StoreCouponListResult>() {

    // Stays null until the user types, then holds the search box text and is sent as the search
    // filter with each list request.
    private var keyword: String? = null
    // Status filter sent with each list request, set by the tabs: "" for all, "1" listed, "0"
    // delisted, "2" expired.
    var status: String = ""
    // Set by isOpenResumeLoad and cleared by the next onLoad, so only one load after a resume uses
    // the resume page sizing.
    private var isResume: Boolean = false
    private var isOnResult = false

    override fun onCreateAdapter(): StoreCouponManageAdapter {
        return StoreCouponManageAdapter(list)
    }

    override fun onInit(view: View, savedInstanceState: Bundle?) {

        // The search key hides the keyboard, clears focus and reloads from the first page.
        // Returning true consumes the action, and any other action returns false so the default
        // handling runs.
        et_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.hideSoftInput(v)

                et_search.clearFocus()
                onLoad(false)

                return@setOnEditorActionListener true
            }
            false
        }

        // Every edit updates keyword and refreshes, so the list follows typing without waiting for
        // the search key.
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                keyword = s.toString()
                refresh()
            }

        })

        // Pulling down reloads from the first page with the current keyword and status.
        swipe_refresh_layout.setOnRefreshListener {
            onLoad(false)
        }

        // Only these ids reach the child click listener below.
        adapter.addChildClickViewIds(R.id.tv_delete_storeCouponManageItem
                , R.id.tv_edit_storeCouponManageItem
                , R.id.tv_down_or_up_storeCouponManageItem)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_delete_storeCouponManageItem -> {
                    // The coupon object is captured now, so remove(coupon) later deletes this
                    // exact entry by identity rather than by position.
                    val coupon = list[position]
                    val dialog = CommonConfirmDialog.newInstance("", "确定删除该优惠券？")
                    dialog.show(childFragmentManager, "common")
                    dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                        override fun onConfirm() {
                            dialog.dismiss()
                            StoreService.deleteCoupon(coupon.id)
                                    .compose(ResponseTransformer.transform())
                                    .compose(bindUntilDestroy())
                                    .subscribe(object : HttpObserver<Any?>() {
                                        override fun onSucceed(t: Any?) {
                                            // On success the row is dropped locally instead of
                                            // reloading, so already loaded pages stay in place.
                                            list.remove(coupon)
                                            adapter.notifyDataSetChanged()
                                        }
                                    })
                        }
                    })
                }
                R.id.tv_edit_storeCouponManageItem -> {
                    // The fields are force-unwrapped, so a null coupon_type, id or status throws
                    // before the edit screen opens.
                    list[position].apply {
                        StoreCouponNewAndEditActivity.star(requireContext(), coupon_type!!, id!!, status!!, picked_count)
                    }
                }
                R.id.tv_down_or_up_storeCouponManageItem -> {
                    // "1" means listed, matching the tab mapping. Delisting asks for confirmation,
                    // while relisting goes straight to the request.
                    if(list[position].status == "1"){
                        val confirm = CommonConfirmDialog.newInstance("", "确定下架该优惠券？")
                        confirm.show(childFragmentManager, "common")
                        confirm.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                            override fun onConfirm() {
                                confirm.dismiss()
                                // The new status flips the current one: "1" is sent as "0". The
                                // row is read from list[position] when confirm is tapped.
                                StoreService.setCouponStatus(list[position].id, if (list[position].status == "1") "0" else "1")
                                        .compose(ResponseTransformer.transform())
                                        .compose(bindUntilDestroy())
                                        .subscribe(object : HttpObserver<Any>() {
                                            override fun onSucceed(t: Any?) {
                                                // A full refresh shows the new status, or drops the
                                                // row when the current tab filters it out.
                                                refresh()
                                            }
                                        })                            }
                        })
                    }else{
                        // In this branch the status is not "1", so the request always sends "1".
                        StoreService.setCouponStatus(list[position].id, if (list[position].status == "1") "0" else "1")
                                .compose(ResponseTransformer.transform())
                                .compose(bindUntilDestroy())
                                .subscribe(object : HttpObserver<Any>() {
                                    override fun onSucceed(t: Any?) {
                                        refresh()
                                    }
                                })
                    }
                }
            }
        }

        tv_new.setOnClickListener {
            StoreCouponNewDialog.newInstance().show(childFragmentManager, "common")
        }

        initTabLayout()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // Runs the base item click handling first, then opens the detail screen for the tapped
        // coupon's id.
        StoreCouponDetailActivity.star(requireContext(), list[position].id)

    }

    private fun initTabLayout() {

        val tabEntities = ArrayList<CustomTabEntity>()
        tabEntities.add(TabEntity("全部"))
        tabEntities.add(TabEntity("已上架"))
        tabEntities.add(TabEntity("已下架"))
        tabEntities.add(TabEntity("已失效"))
        // The tab order here fixes the indices that onTabSelect maps to status values.
        tab_layout.setTabData(tabEntities)

        tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // For example, tab 3 ("expired") sets status to "2", and tab 0 clears the filter
                // to "".
                when (position) {
                    0 -> {
                        status = ""
                    }
                    1 -> {
                        status = "1"
                    }
                    2 -> {
                        status = "0"
                    }
                    3 -> {
                        status = "2"
                    }
                }
                // Any tab change reloads from the first page under the new filter.
                onLoad(false)
            }

            override fun onTabReselect(position: Int) {

            }

        })
    }

    override fun onLoad(isLoadMore: Boolean) {
        // By default the request starts at offset 0 and asks for 15 items.
        var start = 0
        var limit = 15
        // On a resume load, start stays 0 and only limit may grow, so the rows already shown are
        // fetched again in one request.
        if (isResume) {
            if (isOnResult) {
                isOnResult = false
            } else {
                // 恢复时从头重新加载已加载过的数量
                limit = listData.getPageStart(isResume)
            }
            // 只有恢复时生效，加载之后不生效
            isResume = false
        } else {
            // On a normal load, the offset comes from listData depending on whether this load
            // appends more rows.
            start = listData.getPageStart(isLoadMore)
        }

        StoreService.getCouponList(keyword, start, limit, status)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<StoreCouponListResult>>() {
                    override fun onSucceed(t: ListData<StoreCouponListResult>?) {
                        t?.apply {
                            // Tags the result with the offset it was requested at before
                            // onLoadSuccess merges it into the list.
                            setStart(start)

                            onLoadSuccess(t)

                        }
                        // The empty view is set after every successful response, even when the
                        // body is null.
                        adapter.setEmptyView(getEmptyView())

                    }
                })

    }

    // As a side effect, marks the next onLoad as a resume load, whatever the base class returns.
    override fun isOpenResumeLoad(): Boolean {
        isResume = true
        return super.isOpenResumeLoad()
    }

    override fun getContentResId(): Int {
        return R.layout.fragment_store_coupon_manage
    }

    // Inflates a new full-size empty view on each call, with a hint that there are no coupons.
    private fun getEmptyView(): View {
        val view = View.inflate(context, R.layout.layout_common_empty_view, null)
        view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
        (view.findViewById<TextView>(R.id.tv_hint)).text = "暂无优惠券"
        return view
    }

    companion object {
        /**
         * Attaches an empty arguments bundle, so the fragment takes no parameters.
         */
        fun newInstance(): StoreCouponManageFragment {
            val fragment = StoreCouponManageFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

}
