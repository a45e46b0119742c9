/*
 * Lists Account entries in a DepositAdapter under a custom toolbar, not the standard one. The
 * toolbar_deposit_select view is inflated and handed to setToolbarContainer, and its back arrow
 * closes the activity. Tapping a row looks up that row's Account in the activity's adapter and
 * passes it to showDialog.
 */
package cn.solsarex.android.saas.sales.ui.module.wallet.mywallet

import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.wallet.Account
import cn.solsarex.android.saas.sales.ui.widget.wallet.DepositAdapter

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 保证金钱包选择列表
 */
class DepositSelectActivity : ListActivity<DepositAdapter,Account>() {

    override fun onCreateAdapter(): DepositAdapter {
        return DepositAdapter(list)
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_deposit_select
    }

    /**
     * The toolbar is built during the base class's init hook, so the custom toolbar is in place
     * alongside the list setup.
     */
    override fun onInit(savedInstanceState: Bundle?) {
        initToolbar()
    }

    private fun initToolbar() {
        // Inflated without a parent, so the root's layout params only take effect once
        // setToolbarContainer attaches it.
        val toolbar = layoutInflater.inflate(R.layout.toolbar_deposit_select,null)
        val ivBack = toolbar.findViewById<View>(R.id.iv_back)
        ivBack.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                finish()
            }
        })
        val tvCreate = toolbar.findViewById<View>(R.id.tv_create)
        tvCreate.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
            }
        })
        setToolbarContainer(toolbar)
    }

    override fun onLoad(isLoadMore: Boolean) {
    }
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Looks the row up in the activity's own adapter by position, not through the adapter
        // parameter.
        val account = this.adapter.getItem(position)
        showDialog(account)
    }

    private fun showDialog(account:Account){
    }

}
