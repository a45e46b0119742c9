/*
 * Loads a client's records page by page and flattens them into one list for AgentInitAdapter,
 * where each date group becomes a header entry followed by one entry per item in that group. The
 * client id comes from the launching intent. mPage and mLimit are turned into an offset, so with
 * limit 10, page 1 requests offset 0 and page 3 requests offset 20. The adapter's load-more
 * callback increments mPage before reloading. A page-1 response clears mDatas first, while later
 * pages append to it.
 */
package cn.solsarex.android.saas.sales.ui.module.agent

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentInitDate
import cn.solsarex.android.saas.sales.entity.AgentInitEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.AgentService
import cn.solsarex.android.saas.sales.ui.widget.AgentInitAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

open class AgentInitRecordActivity : ToolbarActivity() {

    private var mClientId: String? = null
    private var mPage = 1
    private var mLimit = 10
    private var mHasMoreData = true

    private var mDatas: ArrayList<AgentInitEntity> = arrayListOf()
    /**
     * The adapter is built on the same list instance as mDatas, so rows appear by mutating mDatas
     * and calling notifyDataSetChanged; assigning a new list to mDatas would leave the adapter
     * showing the old one.
     */
    private var mAdapter = AgentInitAdapter(mDatas)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent_init_record)
        setToolbarTitle("期初应收调整记录")

        this.mClientId = intent.getStringExtra("client_id")

        findViewById<RecyclerView>(R.id.rv).layoutManager=LinearLayoutManager(this);
        findViewById<RecyclerView>(R.id.rv).adapter = mAdapter

        // The first request runs with mPage still 1, so it replaces any existing rows.
        loadData()

        // mPage must be incremented before loadData, because loadData derives its offset from the
        // current page.
        mAdapter.loadMoreModule?.setOnLoadMoreListener {
            mPage++
            loadData()
        }

    }

    private fun loadData() {

        AgentService.getAgentInitList(this.mClientId, (mPage - 1) * mLimit, mLimit)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<AgentInitDate>>() {
                    override fun onSucceed(t: ListData<AgentInitDate>?) {
                        if (mPage == 1) {
                            // Only a first-page response resets the list, so that load-more pages
                            // are added below existing rows.
                            this@AgentInitRecordActivity.mDatas.clear()
                        }

                        t?.list?.forEach {
                            // Header row for the group's date, placed ahead of that group's items.
                            val entity = AgentInitEntity(it.tdate)
                            this@AgentInitRecordActivity.mDatas.add(entity)

                            it.list?.forEach {

                                this@AgentInitRecordActivity.mDatas.add(AgentInitEntity(it))
                            }

                        }


                        mAdapter.notifyDataSetChanged()
                        showListEmpty()

                        // 判断数据是否请求完
                        mHasMoreData = (t?.list?.size ?: 0) == mLimit

                        // Whether more pages exist is decided from the number of date groups, not
                        // flattened rows: with limit 10, ten groups keep load-more open, and seven
                        // groups end it.
                        mAdapter.loadMoreModule?.isEnableLoadMore = true
                        if (mHasMoreData) {
                            mAdapter.loadMoreModule?.loadMoreComplete()
                        } else {
                            mAdapter.loadMoreModule?.loadMoreEnd()
                        }

                    }
                })
    }


    private fun showListEmpty() {
        val emptyView = View.inflate(this, R.layout.layout_empty, null)
        emptyView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        emptyView.visibility = View.VISIBLE
        mAdapter.setEmptyView(emptyView)

    }

}
