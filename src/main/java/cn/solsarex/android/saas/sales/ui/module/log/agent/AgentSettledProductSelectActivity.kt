/*
 * Lets the user tick several products from a paged, searchable list scoped to an agent sale id,
 * then hands the ticked ones back to the caller. The start method passes the id as an extra and
 * launches the screen for a result. Each edit in the search box stores the keyword and reloads
 * from the first page. Tapping a row flips that product's isChecked flag, so the selection lives
 * in the adapter's own data. Confirm gathers the checked products in list order and returns their
 * ids and names as two comma-joined strings.
 */
package cn.solsarex.android.saas.sales.ui.module.log.agent

import android.app.Activity
import android.os.Bundle
import android.content.Intent
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.log.AgentSettledProductEntity
import cn.solsarex.android.saas.sales.service.LogService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.AgentSettledProductSelectAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_agent_settled_product_select.*

class AgentSettledProductSelectActivity : PullToRefreshActivity<AgentSettledProductSelectAdapter, AgentSettledProductEntity>(){

    // Stays null until the first text change and is sent to the query as is; clearing the box
    // sends an empty string, not null.
    private var keyWord: String? = null

    companion object{
        /**
         * The caller must match request code 4162 in onActivityResult; agentSellId may be null and
         * is read back from the extra in onLoad.
         */
        fun start(context: Activity, agentSellId: String?) {
            val intent = Intent(context, AgentSettledProductSelectActivity::class.java)
            intent.putExtra("AGENT_SELL_ID", agentSellId)
            context.startActivityForResult(intent, 4162)
        }
    }

    override fun getToolbarTitle(): CharSequence {
        return "选择商品"
    }

    override fun onCreateAdapter(): AgentSettledProductSelectAdapter {
        return AgentSettledProductSelectAdapter(list)
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_agent_settled_product_select
    }

    override fun onInit(savedInstanceState: Bundle?) {
        et_search.hint = "请输入商品名称/编码"
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                keyWord = s.toString()
                // Passes false, so every keystroke restarts the list from the first page instead
                // of appending.
                onLoad(false)
            }
        })

        tv_confirm.setOnClickListener {
            // 返回选中商品的编号和名称，逗号分隔
            val intent = Intent()
            // Ids and names share one separator rule, so they stay aligned by position. For
            // example, checked products with ids 11 and 12 and names A and B give "11,12" and
            // "A,B". With nothing checked, both strings are empty and RESULT_OK is still set.
            val idBuilder = StringBuilder()
            val nameBuilder = StringBuilder()
            for (i in 0 until getCheckList().size) {
                val entity = getCheckList()[i]
                idBuilder.append(entity.product_id)
                nameBuilder.append(entity.define_name)
                if (i != getCheckList().size - 1) {
                    idBuilder.append(",")
                    nameBuilder.append(",")
                }
            }
            intent.putExtra("checkProductId", idBuilder.toString())
            intent.putExtra("checkProductName", nameBuilder.toString())
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onLoad(isLoadMore: Boolean) {
        // The start offset is computed before the request and stamped onto the response with
        // setStart; each page asks for 15 items.
        val pageStart = listData.getPageStart(isLoadMore)
        LogService.getChooseProductList(pageStart, 15, intent.getStringExtra("AGENT_SELL_ID"), keyWord)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<AgentSettledProductEntity>>() {
                    override fun onSucceed(t: ListData<AgentSettledProductEntity>?) {
                        // A null response is ignored, so the list already shown stays unchanged.
                        if (t != null) {
                            t.setStart(pageStart)
                            onLoadSuccess(t)
                        }
                    }

                    override fun showPageView(): IPageView? {
                        return pageView
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)

        val entity = adapter.getItem(position) as AgentSettledProductEntity
        // Only the flag and that one row change; getCheckList later reads these flags back from
        // adapter.data.
        entity.isChecked = !entity.isChecked
        adapter.notifyItemChanged(position)
    }

    /** 获取被选中的数据 */
    private fun getCheckList(): List<AgentSettledProductEntity> {
        // Builds a new list on each call, keeping the adapter's order of the checked items.
        val checkedList = ArrayList<AgentSettledProductEntity>()
        for (entity in (adapter as AgentSettledProductSelectAdapter).data) {
            if (entity.isChecked) {
                checkedList.add(entity)
            }
        }
        return checkedList
    }

    override fun isOpenResumeLoad(): Boolean {
        return false
    }

}
