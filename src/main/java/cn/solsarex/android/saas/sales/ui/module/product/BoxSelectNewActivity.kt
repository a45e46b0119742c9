/*
 * Shows a searchable list of plastic boxes and returns the tapped one to the caller as the BoxId
 * and BoxName extras. Each search text change or IME search action runs onLoad again, which
 * fetches the list for the current keyword and rebuilds plasticBoxList, the list the adapter
 * shares, with a 全部 entry always at position 0.
 */
package cn.solsarex.android.saas.sales.ui.module.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.service.PlasticBoxService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.BoxSelectNewAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import kotlinx.android.synthetic.main.activity_box_select_new.*

class BoxSelectNewActivity : ToolbarActivity() {
    private val plasticBoxList = ArrayList<PlasticBox>();
    // Lazy, so the adapter is built on first use in initView, wrapping the same plasticBoxList
    // that onLoad clears and refills.
    private val plasticBoxAdapter by lazy {
        BoxSelectNewAdapter(plasticBoxList)
    }
    private var boxId: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        super.setContentView(R.layout.activity_box_select_new)
        initView()
    }

    private fun initView() {
        setToolbarTitle("选择胶筐")
        et_search.hint = "搜索胶筐"
        boxId = intent.getStringExtra("boxId")
        rcy_box.layoutManager = LinearLayoutManager(this)
        plasticBoxAdapter.selectId = boxId
        rcy_box.adapter = plasticBoxAdapter
        plasticBoxAdapter.setOnItemClickListener { _, _, position ->
            val item = plasticBoxAdapter.getItem(position)!!
            val intent = Intent()
            // The result keys are BoxId and BoxName, capitalized unlike the boxId extra read at
            // launch.
            intent.putExtra("BoxId", item.metarial_id)
            intent.putExtra("BoxName", item.name)
            setResult(RESULT_OK, intent)
            finish()
        }
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                onLoad()
            }
        })
        // A search action reloads and consumes the event; other actions return false and keep
        // their default handling.
        et_search.setOnEditorActionListener { _, i, _ ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                onLoad()
                return@setOnEditorActionListener true
            }
            false
        }
        onLoad()
    }

    private fun onLoad() {
        val keyword = et_search.text.toString()
        PlasticBoxService.list(0, Int.MAX_VALUE, 0, keyword)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<PlasticBox>>() {
                override fun onSucceed(t: ListData<PlasticBox>?) {
                    // Discards a stale reply: typing "ab" quickly sends requests for "a" and "ab",
                    // and if the "a" reply arrives once the field reads "ab", it is ignored.
                    if (keyword != et_search.text.toString()) return
                    plasticBoxList.clear()
                    plasticBoxList.add(PlasticBox().apply {
                        this.metarial_id = "0"
                        this.name = "全部"
                    })
                    // A null body or list leaves only the 全部 entry.
                    t?.list?.let { plasticBoxList.addAll(it) }
                    plasticBoxAdapter.notifyDataSetChanged()
                }
            })
    }

    companion object {
        fun start(context: Activity?, boxId: String?) {
            val intent = Intent(context, BoxSelectNewActivity::class.java)
            intent.putExtra("boxId", boxId)
            // Nothing is launched when context is null; the caller gets the result under request
            // code 4099.
            context?.startActivityForResult(intent, 4099)
        }
    }
}
