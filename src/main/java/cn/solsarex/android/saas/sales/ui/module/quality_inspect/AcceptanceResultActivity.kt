/*
 * Shows a single-choice list and returns the tapped option to the caller. The list is either the
 * child options of a quality description, passed in as childList, or three fixed acceptance
 * results. Both start overloads use request code 4418, so the caller must tell the two uses apart
 * by its own state. The current choice arrives as checkId and gets a visible tick. Tapping a row
 * sets RESULT_OK with checkId and checkName and closes the screen.
 */
package cn.solsarex.android.saas.sales.ui.module.quality_inspect

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.QualityDescriptionEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 验收结果 (或品质描述的子选项) 单选: 选中后以 RESULT_OK 返回 checkId / checkName (请求码 4418)
 */
class AcceptanceResultActivity : ToolbarActivity() {

    override fun onCreateToolbarTitle(): CharSequence {
        // The title depends only on whether childList was passed, the same test onCreate uses to
        // choose the option list.
        return if (intent.hasExtra("childList")) "品质描述" else "验收结果"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quality_option_select)
        @Suppress("UNCHECKED_CAST")
        val children = intent.getSerializableExtra("childList") as ArrayList<QualityDescriptionEntity.QualityEntity.QualityChildEntity>?
        // 子选项: (quality_id, name); 否则为验收结果
        val options: List<Pair<String?, String?>> = if (intent.hasExtra("childList")) {
            // A childList extra that is present but null gives an empty list, so the screen opens
            // with no rows instead of crashing.
            children?.map { Pair(it.quality_id, it.name) } ?: emptyList()
        } else {
            // The ids 0, 1 and 2 are the values compared with checkId and sent back as checkId.
            listOf(Pair("0", "正常收货"), Pair("1", "拒收"), Pair("2", "折价收货"))
        }
        val selectId = intent.getStringExtra("checkId")
        val adapter = object : BaseQuickAdapter<Pair<String?, String?>, BaseViewHolder>(R.layout.item_quality_option, options.toMutableList()) {
            override fun convert(holder: BaseViewHolder, item: Pair<String?, String?>) {
                holder.setText(R.id.tv_name, item.second)
                // Rows are matched by id, not by name. A null checkId ticks any row whose id is
                // also null, and none of the three fixed results has a null id.
                holder.getView<View>(R.id.iv_selected).visibility = if (item.first == selectId) View.VISIBLE else View.GONE
            }
        }
        // options is indexed directly by position because the adapter was built from a copy of it
        // and neither is changed afterwards.
        adapter.setOnItemClickListener { _, _, position ->
            val intent = Intent()
            intent.putExtra("checkId", options[position].first)
            intent.putExtra("checkName", options[position].second)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        val recyclerView = findViewById<RecyclerView>(R.id.rcy_option)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    companion object {
        /** 验收结果; checkState 为当前选中的结果 */
        fun start(context: Activity, checkState: String?) {
            val intent = Intent(context, AcceptanceResultActivity::class.java)
            // checkState is stored under checkId, the key onCreate reads to place the tick.
            intent.putExtra("checkId", checkState)
            context.startActivityForResult(intent, 4418)
        }

        /** 品质描述的子选项; note 为当前选中的子选项 id */
        fun start(context: Activity, childList: ArrayList<QualityDescriptionEntity.QualityEntity.QualityChildEntity>?, note: String?) {
            val intent = Intent(context, AcceptanceResultActivity::class.java)
            // A null childList becomes an empty list, so hasExtra("childList") still holds and the
            // screen stays in quality-description mode with its matching title.
            intent.putExtra("childList", childList ?: ArrayList<QualityDescriptionEntity.QualityEntity.QualityChildEntity>())
            intent.putExtra("checkId", note)
            context.startActivityForResult(intent, 4418)
        }
    }
}
