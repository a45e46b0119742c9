/*
 * Creates or edits a store notice. A null or empty noticeId means create mode: the title is 新增公告,
 * the button reads 发布 and nothing is loaded. Otherwise the title is 编辑公告, the button reads 保存 and
 * onLoad fills the editor with the existing content. Pressing the button checks for empty text,
 * then save sends the content with noticeId. On success it posts StoreNoticeChangeEvent on the
 * default EventBus and finishes.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreNoticeEntity
import cn.solsarex.android.saas.sales.entity.event.StoreNoticeChangeEvent
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.LengthInputFilter
import org.greenrobot.eventbus.EventBus

class StoreNoticeDetailActivity : ToolbarActivity() {
    var noticeId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The id is read before super.onCreate, so onCreateToolbarTitle already sees it whenever
        // the base class asks for the title.
        noticeId = intent.getStringExtra("noticeId")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_notice_detail)
        initView()
        if (!noticeId.isNullOrEmpty()) {
            onLoad()
        }
    }

    override fun onCreateToolbarTitle(): CharSequence {
        // An empty string counts as new as well, which is what star passes by default.
        return if (noticeId.isNullOrEmpty()) "新增公告" else "编辑公告"
    }

    fun initView() {
        toolbar.setNavigationIcon(R.mipmap.ic_back_black)

        // Assigning the filters array replaces any filters set in the layout. Text is capped at
        // maxForIntroduce characters, which is 100 here.
        findViewById<EditText>(R.id.et_content_storeNoticeDetailActivity).filters = arrayOf(EmojiInputFilter(), LengthInputFilter(maxForIntroduce))
        findViewById<EditText>(R.id.et_content_storeNoticeDetailActivity).addTextChangedListener(object : SimpleTextWatcher(){
            override fun onTextChange(s: CharSequence?) {
                // The counter updates only on text changes; for example, 37 characters shows
                // "37/100".
                findViewById<TextView>(R.id.tv_counter_storeNoticeDetailActivity).setText("${s?.length}/$maxForIntroduce")
            }
        })

        if (noticeId.isNullOrEmpty()) {
            findViewById<RoundTextView>(R.id.tv_confirm_storeNoticeManageActivity).text = "发布"
        } else {
            findViewById<RoundTextView>(R.id.tv_confirm_storeNoticeManageActivity).text = "保存"
        }

        findViewById<RoundTextView>(R.id.tv_confirm_storeNoticeManageActivity).setOnClickListener {
            val content = findViewById<EditText>(R.id.et_content_storeNoticeDetailActivity).text.toString()
            // Only an empty field is rejected. Whitespace-only content still goes to save.
            if (content.isEmpty()) {
                ToastUtils.show("请输入公告内容")
                return@setOnClickListener
            }
            save()
        }
    }

    fun onLoad() {
        StoreService.getNoticeDetail(noticeId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<StoreNoticeEntity>() {
                    override fun onSucceed(t: StoreNoticeEntity?) {
                        // A null notice sets null text, which leaves the editor empty.
                        findViewById<EditText>(R.id.et_content_storeNoticeDetailActivity).setText(t?.content)
                    }

                    override fun showProgressDialog(): Context {
                        return this@StoreNoticeDetailActivity
                    }
                })
    }

    fun save() {
        StoreService.saveNotice(findViewById<EditText>(R.id.et_content_storeNoticeDetailActivity).text.toString(), noticeId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun onSucceed(t: Any?) {
                        // The event is posted before finish, so subscribers can refresh the notice
                        // list. Unlike onLoad, this observer supplies no showProgressDialog
                        // context.
                        EventBus.getDefault().post(StoreNoticeChangeEvent())
                        finish()
                    }
                })
    }

    companion object {
        /**
         * Leaving out noticeId opens create mode. The screen is started for result with request
         * code 4610.
         */
        fun star(context: Activity, noticeId:String? = "") {
            val intent = Intent(context, StoreNoticeDetailActivity::class.java)
            intent.putExtra("noticeId", noticeId)
            context.startActivityForResult(intent, 4610)
        }
    }

    /**
     * Property initializers run at construction, before onCreate, so the filter and counter in
     * initView already see 100.
     */
    var maxForIntroduce = 100
}
