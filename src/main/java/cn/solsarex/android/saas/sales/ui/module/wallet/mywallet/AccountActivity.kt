/*
 * Hosts an AccountFragment in fl_container of the activity_account layout, handing it a "type"
 * argument of 1 through its arguments bundle.
 */
package cn.solsarex.android.saas.sales.ui.module.wallet.mywallet

import android.os.Bundle

import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.saas.sales.R

/**
 * 我的账户
 */
class AccountActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account)
        initFragment()
    }

    /**
     * The bundle is attached before the transaction, so the fragment can read "type" from its
     * arguments as soon as it is created.
     */
    private fun initFragment() {
        val fragment = AccountFragment()
        val bundle = Bundle()
        bundle.putInt("type", 1)
        fragment.arguments = bundle
        supportFragmentManager.beginTransaction().apply {
            add(R.id.fl_container, fragment)
            commit()
        }
    }
}
