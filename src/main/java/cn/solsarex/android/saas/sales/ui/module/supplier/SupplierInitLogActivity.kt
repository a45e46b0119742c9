/*
 * Shows SupplierInitLog rows in a pull-to-refresh list through SupplierInitLogAdapter, under a
 * fixed toolbar title and the shared pull-to-refresh layout. Callers open it with start(), which
 * passes a supplier id that onInit stores in supplierId.
 */
package cn.solsarex.android.saas.sales.ui.module.supplier

import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SupplierInitLog
import cn.solsarex.android.saas.sales.ui.widget.SupplierInitLogAdapter

@Deprecated("使用InitAmountRecordListActivity代替")
class SupplierInitLogActivity : PullToRefreshActivity<SupplierInitLogAdapter, SupplierInitLog>() {
    private var supplierId: String? = null

    override fun onInit(savedInstanceState: Bundle?) {
        // getStringExtra returns null when the extra is missing, and start() may itself pass null,
        // so supplierId stays nullable.
        supplierId = intent.getStringExtra("supplierId")
    }

    override fun onCreateAdapter(): SupplierInitLogAdapter = SupplierInitLogAdapter(list)
    override fun getToolbarTitle(): CharSequence = "初始应付调整记录"
    override fun getContentResId(): Int = R.layout.layout_pull_to_refresh

    override fun onLoad(isLoadMore: Boolean) {
    }

    companion object {
        /**
         * Uses plain startActivity, so this screen returns no result to the caller.
         */
        fun start(context: Context, supplierId: String?) {
            val intent = Intent(context, SupplierInitLogActivity::class.java)
            intent.putExtra("supplierId", supplierId)
            context.startActivity(intent)
        }
    }
}
