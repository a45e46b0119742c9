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
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.service.PosService
import cn.solsarex.android.saas.sales.util.HttpObserver

/**
 * Quick collection (快捷收款) on a payment terminal. The terminal's card/scan service is a
 * device that is not rebuilt here: this screen checks the shop's POS permission, takes the
 * amount and reports that no terminal answered, so nothing is charged or recorded. The menu
 * opens the collection history (PosListActivity).
 */
open class PosHomeActivity : ToolbarActivity() {

    /** Name of the terminal this screen drives. */
    protected open val terminalName = "富友收款终端"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pos_home)
        setToolbarTitle("快捷收款")
        val tvState = findViewById<TextView>(R.id.tv_state)
        val btnCollect = findViewById<Button>(R.id.btn_collect)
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
            val amount = findViewById<EditText>(R.id.et_amount).text.toString().toDoubleOrNull()
            tvState.text = if (amount == null || amount <= 0) "请输入收款金额" else "未连接$terminalName，未收款"
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val item = menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "收款流水")
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) startActivity(Intent(this, PosListActivity::class.java))
        return super.onOptionsItemSelected(item)
    }
}
