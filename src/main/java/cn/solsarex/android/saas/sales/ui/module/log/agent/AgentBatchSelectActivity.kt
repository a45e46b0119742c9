/*
 * Lists the batches for the owner id it was started with and returns the tapped one to the caller.
 * Every change in the search box reruns onLoad, which queries AccountLogService with the global
 * warehouse, the stored shop id and the current keyword, and drops replies to older keystrokes.
 */
package cn.solsarex.android.saas.sales.ui.module.log.agent

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.accountlog.ContainerNo
import cn.solsarex.android.saas.sales.service.AccountLogService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.AgentBatchSelectAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpEntityUtil

import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_agent_batch_select.*

class AgentBatchSelectActivity : ListActivity<AgentBatchSelectAdapter, ContainerNo>() {

    private var ownerId: String? = null
    // Latest search text, which stays null until the user first types.
    private var keyword: String? = null

    override fun getToolbarTitle() = "选择批次号"

    override fun onCreateAdapter() = AgentBatchSelectAdapter(list)

    override fun onInit(savedInstanceState: Bundle?) {
        ownerId = intent.getStringExtra("object_id")

        et_search.hint = "搜索批次号"
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                keyword = s.toString()
                // Each keystroke sends a new request with isLoadMore false, and earlier requests
                // are not cancelled, which is why onSucceed compares keywords.
                onLoad(false)
            }
        })
    }

    override fun onLoad(isLoadMore: Boolean) {
        val requestKeyword = keyword
        // A page size of Integer.MAX_VALUE asks for all matching batches in a single response.
        AccountLogService.getContainerList(listData.getPageStart(isLoadMore), Integer.MAX_VALUE,
                SpEntityUtil.getGlobalWarehouse()?.warehouse_id,
                ownerId, SpUtils.getString("sp_shop_id"), null, requestKeyword)
                .compose(ResponseTransformer.transform<List<ContainerNo>>())
                .compose(bindUntilDestroy<List<ContainerNo>>())
                .subscribe(object : HttpObserver<List<ContainerNo>>() {
                    override fun onSucceed(list: List<ContainerNo>?) {
                        // Drops replies to older keystrokes: after typing "A" then "AB", a late
                        // reply for "A" has requestKeyword "A" but keyword "AB", so it is ignored
                        // and only the "AB" list is shown.
                        if (requestKeyword != keyword) return
                        // A null list leaves the current items unchanged.
                        list?.run { onLoadSuccess(this) }
                    }

                    override fun showPageView(): IPageView = this@AgentBatchSelectActivity
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val containerNo = adapter.getItem(position) as ContainerNo
        Intent().apply {
            // The caller's onActivityResult reads the choice from the keys AgentSellId and
            // ContainerNo.
            putExtra("AgentSellId", containerNo.agent_sell_id)
            putExtra("ContainerNo", containerNo.container_no)
            setResult(Activity.RESULT_OK, this)
        }
        finish()
    }

    override fun onCreateContentResId() = R.layout.activity_agent_batch_select

    companion object {

        /**
         * The launching activity gets the pick in onActivityResult under request code 4104, and
         * onInit reads ownerId back as object_id.
         */
        fun start(context: Activity, ownerId: String?) {
            val intent = Intent(context, AgentBatchSelectActivity::class.java)
            intent.putExtra("object_id", ownerId)
            context.startActivityForResult(intent, 4104)
        }
    }
}
