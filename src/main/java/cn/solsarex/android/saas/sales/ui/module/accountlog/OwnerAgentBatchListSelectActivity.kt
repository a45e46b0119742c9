/*
 * Two-pane picker in which the left list shows owners and the right list shows batches (agent sell
 * id plus container number) for the selected owner. start launches it for a result and can pass a
 * preset owner and batch. Each preset is applied once, on the first suitable load, and then
 * removed from the intent. onLeftLoad loads the owners, picks one, sets isLoadLeftComplete and
 * only then lets onLoad fetch batches. The top search box reloads owners, and the second box
 * filters batches by keyword. The confirm menu item returns the chosen owner and batch with
 * RESULT_OK.
 */
package cn.solsarex.android.saas.sales.ui.module.accountlog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Container
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.OwnerInfo
import cn.solsarex.android.saas.sales.entity.accountlog.ContainerNo
import cn.solsarex.android.saas.sales.service.StockService_New
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.AgentBatchSelectAdapter
import cn.solsarex.android.saas.sales.ui.widget.OwnerAgentBatchListSelectLeftAdapter
import cn.solsarex.android.saas.sales.util.AdapterUtils
import cn.solsarex.android.saas.sales.util.HttpObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

class OwnerAgentBatchListSelectActivity : ListActivity<AgentBatchSelectAdapter, ContainerNo>() {

    /**
     * leftAdapter.ownerId is kept equal to ownerId so the adapter can mark the selected owner.
     */
    private var leftAdapter = OwnerAgentBatchListSelectLeftAdapter(null)
    /**
     * Gate for onLoad; batch requests are ignored until an owner list with at least one entry has
     * loaded.
     */
    private var isLoadLeftComplete = false
    private var ownerId: String? = null
    private var ownerName: String? = null
    private var agentSellId: String? = null
    private var containerNo: String? = null
    private var keyword: String? = null                   // owner search
    private var batchNumberKeyword: String? = null        // batch search

    companion object {
        fun start(context: Activity, ownerId: String?, ownerName: String?
                  , agentSellId: String?
                  , containerNo: String?) {
            val intent = Intent(context, OwnerAgentBatchListSelectActivity::class.java)
            intent.putExtra("ownerId", ownerId)
            intent.putExtra("ownerName", ownerName)
            intent.putExtra("agentSellId", agentSellId)
            intent.putExtra("containerNo", containerNo)
            // The caller's onActivityResult must check this same request code to receive the
            // selection.
            context.startActivityForResult(intent, 4423)
        }
    }

    override fun getContentResId(): Int {
        return R.layout.activity_owner_agent_batch_list_select
    }

    override fun onCreateAdapter(): AgentBatchSelectAdapter {
        return AgentBatchSelectAdapter(list)
    }

    override fun getToolbarTitle(): CharSequence {
        return "关联货主"
    }

