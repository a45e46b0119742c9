/*
 * Lists store visitors for a date range and a search keyword in a pull-to-refresh page, fetching
 * pages from StoreService. The range arrives as intent extras set by star, can be changed through
 * a date dialog, and is shown in tv_date. Typing a keyword or confirming new dates calls
 * refresh(), while the keyboard search action calls onLoad directly. When the base class queries
 * isOpenResumeLoad, the next onLoad asks for the list again from offset 0 instead of the next
 * page. Tapping a row opens that visitor's customer detail.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.StoreVisitorEntity
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundEditView
import cn.solsarex.android.saas.sales.ui.widget.StoreVisitorListAdapter
import cn.solsarex.android.saas.sales.util.TimeUtil
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils

import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_store_visitor_list.*
import kotlinx.android.synthetic.main.layout_common_empty_view.view.*
import kotlinx.android.synthetic.main.layout_toolbar_common3.view.*

class StoreVisitorListActivity : PullToRefreshActivity<StoreVisitorListAdapter,StoreVisitorEntity>() {

    companion object {
        /**
         * onInit reads both values back under the same extra keys.
         */
        fun star (context: Context,start_date: String, end_date: String){
            val intent = Intent(context, StoreVisitorListActivity::class.java)
            intent.putExtra("start_date",start_date)
            intent.putExtra("end_date",end_date)
            context.startActivity(intent)
        }
    }
    // If true during a resume load, onLoad keeps the default limit of 15 and then clears this
    // flag.
    private var isOnResult = false
    // Set by isOpenResumeLoad and cleared by the next onLoad, so only that one load is treated as
    // a resume reload.
    private var isResume = false
    // Sent with every request and replaced on each text change.
    var keyword :String =""
    var start_date : String? = TimeUtil.getDate()
    var end_date : String? = TimeUtil.getDate()


    override fun onCreateAdapter(): StoreVisitorListAdapter {
        return StoreVisitorListAdapter(list)
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_store_visitor_list
    }

    fun initToolBarView() {
            val v =  LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common3,null)
            v.tv_title.text = "访客明细"
        v.iv_left.setImageResource(R.mipmap.ic_back_black)
        v.iv_left.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                this@StoreVisitorListActivity.onBackPressed()
            }

        })
        setToolbarContainer(v,false)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        initToolBarView()
        // Replaces the TimeUtil defaults; getStringExtra yields null when the caller did not pass
        // the extra.
        start_date =  intent.getStringExtra("start_date")
        end_date =  intent.getStringExtra("end_date")
        et_search.setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                var handed = false
                // Only the search action is consumed; other actions return false and are left to
                // default handling.
                if (actionId ==  EditorInfo.IME_ACTION_SEARCH){
                    KeyboardUtils.hideSoftInput(v!!)
                    et_search.clearFocus()
                    // Uses the keyword the text watcher has already stored.
                    onLoad(false)
                    handed = true
                }
                return handed
            }

        })
        et_search.addTextChangedListener(object : SimpleTextWatcher(){
            override fun onTextChange(s: CharSequence?) {
               // Every edit calls refresh(), so each typed character starts a new request.
               keyword = s.toString()
                refresh()
            }
        })
        tv_date.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val dateSelect = DateSelectUtils(this@StoreVisitorListActivity)
                dateSelect.showDateDialog(start_date,end_date,object : DateSelectUtils.Listener{
                    override fun onConfirm(start: String?, end: String?) {
                        start_date = start
                        end_date = end
                        tv_date.setText(start_date + " 至 " +end_date)
                        refresh()
                    }
                },0,false,0,true,1)
            }
        })
        tv_date.setText(start_date + " 至 " +end_date)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // position indexes the same list the adapter was built on, so the tapped row and the
        // entity match.
        StoreCustomerDetailActivity.start(this
             ,list[position].custom_user_id )
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Defaults request the first page: offset 0, 15 items.
        var start  =0
        var limit = 15
        if (isResume){
            // On resume, reload everything loaded so far from the first item
            if (isOnResult){
                isOnResult = false
            }else{
                // start stays 0 here, and the value from getPageStart(true) becomes the page size
                // instead of an offset.
                limit = listData.getPageStart(isResume)
            }
            isResume = false
        }else{
            // Outside a resume, limit stays 15 and only the offset comes from listData, depending
            // on isLoadMore.
            start = listData.getPageStart(isLoadMore)
        }
        StoreService.getVisitorList(keyword,start,limit,start_date,end_date)
             .compose(ResponseTransformer.transform())
             .compose(bindUntilDestroy())
             .subscribe(object : HttpObserver<ListData<StoreVisitorEntity>>(){
                 override fun onSucceed(data: ListData<StoreVisitorEntity>?) {
                    // Stamps the response with the offset it was requested at before onLoadSuccess
                    // receives it.
                    data?.setStart(start)
                     data?.let {
                     onLoadSuccess(it)
                     tv_count.setText("访客数:" + data.totalCount )
                     }
                     // Runs even when data is null, so the placeholder is set after every
                     // successful response.
                     adapter.setEmptyView(getEmptyView())
                 }

             })
    }

    override fun isOpenResumeLoad(): Boolean {
        // Each query from the base class arms a resume reload for the next onLoad, whatever super
        // returns.
        isResume = true
        return super.isOpenResumeLoad()
    }


     private fun getEmptyView():View {
        val view = View.inflate(this, R.layout.layout_common_empty_view, null)
        view.tv_text.setText("暂无访客")
        return view
    }
}
