/*
 * A pull-to-refresh list screen for one owner's opening payable adjustments. onInit reads the
 * ownerId extra. The rows are shown by an OwnerInitLogAdapter2 built over the base class's list,
 * and the shared pull-to-refresh layout is used. It is opened with plain startActivity, so unlike
 * the other two screens it returns no result to its caller.
 */
package cn.solsarex.android.saas.sales.ui.module.cargo

import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.OwnerInitLogSection
import cn.solsarex.android.saas.sales.ui.widget.OwnerInitLogAdapter2

@Deprecated("使用InitAmountRecordListActivity代替")
class OwnerInitLogActivity : PullToRefreshActivity<OwnerInitLogAdapter2, OwnerInitLogSection>() {

    private var ownerId: String? = null

    companion object {
        fun start(context: Context, ownerId: String?) {
            val intent = Intent(context, OwnerInitLogActivity::class.java)
            intent.putExtra("ownerId", ownerId)
            context.startActivity(intent)
        }
    }

    override fun onInit(savedInstanceState: Bundle?) {
        ownerId = intent.getStringExtra("ownerId")
    }

    override fun onCreateAdapter(): OwnerInitLogAdapter2 {
        // The adapter shares the base class's list, so rows added to that list are the ones it
        // shows.
        return OwnerInitLogAdapter2(list)
    }

    override fun getContentResId(): Int {
        return R.layout.layout_pull_to_refresh
    }

    override fun getToolbarTitle(): CharSequence {
        return "期初应付调整记录"
    }

    override fun onLoad(isLoadMore: Boolean) {

    }
}
