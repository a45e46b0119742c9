package cn.solsarex.android.saas.sales.ui.module.purchase

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.saas.sales.R

class PurchaseOrderDetailActivity : ProgressActivity() {

    private lateinit var viewToolbar: View
    internal lateinit var purchaseOrderDetailPresenter: PurchaseOrderDetailPresenter
    lateinit var tvTitle: TextView
    lateinit var ivMore: ImageView
    lateinit var vNewFunction: View
    private var isModify: Boolean = false
    internal var purchaseId: String? = null

    override fun onLoad() {
        // purchaseId is passed as is and may still be null.
        purchaseOrderDetailPresenter.getPurchaseOrderDetail(purchaseId)
    }


    /**
     * 初始化toolbar
     */
    private fun initToolBarView() {
        // Inflated without a parent; setToolbarContainer below attaches it.
        viewToolbar = LayoutInflater.from(this).inflate(R.layout.view_toolbar_sales_detail, null)
        tvTitle = viewToolbar.findViewById(cn.solsarex.android.R.id.tv_title)
        val ivPrint = viewToolbar.findViewById<View>(R.id.iv_print) as ImageView
        ivMore = viewToolbar.findViewById(R.id.iv_more)
        vNewFunction = viewToolbar.findViewById<View>(R.id.v_new_function)

        // Modify mode changes the title and hides the more button and vNewFunction, so isModify
        // must be set before this method runs.
        tvTitle.text = if (isModify) "修改采购单" else "采购明细"
        ivPrint.visibility = View.GONE
        // ivMore and vNewFunction show only outside modify mode; the print icon is always hidden.
        ivMore.visibility = if (isModify) View.GONE else View.VISIBLE
        vNewFunction.visibility = if (!isModify) View.VISIBLE else View.GONE

        viewToolbar.findViewById<View>(R.id.iv_back).setOnClickListener { finish() }

        ivMore.setOnClickListener { showShareExtensionPop() }
        vNewFunction.setOnClickListener { }

        setToolbarContainer(viewToolbar, false)

    }
}
