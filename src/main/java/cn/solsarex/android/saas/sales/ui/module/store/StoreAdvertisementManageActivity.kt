/*
 * Shows a searchable, paged list of store advertisements with pull-to-refresh, built on
 * PullToRefreshActivity, which owns list, listData and adapter. Each call to onLoad requests one
 * page from StoreService using the current search box text and hands the result to onLoadSuccess.
 * Searching, refreshing and typing all reload from the first page. When the base class asks
 * isOpenResumeLoad, the next onLoad instead refetches every loaded row in a single request. Row
 * buttons either delete an advertisement after confirmation or open
 * StoreAdvertisementDetailActivity.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.StoreAdvertisementEntity
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundEditView
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.StoreAdvertisementManageAdapter

import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog

@Deprecated("")
class StoreAdvertisementManageActivity : PullToRefreshActivity<StoreAdvertisementManageAdapter, StoreAdvertisementEntity>() {

    /**
     * Only ever cleared in this code, so the resume branch in onLoad always takes the else path.
     */
    private var isOnResult = false
    /**
     * Set by isOpenResumeLoad and cleared by the next onLoad, so only one load takes the resume
     * path.
     */
    private var isResume = false
    /**
     * Updated on every keystroke, but onLoad reads the search box through its own local keyword
     * rather than this field.
     */
    var keyword = ""

    /**
     * Inflates the toolbar with no parent and hands it to setToolbarContainer; the back icon just
     * finishes the activity.
     */
    fun initToolBarView() {
        val view = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common3, null)
        view.findViewById<TextView>(R.id.toolbar_center_tv).text = "广告位管理"
        val backImg = view.findViewById<ImageView>(R.id.toolbar_left_iv)
        backImg.setImageResource(R.mipmap.ic_back_black)
        backImg.setOnClickListener {
            finish()
        }
        setToolbarContainer(view, false)
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_store_advertisement_manage
    }

    override fun onInit(savedInstanceState: Bundle?) {
        initToolBarView()
        // A swipe passes false to onLoad, so it always reloads the first page rather than
        // appending.
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener {
            onLoad(false)
        }

        // Only these two ids fire the child listener below, so any click that is not tv_delete is
        // treated as edit.
        adapter!!.addChildClickViewIds(R.id.tv_delete, R.id.tv_edit)
        adapter!!.setOnItemChildClickListener{ adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            if (view.id == R.id.tv_delete) {
                val item = list[position]
                val dialog = CommonConfirmDialog.newInstance("", "确定删除广告位？")
                dialog.show(supportFragmentManager, "common")
                dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                    override fun onConfirm() {
                        dialog.dismiss()
                        // The item is taken when the user clicks, and the call
                        // throws if the item or its advert_id is null.
                        val id: String = item!!.advert_id!!
                        StoreService.deleteAdvertisement(id)
                            .compose(ResponseTransformer.transform())
                            .compose(bindUntilDestroy())
                            .subscribe(object : HttpObserver<Any?>() {
                                override fun onSucceed(data: Any?) {
                                    // Rows with the deleted id are removed only after the
                                    // server confirms the delete.
                                    list.removeAll { it?.advert_id == id }
                                    adapter!!.notifyDataSetChanged()
                                }
                            })
                    }
                })
            } else {
                // Asserts the row is non-null, but advert_id is passed as it is, possibly null.
                StoreAdvertisementDetailActivity.star(this, list[position]!!.advert_id)
            }
        }

        findViewById<RoundEditView>(R.id.et_search).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Returning true consumes the search action; any other action returns false so the
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideSoftInput(v)
                    findViewById<RoundEditView>(R.id.et_search).clearFocus()
                    onLoad(false)
                    return true
                }
                return false
            }

        })

        findViewById<RoundEditView>(R.id.et_search).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                // Each keystroke starts a request, and overlapping responses are filtered by the
                // stale-keyword check in onSucceed.
                keyword = s.toString()
                onLoad(false)
            }
        })

        findViewById<RoundTextView>(R.id.tv_new).setOnClickListener { StoreAdvertisementDetailActivity.star(this) }
    }

    override fun onLoad(isLoadMore: Boolean) {
        var start = 0
        var limit = 15
        if (isResume) {
            // On resume, reload the already loaded items from the start in one request
            if (isOnResult) {
                isOnResult = false
            } else {
                // isResume is true here, so this passes the same flag as a load-more call and uses
                // the result as the limit while start stays 0. For example, a result of 30
                // requests start 0, limit 30.
                limit = listData!!.getPageStart(isResume)
            }
            isResume = false
        } else {
            // With false this is the first page; with true it is the offset of the next page to
            // append.
            start = listData!!.getPageStart(isLoadMore)
        }
        // Read once per request so the callback can compare it with the box's later text.
        val keyword = findViewById<RoundEditView>(R.id.et_search).text.toString()
        StoreService.getAdvertisementList(keyword, start, limit)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<StoreAdvertisementEntity>?>() {
                override fun onSucceed(data: ListData<StoreAdvertisementEntity>?) {
                    // Results for text that is no longer in the search box are ignored.
                    if (keyword != findViewById<RoundEditView>(R.id.et_search).text.toString()) return
                    if (data != null) {
                        // Records the offset this request actually used, which is 0 on a resume
                        // reload whatever listData held.
                        data.setStart(start)
                        onLoadSuccess(data)
                    }
                    // Runs after every successful response, even when data is null, and the getter
                    // inflates a new view each time.
                    adapter!!.setEmptyView(emptyView)
                }
            })
    }

    /**
     * Called by the base class; it only flags the next onLoad as a resume reload and returns the
     * parent's answer unchanged.
     */
    override fun isOpenResumeLoad(): Boolean {
        isResume = true
        return super.isOpenResumeLoad()
    }

    override fun onCreateAdapter(): StoreAdvertisementManageAdapter {
        // The adapter shares the activity's list, which is why removeAll followed by
        // notifyDataSetChanged updates the rows.
        return StoreAdvertisementManageAdapter(list)
    }

    private val emptyView: View
        get() {
            val view = View.inflate(this, R.layout.layout_common_empty_view, null)
            view.findViewById<TextView>(R.id.tv_msg).text = "暂无广告位"
            return view
        }

    companion object {
        /**
         * Opens the screen with no extras; the search box starts empty, so the first load is
         * unfiltered.
         */
        fun star(context: Context) {
            context.startActivity(Intent(context, StoreAdvertisementManageActivity::class.java))
        }
    }
}
