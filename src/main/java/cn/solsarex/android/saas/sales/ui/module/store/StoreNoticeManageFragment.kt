/*
 * Shows a pull-to-refresh list of store notices that can be searched, shown or hidden, edited,
 * deleted and created. Each load goes through onLoad, which asks StoreService for a page filtered
 * by the search box text and passes the result to onLoadSuccess. Pull-to-refresh, the search key
 * and every text change restart from the first page. isOpenResumeLoad and onLoad share the
 * isResume and isOnResult flags, so a resume load depends on isOpenResumeLoad being called before
 * onLoad. Row buttons and the show toggle call the service directly, and only a delete changes the
 * local list.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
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
import cn.solsarex.android.saas.sales.entity.StoreNoticeEntity
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundEditView
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.StoreNoticeManageAdapter
import com.blankj.utilcode.util.KeyboardUtils

class StoreNoticeManageFragment : PullToRefreshFragment<StoreNoticeManageAdapter, StoreNoticeEntity>() {

    /**
     * Set by isOpenResumeLoad and cleared by the next onLoad, which then loads from start 0
     * instead of paging.
     */
    private var isResume = false
    /**
     * When true during a resume load, onLoad keeps the default length of 15 once and clears the
     * flag.
     */
    private var isOnResult = false
    private var keyword: String? = null
    companion object {
        /**
         * The arguments bundle is empty, so the fragment takes no parameters.
         */
        fun newInstance(): StoreNoticeManageFragment {
            val args = Bundle()
            val fragment = StoreNoticeManageFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateAdapter(): StoreNoticeManageAdapter {
        return StoreNoticeManageAdapter(list)
    }


    override fun onInit(view: View?, savedInstanceState: Bundle?) {
        // A pull always reloads the first page, never the next one.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                onLoad(false)
            }
        })
        // Only these two ids reach the child click listener, so any id other than delete is
        // handled as edit below.
        adapter.addChildClickViewIds(R.id.tv_delete_storeNoticeManageItem, R.id.tv_edit_storeNoticeManageItem)
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.tv_delete_storeNoticeManageItem) {
                // The notice is captured now, so the later delete matches by id even if the list
                // changes while the dialog is open.
                val notice = list[position]
                val dialog = CommonConfirmDialog.newInstance("", "确定删除公告？")
                dialog.show(childFragmentManager, "common")
                dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                    override fun onConfirm() {
                        dialog.dismiss()
                        StoreService.deleteNotice(notice.notice_id)
                            .compose(ResponseTransformer.transform())
                            .compose(bindUntilDestroy())
                            .subscribe(object : HttpObserver<Any>() {
                                override fun onSucceed(t: Any?) {
                                    // Removes every entry with that id rather than removing by
                                    // position, then redraws the whole list.
                                    list.removeAll { it.notice_id == notice.notice_id }
                                    adapter.notifyDataSetChanged()
                                }
                            })
                    }
                })
            } else {
                StoreNoticeDetailActivity.star(requireActivity(), list[position].notice_id)
            }
        }
        adapter.setOnCheckChangeListener(object : StoreNoticeManageAdapter.OnCheckChangeListener {
            override fun changed(noticeId: String, isCheck: Boolean) {
                // Sends "1" to show and "0" to hide; the reply is ignored and the list is neither
                // changed nor reloaded here.
                StoreService.setNoticeShow(if (isCheck) "1" else "0", noticeId)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<Any>() {
                        override fun onSucceed(t: Any?) {
                        }
                    })
            }
        })
        requireView().findViewById<RoundEditView>(R.id.et_search).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search key is consumed; any other action returns false so the default
                // handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideSoftInput(v!!)
                    requireView().findViewById<RoundEditView>(R.id.et_search).clearFocus()
                    onLoad(false)
                    return true
                }
                return false
            }

        })
        // Each text change, including clearing the box, triggers a first-page load that uses the
        // box text.
        requireView().findViewById<RoundEditView>(R.id.et_search).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                this@StoreNoticeManageFragment.keyword = s.toString()
                onLoad(false)
            }
        })
        requireView().findViewById<RoundTextView>(R.id.tv_new).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Called without a notice id, unlike the edit path.
                StoreNoticeDetailActivity.star(requireActivity())
            }
        })
    }

    /**
     * Example: a normal load sends start 0 and length 15, and a load-more sends start from
     * listData.getPageStart(true) with length 15. A resume load sends start 0, and unless
     * isOnResult was set, it uses getPageStart(true) as the length so that one request from the
     * top covers that many rows.
     */
    override fun onLoad(isLoadMore: Boolean) {
        var start = 0
        var length = 15
        if (isResume) {
            if (isOnResult) {
                isOnResult = false
            } else {
                length = listData.getPageStart(isResume)
            }
            isResume = false
        } else {
            start = listData.getPageStart(isLoadMore)
        }
        // Filters by the edit box's current text.
        StoreService.getStoreNoticeList(requireView().findViewById<RoundEditView>(R.id.et_search).text.toString(), start, length)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<StoreNoticeEntity>>() {
                override fun onSucceed(t: ListData<StoreNoticeEntity>?) {
                    if (t != null) {
                        // Records the requested start on the result before handing it to
                        // onLoadSuccess; a null reply skips both steps.
                        t.start = start
                        onLoadSuccess(t)
                    }
                    // Runs for null replies too, and builds a new empty view on every successful
                    // call.
                    adapter.setEmptyView(getEmptyView())
                }
            })
    }

    override fun isOpenResumeLoad(): Boolean {
        // The flag is set on every call, whatever super returns, so the next onLoad takes the
        // resume path.
        isResume = true
        return super.isOpenResumeLoad()
    }


    private fun getEmptyView(): View {
        val emptyView = View.inflate(context, R.layout.layout_common_empty_view, null)
        // Match-parent params make the empty state fill the list area.
        emptyView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        emptyView.findViewById<TextView>(R.id.tv_empty).text = "暂无公告"
        return emptyView
    }

    override fun getContentResId() = R.layout.fragment_store_notice_manage
}
