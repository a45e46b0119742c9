/*
 * Offers a fixed set of document states to pick from and returns the picked one to the caller.
 * onLoad builds four entries every time, whatever the paging flag. The first entry has an empty id
 * and serves as the no-filter choice. A tap returns the chosen DocState under the "docState" extra
 * with RESULT_OK and then closes the screen.
 */
package cn.solsarex.android.saas.sales.ui.module.finance.detail

import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.DocState
import cn.solsarex.android.saas.sales.ui.widget.DocStateAdapter

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 单据状态列表
 */
class DocStateListActivity : PullToRefreshActivity<DocStateAdapter, DocState>() {

    override fun getContentResId(): Int = R.layout.layout_pull_to_refresh

    override fun onCreateAdapter(): DocStateAdapter = DocStateAdapter(list)

    override fun onInit(savedInstanceState: Bundle?) {

        setToolbarTitle("选择单据状态")
    }

    override fun onLoad(isLoadMore: Boolean) {

        val list = ArrayList<DocState>()

        list.add(DocState("", "全部"))
        list.add(DocState("1", "未到期"))
        list.add(DocState("2", "已到期"))
        list.add(DocState("3", "已逾期"))

        onLoadSuccess(list)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)

        // The position indexes the base class's list, which onLoadSuccess filled with the four
        // entries above.
        val docState = list[position]
        val intent = Intent()
        intent.putExtra("docState", docState)
        setResult(RESULT_OK, intent)

        finish()
    }
}
