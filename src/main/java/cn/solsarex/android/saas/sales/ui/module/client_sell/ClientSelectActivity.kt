/*
 * Shows a searchable, category-filtered list of agents grouped under index headers and returns the
 * tapped agent's name and client_id to the caller as the activity result. Every query goes through
 * loadData. It reads the search box into the shared mSearchEntity, whose type_id is set by the
 * category picker. It then fetches the list, rebuilds mDatas with header rows and hands the sorted
 * source list to the side IndexBar. The search key, the category result and the add-agent result
 * each call loadData again, so any of them refreshes the list. Header rows and agent rows share
 * mDatas, and both item clicks and index presses resolve positions against it.
 */
package cn.solsarex.android.saas.sales.ui.module.client_sell

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentItem
import cn.solsarex.android.saas.sales.entity.AgentListItemEntity
import cn.solsarex.android.saas.sales.entity.AgentSearchEntity
import cn.solsarex.android.saas.sales.entity.CustomerCategory
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.AgentService
import cn.solsarex.android.saas.sales.ui.module.agent.AddAgentActivity
import cn.solsarex.android.saas.sales.ui.module.agent.CategoryListActivity
import cn.solsarex.android.saas.sales.ui.widget.AgentListAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.IndexBar

import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.mcxtzhang.indexlib.IndexBar.helper.IndexBarDataHelperImpl

class ClientSelectActivity: ToolbarActivity() {
    /**
     * Request codes that onActivityResult matches to tell which child screen returned.
     */
    private val REQUEST_CODE_CATEGORY = 101
    private val REQUEST_CODE_ADD = 102

    /**
     * Flattened display rows: a header entry for each index tag, followed by that tag's agents.
     * The adapter is built on this list, and click positions and index lookups are indices into
     * it.
     */
    var mDatas = ArrayList<AgentListItemEntity>()
    var mAdapter = AgentListAdapter(mDatas)

    /**
     * Holds the query across reloads. word is refreshed from the search box on every loadData,
     * while type_id is set only by the category picker and kept until it changes.
     */
    private var mSearchEntity = AgentSearchEntity()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_client_select)

        val manager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv).run {
            layoutManager = manager
            adapter = mAdapter
        }

        findViewById<ClearEditText>(R.id.et_search).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(tv: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's search action triggers a reload; returning false leaves
                // other actions to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideSoftInput(tv)
                    loadData()
                    return true
                }
                return false
            }
        })

        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val intent = Intent()
                // A row whose agentItem is null or whose client_id is empty does nothing, so the
                // screen only closes with a usable id.
                if (!mDatas[position].agentItem?.client_id.isNullOrEmpty()) {
                    intent.putExtra("name", mDatas[position].agentItem?.name)
                    intent.putExtra("client_id", mDatas[position].agentItem?.client_id)
                    setResult(RESULT_OK, intent)
                    finish()
                }
            }
        })

        findViewById<LinearLayout>(R.id.ll_cate).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@ClientSelectActivity, CategoryListActivity::class.java)
                startActivityForResult(intent, REQUEST_CODE_CATEGORY)
            }
        })

        // The first load uses the default search entity and whatever text the search box holds at
        // creation.
        loadData()
    }

    /**
     * Fetches agents for the current filter and rebuilds the grouped list; each call replaces
     * mDatas entirely rather than appending to it.
     */
    private fun loadData() {
        mSearchEntity.word = findViewById<ClearEditText>(R.id.et_search).text.toString()
        AgentService.getAgentList(mSearchEntity)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<AgentItem>>() {
                override fun onSucceed(data: ListData<AgentItem>?) {
                    val list = data?.list

                    //修改数据结构
                    val indexBarDataHelper = IndexBarDataHelperImpl()
                    val sourceDatas = list
                    // Sorting in place is what makes the grouping below work. The loop starts a
                    // new header only when baseIndexTag changes, so equal tags must be adjacent.
                    // sourceDatas is the same list object as list.
                    indexBarDataHelper.sortSourceDatas(sourceDatas)
                    mDatas.clear()
                    // A null or empty response leaves mDatas cleared, so the list shows nothing.
                    // Example: tags A, A, B become the rows header A, agent, agent, header B,
                    // agent.
                    if (!list.isNullOrEmpty()) {
                        var currentHeader = ""
                        list.forEach {
                            //先加头部
                            if (it.baseIndexTag != currentHeader) {
                                currentHeader = it.baseIndexTag
                                mDatas.add(AgentListItemEntity(currentHeader))
                            }
                            mDatas.add(AgentListItemEntity(it))
                        }
                    }
                    mAdapter.notifyDataSetChanged()

                    //如果你不是同步数据，而是网络数据，那么此处网络耗时操作完毕
                    findViewById<IndexBar>(R.id.index_bar).setNeedRealIndex(true)//设置需要真实的索引   //常规的InexBar,传false即可
                    findViewById<IndexBar>(R.id.index_bar).setSourceDatasAlreadySorted(true) //传入的数据，已经是按照首字母排序好了的。
                    //1.请设置数据
                    findViewById<IndexBar>(R.id.index_bar).setmSourceDatas(sourceDatas)
                    //2.适当的时候刷新
                    findViewById<IndexBar>(R.id.index_bar).invalidate()
                    findViewById<IndexBar>(R.id.index_bar).setmOnIndexPressedListener(object : IndexBar.onIndexPressedListener{
                        override fun onIndexPressed(index: Int, header: String?) {
                            // The pressed position is not used. The target is found by scanning
                            // mDatas for the header row whose text equals the pressed header, for
                            // example position 3 for B in the example above. If no header matches,
                            // the target stays 0 and the list scrolls to the top.
                            var index = 0
                            mDatas.forEachIndexed { i, manyFishItemEntity ->
                                if (manyFishItemEntity.isHeader && manyFishItemEntity.header == header) {
                                    index = i
                                }
                            }
                            // SNAP_TO_START lines the header row up with the top of the list
                            // instead of stopping as soon as it becomes visible.
                            val linearSmoothScroller = object : LinearSmoothScroller(this@ClientSelectActivity) {
                                override fun getVerticalSnapPreference(): Int {
                                    return SNAP_TO_START
                                }
                            }
                            linearSmoothScroller.targetPosition = index
                            (findViewById<RecyclerView>(R.id.rv).layoutManager as LinearLayoutManager).startSmoothScroll(linearSmoothScroller)

                        }

                        override fun onMotionEventEnd() {

                        }

                    })
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled child screen changes neither the filter nor the list.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            REQUEST_CODE_CATEGORY -> {
                data?.apply {
                    // The category picker must return a CustomerCategory under the category key.
                    // Its type_id becomes the filter kept in mSearchEntity for all later loads,
                    // including searches by word.
                    val category = getSerializableExtra("category") as CustomerCategory
                    mSearchEntity.type_id = category.type_id
                    findViewById<TextView>(R.id.tv_cate).text = category.name
                    loadData()
                }
            }
            REQUEST_CODE_ADD -> {
                // Reload so that an agent just added appears in the list.
                loadData()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The same MENU_ITEM_DEFAULT_ID is matched in onOptionsItemSelected to open
        // AddAgentActivity for a result.
        val add = menu.add(0, MENU_ITEM_DEFAULT_ID, 0, "新增代卖商")
        add.setIcon(R.mipmap.ic_add_white)
        add.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            startActivityForResult(Intent(this, AddAgentActivity::class.java), REQUEST_CODE_ADD)
        }
        return super.onOptionsItemSelected(item)
    }
}
