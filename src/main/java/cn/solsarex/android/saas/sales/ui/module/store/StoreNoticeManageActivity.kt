/*
 * Shows a searchable, paged list of store notices where the user can delete a notice after
 * confirming, open one for editing, create one, or toggle whether it is shown. Search text
 * changes, the IME search action and StoreNoticeChangeEvent all call onLoad(false), which queries
 * StoreService with the search box text and passes the page to the base class. isOpenResumeLoad
 * sets a flag that changes how the next onLoad sizes its request. The activity registers on the
 * default EventBus in onInit or onCreate and unregisters in onDestroy.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer.transform
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.StoreNoticeEntity
import cn.solsarex.android.saas.sales.entity.event.StoreNoticeChangeEvent
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundEditView
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.StoreNoticeManageAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.blankj.utilcode.util.KeyboardUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The adapter wraps the inherited list itself, so changing list and calling notifyDataSetChanged
 * updates the rows.
 */
@Deprecated("")
class StoreNoticeManageActivity : ListActivity<StoreNoticeManageAdapter, StoreNoticeEntity>() {

    /**
     * Set by isOpenResumeLoad and cleared inside the next onLoad, so only one load uses the resume
     * sizing.
     */
    private var isResume = false
    /**
     * When true during a resume load, onLoad clears it and keeps the default start 0 and length
     * 15.
     */
    private var isOnResult = false
    /**
     * Holds the latest search text; onLoad reads the search box directly.
     */
    var keyword = ""

    companion object {
        fun star(context: Context) {
            context.startActivity(Intent(context, StoreNoticeManageActivity::class.java))
        }
    }

    override fun onInit(savedInstanceState: Bundle?) {
        toolbar.setNavigationIcon(R.mipmap.ic_back_black)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        adapter.addChildClickViewIds(R.id.tv_delete_storeNoticeManageItem, R.id.tv_edit_storeNoticeManageItem)
        adapter.setOnItemChildClickListener { adapter, view, i ->
            if (view.id == R.id.tv_delete_storeNoticeManageItem) {
                // The id is read at tap time, so the delete targets this notice even if positions
                // shift while the dialog is open.
                val noticeId = list[i].notice_id
                val dialog = CommonConfirmDialog.newInstance("", "确定删除公告？")
                dialog.show(supportFragmentManager, "common")
                dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                    override fun onConfirm() {
                        dialog.dismiss()

                        StoreService.deleteNotice(noticeId)
                                .compose(transform())
                                .compose(bindUntilDestroy())
                                .subscribe(object : HttpObserver<Any>() {
                                    override fun onSucceed(t: Any?) {
                                        // Removes by id rather than by position i, so the right
                                        // row goes even after a reload, and every entry with that
                                        // id is dropped.
                                        list.removeAll { it.notice_id == noticeId }
                                        adapter.notifyDataSetChanged()
                                    }
                                })
                    }
                })
            } else {
                StoreNoticeDetailActivity.star(this, list[i].notice_id)
            }
        }
        adapter.setOnCheckChangeListener(object : StoreNoticeManageAdapter.OnCheckChangeListener {
            override fun changed(noticeId: String, isCheck: Boolean) {
                // Sends "1" when checked and "0" when unchecked; the success handler does nothing,
                // so the list is not reloaded.
                StoreService.setNoticeShow(if (isCheck) "1" else "0", noticeId)
                        .compose(transform())
                        .compose(bindUntilDestroy())
                        .subscribe(object : HttpObserver<Any>() {
                            override fun onSucceed(t: Any?) {

                            }
                        })
            }
        })

        findViewById<RoundEditView>(R.id.et_search_storeNoticeManageActivity).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                var isDone = false
                // Only the search action is consumed; other actions return false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideSoftInput(v)
                    findViewById<RoundEditView>(R.id.et_search_storeNoticeManageActivity).clearFocus()
                    onLoad(false)
                    isDone = true
                }

                return isDone
            }
        })

        findViewById<RoundEditView>(R.id.et_search_storeNoticeManageActivity).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                // Each text change reloads from the first page, so typing "abc" starts three
                // queries.
                keyword = s.toString()
                onLoad(false)
            }
        })

        findViewById<RoundTextView>(R.id.tv_new_storeNoticeManageActivity).setOnClickListener {
            StoreNoticeDetailActivity.star(this)
        }
    }

    /**
     * Example: a first load requests start 0, length 15; a load-more takes start from
     * listData.getPageStart(true) with length 15; a resume load keeps start 0 and takes the length
     * from listData.getPageStart(true).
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
            start = listData.getPageStart(isLoadMore= isLoadMore)
        }
        StoreService.getStoreNoticeList(findViewById<RoundEditView>(R.id.et_search_storeNoticeManageActivity).text.toString(), start, length)
                .compose(transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<StoreNoticeEntity>>() {
                    override fun onSucceed(t: ListData<StoreNoticeEntity>?) {
                        t?.apply {
                            // Replaces the response's start with the offset that was requested
                            // before onLoadSuccess uses the page.
                            this.start = start
                            onLoadSuccess(t)
                        }
                        // Runs even when the body is null, so every successful request leaves the
                        // empty-notice view on the adapter.
                        adapter.setEmptyView(getEmptyView())
                    }
                })
    }

    override fun isOpenResumeLoad(): Boolean {
        // Marks the next onLoad as a resume load; whether resume loading happens is still up to
        // the base class.
        isResume = true
        return super.isOpenResumeLoad()
    }

    override fun onCreateAdapter(): StoreNoticeManageAdapter {
        return StoreNoticeManageAdapter(list)
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_store_notice_manage
    }

    override fun getToolbarTitle(): CharSequence {
        return "公告管理"
    }

    private fun getEmptyView(): View {
        val view = View.inflate(this, R.layout.layout_common_empty_view, null)
        view.findViewById<TextView>(R.id.tv_tip_layoutCommonEmptyView).text = "暂无公告"
        return view
    }

    /**
     * Delivered on the main thread; any change event reloads from the first page with the current
     * search text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: StoreNoticeChangeEvent) {
        onLoad(false)
    }

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        // onInit also registers, and the isRegistered guard stops a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
