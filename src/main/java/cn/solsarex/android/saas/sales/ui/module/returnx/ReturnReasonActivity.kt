/*
 * Lets the user pick one return reason from a list loaded from the server, add a description, and
 * hand the combined reason back to the caller. selectedId is the shared state. The incoming reason
 * seeds it, row taps toggle it, the adapter draws the tick by comparing each row against it, and
 * the confirm button turns it back into a reason object. The list loads asynchronously after the
 * listeners are set. A confirm tap before the list arrives finds no match and falls back to a
 * reason with id "0".
 */
package cn.solsarex.android.saas.sales.ui.module.returnx

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ReturnReason
import cn.solsarex.android.saas.sales.service.SalesReturnOrderService
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Picks a return reason: one preset reason (or none, a custom reason with id "0") plus a free
 * description. The result goes back under Constant.INTENT_REASON with request code 4112.
 */
class ReturnReasonActivity : ToolbarActivity() {

    private val reasons = ArrayList<ReturnReason>()
    /**
     * "0" stands for no preset reason picked. It is also used when the incoming reason carries an
     * empty id.
     */
    private var selectedId: String = "0"

    private val adapter = object : BaseQuickAdapter<ReturnReason, BaseViewHolder>(R.layout.item_return_reason, reasons) {
        override fun convert(holder: BaseViewHolder, item: ReturnReason) {
            holder.setText(R.id.tv_content, item.content)
            // Only rows whose id equals selectedId show the tick, so with "0" nothing is ticked
            // unless a loaded reason itself has id "0".
            holder.setVisible(R.id.iv_select, item.reasonId == selectedId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_return_reason)
        setToolbarTitle("退货原因")
        val etDesc = findViewById<EditText>(R.id.et_desc)
        (intent.getSerializableExtra(Constant.INTENT_REASON) as? ReturnReason)?.let {
            // An empty id is mapped to "0" so the toggle and the confirm lookup treat it as a
            // custom reason.
            selectedId = it.reasonId.ifEmpty { "0" }
            etDesc.setText(it.desc)
        }
        val rvReason = findViewById<RecyclerView>(R.id.rv_reason)
        rvReason.layoutManager = LinearLayoutManager(this)
        rvReason.adapter = adapter
        // A second tap on the picked reason clears it back to a custom one.
        adapter.setOnItemClickListener { _, _, position ->
            val id = reasons[position].reasonId
            // With "5" selected, tapping row "5" gives "0" and tapping row "7" gives "7". The
            // whole list is redrawn because the old tick and the new tick can be on any rows.
            selectedId = if (id == selectedId) "0" else id
            adapter.notifyDataSetChanged()
        }
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            // When no loaded reason matches, because the reason is custom or the list has not
            // arrived yet, a fresh ReturnReason("0") is used instead.
            val reason = reasons.firstOrNull { it.reasonId == selectedId } ?: ReturnReason("0")
            // A new object is built so the typed description is never written into the shared list
            // entry. content is copied separately because it is not passed to the constructor
            // here.
            val result = ReturnReason(reason.reasonId, etDesc.text.toString())
            result.content = reason.content
            setResult(Activity.RESULT_OK, Intent().putExtra(Constant.INTENT_REASON, result))
            finish()
        }
        SalesReturnOrderService.getReturnReasonList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ArrayList<ReturnReason>>() {
                    override fun showProgressDialog(): Context? {
                        return this@ReturnReasonActivity
                    }

                    override fun onSucceed(t: ArrayList<ReturnReason>?) {
                        // The list is cleared first so a reload replaces the rows instead of
                        // appending to them. A null result leaves the list empty.
                        reasons.clear()
                        t?.let { reasons.addAll(it) }
                        adapter.notifyDataSetChanged()
                    }
                })
    }

    companion object {
        fun start(context: Activity, returnReason: ReturnReason?) {
            val intent = Intent(context, ReturnReasonActivity::class.java)
            // A null reason may be put here. The screen then opens with selectedId "0" and an
            // empty description, because the safe cast yields null.
            intent.putExtra(Constant.INTENT_REASON, returnReason)
            context.startActivityForResult(intent, 4112)
        }
    }
}
