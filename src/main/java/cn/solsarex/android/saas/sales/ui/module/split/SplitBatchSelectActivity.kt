/*
 * Shows a list of SplitBatch entries handed over by the caller and returns the tapped one as the
 * result. The list travels in the "list" extra and is passed to onLoadSuccess in onInit. The
 * tapped row is returned under "batch".
 */
package cn.solsarex.android.saas.sales.ui.module.split

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SplitBatch
import cn.solsarex.android.saas.sales.ui.widget.SplitBatchAdapter

import com.chad.library.adapter.base.BaseQuickAdapter

class SplitBatchSelectActivity : ListActivity<SplitBatchAdapter, SplitBatch>() {

    companion object {

        fun start(activity: Activity, list: ArrayList<SplitBatch>?) {
            val intent = Intent(activity, SplitBatchSelectActivity::class.java)
            intent.putExtra("list", list)
            // Opens for result with request code 4439, and the list passed in may be null.
            activity.startActivityForResult(intent, 4439)
        }
    }

    /**
     * Nothing is fetched here. The rows come only from the intent extra.
     */
    override fun onLoad(isLoadMore: Boolean) {

    }

    override fun onCreateAdapter(): SplitBatchAdapter {
        return SplitBatchAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("批次选择")

        @Suppress("UNCHECKED_CAST")
        val list = intent.getSerializableExtra("list") as ArrayList<SplitBatch>?
        onLoadSuccess(list)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val intent = Intent()
        intent.putExtra("batch", list[position])
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onCreateContentResId(): Int {
        return R.layout.layout_recycler_view
    }
}
