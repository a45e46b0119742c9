/*
 * Reuses the account list screen, started with no shop id or credit flag, to put an entry made
 * from "-1" and "全部" at the top and return the picked account.
 */
package cn.solsarex.android.saas.sales.ui.module.common

import android.app.Activity
import android.content.Intent
import android.view.View

import cn.solsarex.android.saas.sales.entity.Account

import com.chad.library.adapter.base.BaseQuickAdapter

class AccountListTotalActivity : AccountListActivity() {

    /**
     * Unlike the parent, this does not write the choice to the global account preference before
     * returning.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val intent = Intent()
        intent.putExtra("account", list[position])
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Only a non-null list is passed on; the extra entry goes in at index 0, ahead of the server's
     * accounts.
     */
    override fun updateView(t: ArrayList<Account>?) {
        if (t != null) {
            t.add(0, Account("-1", "全部"))
            onLoadSuccess(t)
        }
    }

    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, AccountListTotalActivity::class.java)
            activity.startActivityForResult(intent, 4115)
        }
    }


}
