/*
 * Hosts StoreHomeFragment in fl_container under a transparent status bar with dark text. The
 * fragment is added only on a fresh start, because after recreation the fragment manager restores
 * the earlier one itself.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.util.StatusBarUtils
import cn.solsarex.android.saas.sales.R

class StoreHomeActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, StoreHomeActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.transparent))
        StatusBarUtils.setStatusBarTextColor(this, true)
        setContentView(R.layout.activity_store_home)

        // Adding the fragment again on restore would stack a second StoreHomeFragment in the
        // container.
        if (savedInstanceState == null) {
            initFragment()
        }
    }

    private fun initFragment() {
        val fragment = StoreHomeFragment()
        // Attaches an empty argument bundle, with nothing put into it.
        fragment.arguments = Bundle()

        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        ft.add(R.id.fl_container, fragment as Fragment)
        ft.commit()
    }
}
