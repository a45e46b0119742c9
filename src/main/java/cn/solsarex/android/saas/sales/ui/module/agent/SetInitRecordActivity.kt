/*
 * Collects an opening receivable amount, a business date and a note for an owner. On the "完成" menu
 * action it either saves them to the server or hands them back to the caller. After validation,
 * type 0 sends them through AgentService.adjustAgentInit with the client_id extra and finishes
 * with a bare RESULT_OK once the request succeeds. Any other type skips the network and returns
 * the three strings as the extras amount, tdate and remark. The date is chosen through
 * DatePickerDialogUtils and kept only as the text of tv_tdate, which save reads back.
 */
package cn.solsarex.android.saas.sales.ui.module.agent

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.service.AgentService
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.HttpObserver

/**
 * 货主期初
 */
class SetInitRecordActivity : ToolbarActivity() {

    private var mClientId: String? = null
    /** 0: 编辑 1: 选择  */
    private var mType: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_init_record)

        // client_id matters only on the type 0 path; when absent it stays null and is passed to
        // adjustAgentInit as null.
        mClientId = intent.getStringExtra("client_id")
        mType = intent.getIntExtra("type", 0)

        val emojiFilter = EmojiInputFilter()
        val etNote = findViewById<EditText>(R.id.et_note)
        // Assigning this one-element array replaces any filters the layout set on the note field.
        etNote.filters = arrayOf<InputFilter>(emojiFilter)

        findViewById<LinearLayout>(R.id.ll_tdate).setOnClickListener {
            val listener = object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    findViewById<TextView>(R.id.tv_tdate).text = date
                }
            }

            val tvTdate = findViewById<TextView>(R.id.tv_tdate)
            // The current text of tv_tdate is given to the picker as its starting value, and on
            // selection the listener writes the new date back into the same view.
            DatePickerDialogUtils.show(fragmentManager, listener, tvTdate.text.toString())
        }
    }

    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "完成")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            save()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun save() {
        val strAmount = (findViewById<View>(R.id.et_amount) as EditText).text.toString()
        val strDate = (findViewById<View>(R.id.tv_tdate) as TextView).text.toString()
        val strNote = (findViewById<View>(R.id.et_note) as EditText).text.toString()

        // Only emptiness is checked; the amount string is sent or returned without being parsed.
        if (strAmount.isEmpty()) {
            ToastUtils.show("请输入期初应收")
            return
        }
        if (strDate.isEmpty()) {
            ToastUtils.show("请选择业务日期")
            return
        }

        if (mType == 0) {
            AgentService.adjustAgentInit(mClientId, strAmount, strDate, strNote)
                    .compose(ResponseTransformer.transform<Any>())
                    .compose<Any>(bindUntilDestroy<Any>())
                    .subscribe(object : HttpObserver<Any>() {
                        override fun onSucceed(t: Any?) {
                            ToastUtils.show("保存成功")
                            // finish runs only inside onSucceed, so a failed request leaves the
                            // form open with its input intact.
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    })
        } else {
            // Any type other than 0 lands here and returns the raw strings without contacting the
            // server.
            val intent = Intent()
            intent.putExtra("amount", strAmount)
            intent.putExtra("tdate", strDate)
            intent.putExtra("remark", strNote)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

    }
}