    override fun onInit(savedInstanceState: Bundle?) {

        findViewById<ClearEditText>(R.id.et_search_top).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                // A new owner search clears the whole selection, so the user must pick a batch
                // again before confirming.
                ownerId = null
                ownerName = null
                agentSellId = null
                containerNo = null
                keyword = s.toString()
                onLeftLoad()
            }
        })

        AdapterUtils.bindEmpty(this, leftAdapter)
        leftAdapter.setOnItemClickListener(OnItemClickListener { adapter, view, i ->
            val info = adapter.getItem(i) as OwnerInfo
            // Tapping the owner that is already selected is ignored, which avoids a needless batch
            // reload.
            if (ownerId == info.owner_id) {
                return@OnItemClickListener
            }
            leftAdapter.ownerId = info.owner_id
            ownerId = info.owner_id
            ownerName = info.name
            // The batch choice belonged to the previous owner, so it is dropped when the owner
            // changes.
            agentSellId = null
            containerNo = null

            // for update the unselected
            leftAdapter.notifyDataSetChanged()
            adapter.notifyDataSetChanged()

            // reload the batch list for the selected owner
            onLoad(false)
        })
        findViewById<RecyclerView>(R.id.rv_left).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_left).adapter = leftAdapter

        findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                batchNumberKeyword = s.toString()
                onLoad(false)
            }
        })
        findViewById<LinearLayout>(R.id.vg_search).setBackgroundResource(R.color.color_white)
        findViewById<ClearEditText>(R.id.et_search).hint = "搜索批次号"
        onLeftLoad()
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Until onLeftLoad has chosen an owner, no batch request is sent; this includes calls from
        // the batch search box.
        if (!isLoadLeftComplete) {
            return
        }
        val shopId = SpUtils.getString("sp_shop_id")
        // A null ownerId is sent as an empty string; batchNumberKeyword is passed as typed,
        // including null before any input.
        StockService_New.get_container_list(shopId, ownerId ?: ""
                , "1", "1", batchNumberKeyword)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Container>>() {
                    override fun onSucceed(listData: ListData<Container>?) {
                        val arrayList = ArrayList<ContainerNo>()
                        // Each returned Container is reduced to a ContainerNo that carries only
                        // agent_sell_id and container_no.
                        listData?.list_?.forEach {
                            val no = ContainerNo()
                            no.agent_sell_id = it.agent_sell_id
                            no.container_no = it.container_no
                            arrayList.add(no)
                        }
                        // The preset batch from start is used only on the first batch load and
                        // then removed. For example, if the caller passed agentSellId "X", the
                        // first load selects X, and later reloads after an owner change or search
                        // start with no batch selected.
                        val defaultAgentSellId = intent.getStringExtra("agentSellId")
                        if (!defaultAgentSellId.isNullOrEmpty()) {
                            agentSellId = intent.getStringExtra("agentSellId")
                            containerNo = intent.getStringExtra("containerNo")
                            intent.removeExtra("agentSellId")
                            intent.removeExtra("containerNo")
                            // Setting this on the adapter lets it highlight the preset batch in
                            // the list.
                            adapter.agentSellId = agentSellId
                        }
                        adapter.isLog = true

                        onLoadSuccess(arrayList)
                    }

                    override fun showPageView(): IPageView? {
                        return this@OwnerAgentBatchListSelectActivity
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)

        val bean = adapter.getItem(position) as ContainerNo
        // Tapping the batch that is already selected changes nothing.
        if (agentSellId == bean.agent_sell_id) {
            return
        }
        // The adapter keeps its own copy of the selected id and is refreshed in full, so the
        // previously selected row redraws as unselected.
        val agentNoAdapter = adapter as AgentBatchSelectAdapter
        agentNoAdapter.agentSellId = bean.agent_sell_id
        agentSellId = bean.agent_sell_id
        containerNo = bean.container_no
        // for update the unselected
        adapter.notifyDataSetChanged()
    }

    private fun onLeftLoad() {
        StockService_New.get_owner_list(SpUtils.getString("sp_shop_id"), 0, 1, keyword)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<OwnerInfo>>() {
                    override fun onSucceed(t: ListData<OwnerInfo>?) {
                        showContentView()
                        if (t != null) {
                            val list = t.list
                            // With no owners, the batch search bar is hidden and the right list is
                            // emptied. isLoadLeftComplete is not set here, so batch loading stays
                            // blocked if no owner list has ever loaded.
                            if (list.isNullOrEmpty()) {
                                findViewById<LinearLayout>(R.id.vg_search).visibility = View.GONE
                                onLoadSuccess(ArrayList<ContainerNo>())
                            } else {
                                findViewById<LinearLayout>(R.id.vg_search).visibility = View.VISIBLE
                                //check out default
                                val defaultOwnerId = intent.getStringExtra("ownerId")
                                // The preset owner wins once and is then removed from the intent;
                                // without it, the first owner in the results is selected. For
                                // example, starting with ownerId "A" selects A, but a later search
                                // selects the first match.
                                if (!defaultOwnerId.isNullOrEmpty()) {
                                    ownerId = intent.getStringExtra("ownerId")
                                    ownerName = intent.getStringExtra("ownerName")
                                    intent.removeExtra("ownerId")
                                    intent.removeExtra("ownerName")
                                } else {
                                    ownerId = list.first().owner_id
                                    ownerName = list.first().name
                                }

                                leftAdapter.ownerId = ownerId
                                // The flag must be set before onLoad(false), or the guard in
                                // onLoad would skip the request.
                                isLoadLeftComplete = true
                                onLoad(false)
                            }
                        }
                        // This runs in every case, so a null or empty result also replaces the
                        // left list.
                        leftAdapter.setNewData(t?.list)
                        leftAdapter.notifyDataSetChanged()
                    }

                    // On failure, the error view is shown and isLoadLeftComplete keeps its
                    // previous value.
                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        showErrorView(errMsg)
                    }
                })
    }

    /**
     * Returns false to the base class's resume-load hook; loading here starts from onInit through
     * onLeftLoad.
     */
    override fun isOpenResumeLoad(): Boolean {
        return false
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, 0, "确定").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            // Confirming needs a batch. Without one, a toast is shown and the screen stays open;
            // with one, ownerId, ownerName, agentSellId and containerNo are returned under the
            // same keys start uses.
            if (agentSellId.isNullOrEmpty()) {
                ToastUtils.show("请选择批次号")
            } else {
                val intent = Intent()
                intent.putExtra("ownerId", ownerId)
                intent.putExtra("ownerName", ownerName)
                intent.putExtra("agentSellId", agentSellId)
                intent.putExtra("containerNo", containerNo)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        // The super call runs for every item, including after finish() has been called.
        return super.onOptionsItemSelected(item)
    }

}
