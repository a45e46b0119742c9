/*
 * Shows the complaint history list, with a supplier search box and a filter screen. Each text
 * change stores the text in word and reloads from the first page. The filter button opens
 * ComplainListFilterActivity with the current search, and its result under request code 4403
 * replaces search. isOpenResumeLoad sets isResume, and onLoad reads and clears isResume and
 * isOnResult to choose the offset and page size. Tapping a row opens ComplainDetailActivity for
 * that row's complain_id.
 */
package cn.solsarex.android.saas.sales.ui.module.complain

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ComplainListEntity
import cn.solsarex.android.saas.sales.entity.ComplainSearchEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.ComplainService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.ComplainListAdapter
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.android.synthetic.main.activity_complain_list.*

class ComplainListActivity : PullToRefreshActivity<ComplainListAdapter, ComplainListEntity>() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ComplainListActivity::class.java))
        }
    }

    override fun onCreateAdapter() = ComplainListAdapter(list)

    override fun onCreateContentResId() = R.layout.activity_complain_list

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("投诉单历史")
        tv_filter.visibility = View.VISIBLE
        // The current search object is passed in so the filter screen can start from the active
        // criteria.
        tv_filter.setOnClickListener { ComplainListFilterActivity.start(this@ComplainListActivity, search) }
        et_search.filters = arrayOf<InputFilter>(EmojiInputFilter())
        et_search.hint = "搜索供应商"
        et_search.addTextChangedListener(object:SimpleTextWatcher(){
            override fun onTextChange(s: CharSequence) {
                // isLoadMore is false, so every keystroke restarts paging from the first page with
                // the new word.
                word = s.toString()
                onLoad(false)
            }
        })
    }

    // Set only when the filter screen returns data, and cleared by the next resume load.
    private var isOnResult = false
    // Set by isOpenResumeLoad and cleared by the next onLoad, so only one load uses the resume
    // window.
    private var isResume = false
    private var word: String? = null
    // Sent with every request, so a new filter affects all later pages and reloads.
    private var search = ComplainSearchEntity()

    override fun onLoad(isLoadMore: Boolean) {
        var start = 0
        var pageSize = 15
        // On resume, reload everything already shown from the first page, unless coming back from the filter screen
        if (isResume) {
            // After a filter result, the resume load is a plain first page of 15 from offset 0,
            // not a refetch of the old window.
            if (isOnResult) {
                isOnResult = false
            } else {
                // Start stays 0, so pageSize becomes the value getPageStart(true) returns, and one
                // request covers everything up to that point.
                pageSize = listData.getPageStart(isResume)
            }
            isResume = false
        } else {
            start = listData.getPageStart(isLoadMore)
        }

        // A fixed copy of the offset for the observer to stamp onto the response.
        val pageStart = start
        ComplainService.getComplainList(pageStart, pageSize, "0", search, word)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<ComplainListEntity>>() {

                    override fun onSucceed(t: ListData<ComplainListEntity>?) {
                        t?.run {
                            // Sets the ListData's own start field to the offset actually
                            // requested, which is 0 for resume loads.
                            this.start = pageStart

                            onLoadSuccess(this)
                        }
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // The item is cast as nullable, so a missing item passes a null id to the detail screen.
        ComplainDetailActivity.start(this@ComplainListActivity, (adapter.getItem(position) as ComplainListEntity?)?.complain_id)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // If data is null, search and isOnResult stay unchanged, so the next resume load
            // refetches the old window.
            4403 -> if (data != null) {
                isOnResult = true
                search = data.getSerializableExtra("intent_search_entity") as ComplainSearchEntity
            }
        }
    }

    override fun isOpenResumeLoad(): Boolean {
        // This runs before the base class's answer is returned, so the flag is set even when that
        // answer turns off the resume load.
        isResume = true
        return super.isOpenResumeLoad()
    }
}
