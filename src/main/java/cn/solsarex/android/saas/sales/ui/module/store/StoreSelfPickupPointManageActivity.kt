/*
 * Lists the user's self-pickup points page by page, with a search box, pull-to-refresh, and
 * per-row edit and delete actions. Loading runs through onLoad, which the pull-to-refresh base
 * class calls. onLoad reads the search text straight from the edit box, so every reload applies
 * the current filter. Returning to the screen goes through isOpenResumeLoad, which sets isOnResume
 * so that the next onLoad reloads from the top everything shown so far. Deletion asks for
 * confirmation, calls the service and removes the row locally on success. Editing and creating
 * both open the detail screen, with and without a mention id.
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

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.MentionEntity
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundEditView
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.StoreSelfPickupPointManageAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog

/**
 * 提货点管理
 */
class StoreSelfPickupPointManageActivity : PullToRefreshActivity<StoreSelfPickupPointManageAdapter, MentionEntity>() {


    override fun onInit(savedInstanceState: Bundle?) {
        initToolBarView()

        findViewById<RoundEditView>(R.id.et_search_storeSelfPickupPointManage).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's search action is consumed. Returning false for other actions
                // leaves them to the default handling.
                var result = false
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideSoftInput(v!!)
                    findViewById<RoundEditView>(R.id.et_search_storeSelfPickupPointManage).clearFocus()
                    onLoad(false)
                    result = true
                }
                return result
            }
        })

        findViewById<RoundEditView>(R.id.et_search_storeSelfPickupPointManage).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                // keyword is stored on each edit, but the request itself takes its search text
                // from the edit box in onLoad.
                keyword = s.toString()
                refresh()
            }
        })



        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                onLoad(false)
            }
        })

        // Child clicks are delivered only for views registered here, so both ids must be listed
        // for the when branches below to fire.
        adapter.addChildClickViewIds(R.id.tv_delete_storeSelfPickManageItem, R.id.tv_edit_storeSelfPickManageItem)

        adapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                when (view.id) {
                    R.id.tv_delete_storeSelfPickManageItem -> {
                        // position indexes the activity's list, which is the same list the adapter
                        // was built with in onCreateAdapter.
                        val item = list[position]
                        val dialog = CommonConfirmDialog.newInstance(title = "", content = "确定删除自提点？")
                        dialog.show(supportFragmentManager, "common")
                        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener{
                            override fun onConfirm() {
                                dialog.dismiss()
                                // The item was captured when the delete icon was tapped and is
                                // used again when the dialog is confirmed. The non-null assertion
                                // throws if mention_id is null.
                                StoreService.deleteCustomMention(item.mention_id!!)
                                        .compose(ResponseTransformer.transform())
                                        .compose(bindUntilDestroy())
                                        .subscribe(object : HttpObserver<Any>(){
                                            override fun onSucceed(result: Any?) {
                                                // The row is removed locally instead of reloading
                                                // the page, so the remaining rows and their paging
                                                // offset stay as they were.
                                                list.remove(item)
                                                adapter.notifyDataSetChanged()
                                            }
                                        })
                            }
                        })
                    }

                    R.id.tv_edit_storeSelfPickManageItem -> {
                        // Passing the row's mention_id opens the detail screen for that point. The
                        // new button below passes none and opens it for a new point.
                        StoreSelfPickPointDetailActivity.start(this@StoreSelfPickupPointManageActivity,list[position].mention_id)
                    }
                }
            }

        })
        findViewById<RoundTextView>(R.id.tv_new_storeSelfPickupPointManage).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                StoreSelfPickPointDetailActivity.start(this@StoreSelfPickupPointManageActivity)
            }
        })
    }

    fun initToolBarView(){
        val view = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common3, null)
        val tvTitle = view.findViewById<TextView>(R.id.tv_right)
        tvTitle.text = "提货点管理"
        val ivBack = view.findViewById<ImageView>(R.id.iv_back)
        ivBack.setImageResource(R.mipmap.ic_back_black)
        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        setToolbarContainer(view, false)
    }

    override fun isOpenResumeLoad(): Boolean {
      // The flag is set before deferring to the base class, so the load triggered by resuming
      // takes the isOnResume branch in onLoad.
      isOnResume = true
        return super.isOpenResumeLoad()
    }

    private var isOnResume = false
    private var isOnResult = false

    override fun onLoad(isLoadMore: Boolean) {

        // Defaults request the first 15 items. For example, a first load or a refresh gives start
        // 0 and length 15.
        var start = 0
        var length = 15

        // On the resume path start stays 0 and only the length grows. For example, if
        // getPageStart(true) returns 30, items 0 to 29 are requested again in one call.
        if (isOnResume) {
            if (isOnResult) {
                isOnResult = false
            }else{
                // reload everything loaded so far from the first item
                length = listData.getPageStart(isOnResume)
            }

            // The flag is cleared so that only the first load after a resume takes this branch.
            isOnResume = false
        } else {
            // For an ordinary load the offset comes from the list data, with isLoadMore deciding
            // whether it moves past the loaded pages. The length stays 15.
            start = listData.getPageStart(isLoadMore)
        }

        var key = findViewById<RoundEditView>(R.id.et_search_storeSelfPickupPointManage).getText().toString()

        StoreService.getCustomMentionList(key,start, length).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<MentionEntity>>() {

                    override fun onSucceed(result: ListData<MentionEntity>?) {
                        result?.let {
                            // The offset this request used is written onto the result before it is
                            // handed to onLoadSuccess.
                            it.start = start
                            onLoadSuccess(it)
                        }
                        // The empty view is set after every successful response, so an empty
                        // result shows the prompt to add a pickup point.
                        adapter.setEmptyView(getEmptyView())
                    }
                })

    }

    /**
     * The adapter shares the activity's list, which is why the delete handler edits list and then
     * notifies the adapter.
     */
    override fun onCreateAdapter(): StoreSelfPickupPointManageAdapter = StoreSelfPickupPointManageAdapter(list)

    override fun onCreateContentResId(): Int = R.layout.activity_store_self_pickup_point_manage

    private fun getEmptyView(): View {
        val view = View.inflate(this, R.layout.layout_common_empty_view, null)
        val tvNoDepositAcceptOrder = (view.findViewById<TextView>(R.id.tv_empty)).apply {
            text = "请添加自提点"
        }
        return view
    }

    companion object{
        fun star(context:Context){
            context.startActivity(Intent(context, StoreSelfPickupPointManageActivity::class.java))
        }

    }

    var keyword : String = ""

}
