/*
 * Shows one agent's details, loaded by the client id taken from the launching intent, and is the
 * entry point to that agent's initial-record screens and edit screen. loadDetail fetches the
 * detail, keeps it in mDetail and fills the views, and it runs again whenever an edit or an
 * initial-record change comes back with RESULT_OK. The edit menu does nothing until a first load
 * has set mDetail. Every accepted change sets RESULT_OK on this screen, so that the caller also
 * learns the data changed.
 */
package cn.solsarex.android.saas.sales.ui.module.agent

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentDetail
import cn.solsarex.android.saas.sales.service.AgentService
import cn.solsarex.android.saas.sales.util.HttpObserver

import java.io.Serializable

class AgentDetailActivity : ToolbarActivity() {
    /**
     * Read once in onCreate from the "client_id" extra and forwarded unchanged to each screen
     * opened from here and to the detail request.
     */
    private var mClientId: String? = null
    /**
     * Null until the first successful load, and it is replaced on every reload.
     */
    private var mDetail: AgentDetail? = null
    /**
     * The two request codes let onActivityResult tell an edit result apart from a
     * set-initial-record result.
     */
    private val REQUEST_CODE_EDIT_AGENT = 101
    private val REQUEST_CODE_SET_INIT = 102

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent_detail)
        mClientId = intent.getStringExtra("client_id")
        // Opens the record list without waiting for a result, so returning from it does not
        // reload.
        findViewById<TextView>(R.id.tv_init_record).setOnClickListener({
            this.startActivity(Intent(this, AgentInitRecordActivity::class.java).apply {
                putExtra("client_id", mClientId)
            })
        })
        findViewById<LinearLayout>(R.id.ll_init).setOnClickListener({
            // Opened for a result so that saving an initial record triggers a reload here.
            this.startActivityForResult(Intent(this, SetInitRecordActivity::class.java).apply {
                putExtra("client_id", mClientId)
            }, REQUEST_CODE_SET_INIT)
        })
        loadDetail()
    }

    private fun loadDetail() {
        AgentService.getAgentDetail(mClientId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<AgentDetail>() {
                    override fun onSucceed(t: AgentDetail?) {
                        // A null detail leaves the views and mDetail as they were.
                        if (t != null) {
                            mDetail = t
                            setToolbarTitle(t.name)
                            findViewById<TextView>(R.id.et_no).setText(t.client_no)
                            findViewById<TextView>(R.id.et_phone).setText(t.phone)
                            findViewById<TextView>(R.id.tv_category).text = t.client_type_name
                            // Amounts are joined after a yuan sign as given, so an init_amount of
                            // 100 shows as "¥100".
                            findViewById<TextView>(R.id.tv_init_amount).text = "¥" + t.init_amount
                            findViewById<TextView>(R.id.tv_amount_receivable).text = "¥" + t.amount_receivable
                        }
                    }
                })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "更多详情").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            // Before the first load finishes, mDetail is null and tapping the item does nothing.
            mDetail?.let {
                startActivityForResult(Intent(this, AddAgentActivity::class.java).apply {
                    putExtra("detail", it as Serializable)
                    putExtra("type", 1)
                }, REQUEST_CODE_EDIT_AGENT)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed result from either screen is ignored.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == REQUEST_CODE_EDIT_AGENT) {
            // "type" is read as a String extra, so only the strings "1" and "2" match; any other
            // value, or no value, falls through with no effect.
            var type = data?.getStringExtra("type")
            if (type == "1") {
                // Reports a change to the caller but keeps this screen open and refreshes it.
                setResult(Activity.RESULT_OK)
                loadDetail()
            } else if (type == "2") {
                //结束页面
                setResult(Activity.RESULT_OK)
                // Type "2" reports a change and closes this screen instead of reloading it.
                finish()
            }
        } else if (requestCode == REQUEST_CODE_SET_INIT) {
            // Any RESULT_OK from the set-initial-record screen refreshes the detail.
            setResult(Activity.RESULT_OK)
            loadDetail()
        }
    }
}
