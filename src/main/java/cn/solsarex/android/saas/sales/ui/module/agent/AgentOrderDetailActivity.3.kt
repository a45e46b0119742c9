package cn.solsarex.android.saas.sales.ui.module.agent

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.saas.sales.R
import com.rt.printerlibrary.observer.PrinterObserver

/**
 * Shows one agent order, either read-only or in modify mode depending on isModify.
 */
class AgentOrderDetailActivity : ProgressActivity(), PrinterObserver {

    private lateinit var agentOrderDetailPresenter: AgentOrderDetailPresenter

    private var agentId: String? = null
    private var isModify: Boolean = false
    private lateinit var viewToolbar: View
    private lateinit var tvTitle: TextView
    private lateinit var ivMore: ImageView

    override fun onLoad() {
        agentOrderDetailPresenter.getAgentOrderDetail(agentId)
    }

    /**
     * isModify must be set before this runs, because the title and the more button are fixed here
     * and never updated afterwards.
     */
    private fun initToolBarView() {
        // Inflated with no parent, so the layout params on the toolbar layout's root are not
        // applied.
        viewToolbar = LayoutInflater.from(this@AgentOrderDetailActivity).inflate(R.layout.view_toolbar_sales_detail, null)
        tvTitle = viewToolbar.findViewById(R.id.tv_title)
        val ivPrint = viewToolbar.findViewById<View>(R.id.iv_print) as ImageView
        ivMore = viewToolbar.findViewById(R.id.iv_more)
        val vNewFunction = viewToolbar.findViewById<View>(R.id.v_new_function)

        tvTitle.text = if (isModify) "修改代卖到货单" else "代卖到货单详情"
        ivPrint.visibility = View.GONE
        // The "more" menu is only offered when viewing, not when modifying
        ivMore.visibility = if (isModify) View.GONE else View.VISIBLE
        vNewFunction.visibility = View.GONE

        viewToolbar.findViewById<View>(R.id.btn_back).setOnClickListener { finish() }
        ivMore.setOnClickListener { showMoreOperatorPop() }

        setToolbarContainer(viewToolbar, false)
    }

}
