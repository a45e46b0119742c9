/*
 * Lists recharge records filtered by a RechargeRecordFilterParams held by the screen. The list
 * loads on create. It loads again whenever the filter screen returns new params under
 * intent_object_data; that screen is opened from the search menu item with request code 1. Each
 * load replaces the adapter's data entirely.
 */
package cn.solsarex.android.saas.sales.ui.module.voucher_center

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.RechargeRecordFilterParams
import cn.solsarex.android.saas.sales.ext.observe
import cn.solsarex.android.saas.sales.service.SignService

class RechargeRecordActivity : ToolbarActivity() {
    private val adapter by lazy { RechargeRecordAdapter() }
    /**
     * Starts with default values and is replaced, not merged, by whatever the filter screen
     * returns.
     */
    private var rechargeRecordFilterParams = RechargeRecordFilterParams()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge_record)
        setToolbarTitle("充值记录")

        findViewById<RecyclerView>(R.id.rv_data).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_data).adapter = adapter

        getData()

    }

    private fun getData() {
        // The five filter fields are passed as they stand, so fields left unset reach the service
        // unchanged.
        SignService.getBuyServiceList(rechargeRecordFilterParams.pay_type, rechargeRecordFilterParams.pay_state, rechargeRecordFilterParams.startDate, rechargeRecordFilterParams.endDate, rechargeRecordFilterParams.user_id)
                .observe(this, onSucceed = {
                    adapter.data.clear()
                    if (it?.list != null) {
                        adapter.addData(it.list!!)
                    }
                    adapter.notifyDataSetChanged()
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed result changes nothing for either request code.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            1 -> {
                if (data == null) return
                val obj = data.getSerializableExtra("intent_object_data")
                if (obj == null) return
                // An extra that is not a RechargeRecordFilterParams is ignored, and the current
                // filter is kept.
                when (obj) {
                    is RechargeRecordFilterParams -> {
                        rechargeRecordFilterParams = obj
                        getData()
                    }
                }
            }
            // A successful result for request code 0 closes this screen as well.
            0 -> finish()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // SHOW_AS_ACTION_ALWAYS keeps the search icon in the toolbar instead of the overflow menu.
        menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "搜索").setIcon(R.mipmap.ic_search_flag2).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            val intent = Intent(this, RechargeRecordFilterActivity::class.java)
            // The current params are sent under the same key that onActivityResult reads back.
            intent.putExtra("intent_object_data", rechargeRecordFilterParams)
            startActivityForResult(intent, 1)
        }
        // super is returned even when the search item has been handled here.
        return super.onOptionsItemSelected(item)
    }

}
