/*
 * Takes a collection amount and pushes it through the terminal, then hands the result on to be
 * posted. The collect button stays disabled until PosService.checkPermission succeeds. A tap
 * validates the amount, converts it to cents and calls TerminalUtils.purchase. On success, the
 * terminal's bundle is flattened into a string map, cached, and passed to PosUtils.resumePos. On
 * failure, the terminal's message is shown in a dialog.
 */
package cn.solsarex.android.saas.sales.ui.module.pos

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.service.PosService
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.PosUtils
import cn.solsarex.android.saas.sales.util.TerminalUtils

import com.afollestad.materialdialogs.MaterialDialog

/**
 * Quick collection (快捷收款) on a payment terminal: once the shop's POS permission came back, the
 * amount is taken through the terminal (TerminalUtils); a failure shows the terminal's
 * DESCRIPTION, a success is kept under "sp_pos_params" and sent with PosService.pos (PosUtils),
 * which clears it once sent. The menu opens the collection history (PosListActivity).
 */
open class PosHomeActivity : ToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pos_home)
        setToolbarTitle("快捷收款")
        val tvState = findViewById<TextView>(R.id.tv_state)
        val btnCollect = findViewById<Button>(R.id.btn_collect)
        // The button starts disabled. If the permission check fails, it stays disabled for the
        // life of the screen.
        btnCollect.isEnabled = false
        PosService.checkPermission()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        btnCollect.isEnabled = true
                    }
                })
        btnCollect.setOnClickListener {
            // Empty or non-numeric input gives null, and zero or negative amounts are refused on
            // the next line.
            val amount = findViewById<EditText>(R.id.et_amount).text.toString().toDoubleOrNull()
            if (amount == null || amount <= 0) {
                tvState.text = "请输入收款金额"
                return@setOnClickListener
            }
            // The amount is sent in cents, rounded half up: 12.345 becomes 1234.5 and then 1235,
            // and 0.1 becomes 10 despite the floating-point error.
            TerminalUtils.purchase(this, Math.round(amount * 100), TerminalUtils.Type.Null, object : TerminalUtils.OnResultListener {
                override fun onSucceed(data: Bundle?) {
                    val params = HashMap<String, String>()
                    // Each key is lowercased and each value stored as its toString(), with null
                    // values skipped. For example, "AMOUNT" becomes "amount".
                    data?.keySet()?.forEach { key -> data.get(key)?.let { params[key.lowercase()] = it.toString() } }
                    // The map is saved before PosUtils.resumePos runs, so the record stays in
                    // storage until PosUtils has sent it.
                    SpUtils.put("sp_pos_params", params)
                    PosUtils.resumePos(this@PosHomeActivity, this@PosHomeActivity, object : PosUtils.OnPosListener {
                        override fun onPosSuccess() {
                            // The status line changes only when resumePos reports success; nothing
                            // updates it if posting fails.
                            tvState.text = "收款成功"
                        }
                    })
                }

                override fun onFailed(data: Bundle?) {
                    MaterialDialog.Builder(this@PosHomeActivity)
                            .title("提醒")
                            .content(data?.getString("DESCRIPTION") ?: "")
                            .positiveText("确定")
                            .show()
                }
            })
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val item = menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "收款流水")
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The history screen is opened in addition to, not instead of, the base class handling,
        // whose result is returned.
        if (item.itemId == MENU_ITEM_DEFAULT_ID) startActivity(Intent(this, PosListActivity::class.java))
        return super.onOptionsItemSelected(item)
    }
}
