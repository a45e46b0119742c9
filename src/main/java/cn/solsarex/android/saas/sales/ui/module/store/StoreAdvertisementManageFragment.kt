/*
 * Shows a searchable, pull-to-refresh list of store advertisement slots and lets the user delete a
 * slot or open its detail screen. Swipe refresh, the search key, each edit in the search box and
 * resume loading all end in onLoad. onLoad asks StoreService for a page using the box's current
 * text and hands the result to the base class through onLoadSuccess. The isResume flag is set in
 * isOpenResumeLoad and read and cleared by the next onLoad, so the order of those two calls
 * decides the page size used. Deletion goes through a confirm dialog and removes the row locally
 * only after the server call succeeds.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.fragment.PullToRefreshFragment
import cn.solsarex.android.common.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.StoreAdvertisementEntity
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundEditView
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.StoreAdvertisementManageAdapter
import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.listener.OnItemChildClickListener

class StoreAdvertisementManageFragment : PullToRefreshFragment<StoreAdvertisementManageAdapter, StoreAdvertisementEntity>() {

    /**
     * Set on each search text change, but onLoad reads the query from the search box itself, not
     * from this field.
     */
    private var keyword: String? = null

    /**
     * When true, the next resume load clears this flag and keeps the default first page of 15 rows
     * from 0 instead of a size taken from listData.
     */
    private var isOnResult = false

    companion object {
        /**
         * Creates the fragment with an empty arguments bundle, since it takes no parameters.
         */
        fun newInstance(): StoreAdvertisementManageFragment {
            val fragment = StoreAdvertisementManageFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateAdapter(): StoreAdvertisementManageAdapter {
        return StoreAdvertisementManageAdapter(list)
    }

    override fun getContentResId(): Int {
        return R.layout.fragment_store_advertisement_manage
    }

    override fun onInit(view: View, savedInstanceState: Bundle?) {

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener {
            onLoad(false)
        }

        // Only taps on these two child views reach the listener below, and any tap other than the
        // delete icon opens the detail screen.
        adapter.addChildClickViewIds(R.id.iv_delete, R.id.cl_item)
        adapter.setOnItemChildClickListener(OnItemChildClickListener { adapter1, view, i ->
            if (view.id == R.id.iv_delete) {
                // The item is captured now, so the later success callback removes this object even
                // if rows have moved in the meantime.
                val item = list[i]
                val dialog = CommonConfirmDialog.newInstance("", "确定删除广告位？")
                dialog.show(childFragmentManager, "common")
                dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                    override fun onConfirm() {
                        dialog.dismiss()
                        StoreService.deleteAdvertisement(item.advert_id!!)
                                .compose(ResponseTransformer.transform())
                                .compose(bindUntilDestroy())
                                .subscribe(object : HttpObserver<Any>() {
                                    override fun onSucceed(t: Any?) {
                                        // remove returns false when a refresh has already replaced
                                        // the list, and then no redraw is done.
                                        if (list.remove(item)) {
                                            adapter1.notifyDataSetChanged()
                                        }
                                    }
                                })
                    }
                })
            } else {
                // Passes the slot's id so the detail activity opens the existing slot; the tv_new
                // button calls it without an id.
                StoreAdvertisementDetailActivity.star(requireContext(), list[i].advert_id)
            }
        })

        requireView().findViewById<RoundEditView>(R.id.et_search).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search key is handled here; returning false for other actions leaves
                // them to the editor's default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideSoftInput(view)
                    requireView().findViewById<RoundEditView>(R.id.et_search).clearFocus()
                    onLoad(false)
                    return true
                }
                return false
            }
        })

        requireView().findViewById<RoundEditView>(R.id.et_search).addTextChangedListener(object : SimpleTextWatcher() {
            // Every edit, including clearing the box, triggers a fresh first-page load, so several
            // requests can be in flight while typing; onSucceed drops the outdated ones.
            override fun onTextChange(s: CharSequence) {
                keyword = s.toString()
                onLoad(false)
            }
        })

        requireView().findViewById<RoundTextView>(R.id.tv_new).setOnClickListener {
            StoreAdvertisementDetailActivity.star(requireContext())
        }

    }

    override fun onLoad(isLoadMore: Boolean) {
        // limit is the page size and start the offset. A normal first page asks for 15 rows starting
        // at 0.
        var limit = 15
        var start = 0
        // On a resume reload start stays 0, so the list is refetched from the top, and the page
        // size comes from listData.getPageStart(true) unless isOnResult is set.
        if (isResume) {
            if (isOnResult) {
                isOnResult = false
            } else {
                limit = listData.getPageStart(isResume)
            }

            // Cleared here so only the load right after isOpenResumeLoad is treated as a resume
            // load.
            isResume = false
        } else {
            // Refresh and search pass false and load-more passes true; listData turns that into
            // the offset.
            start = listData.getPageStart(isLoadMore)
        }

        // Kept so the response can be tagged with the offset this request asked for, whatever
        // listData holds by the time it arrives.
        val requestedStart = start
        val query = requireView().findViewById<RoundEditView>(R.id.et_search).text.toString()
        StoreService.getAdvertisementList(query, start, limit)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<StoreAdvertisementEntity>>() {
                    override fun onSucceed(t: ListData<StoreAdvertisementEntity>?) {
                        // Drops the response if the search text has changed since the request or
                        // the view is gone, so an earlier keystroke's result cannot overwrite a
                        // later one.
                        if (query != this@StoreAdvertisementManageFragment.view?.findViewById<RoundEditView>(R.id.et_search)?.text?.toString()) {
                            return
                        }
                        if (t != null) {
                            t.setStart(requestedStart)
                            onLoadSuccess(t)
                        }
                        // The empty view is set after every response that passes the text check,
                        // including a null one.
                        adapter.setEmptyView(emptyView)
                    }
                })
    }

    private var isResume = false

    /**
     * Marks the next onLoad as a resume load before returning the base class's answer.
     */
    override fun isOpenResumeLoad(): Boolean {
        isResume = true
        return super.isOpenResumeLoad()
    }

    /**
     * Each read inflates a new view sized to fill the RecyclerView.
     */
    private val emptyView: View
        get() {
            val emptyView = View.inflate(context, R.layout.layout_common_empty_view, null)
            val params = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
            emptyView.layoutParams = params
            val tvTips = emptyView.findViewById<TextView>(R.id.tv_tips)
            tvTips.text = "暂无广告位"
            return emptyView
        }
}
