/*
 * Shows and edits the inspection rows for one quality-testing category, then returns the edited
 * list to the screen that opened it. The list comes in as an intent extra and is shared by the
 * adapter, the add button and the confirm button, so every change goes into that one ArrayList
 * before a notify. After the layout is set up, the category's inspection template is fetched, and
 * it fills the list only if no list was passed in. isEdit, read from the intent, decides whether
 * the add and confirm controls are shown.
 */
package cn.solsarex.android.saas.sales.ui.module.quality_inspect

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.QualityInspectionDetailEntity
import cn.solsarex.android.saas.sales.service.BuyService
import cn.solsarex.android.saas.sales.ui.widget.QualityInspectionTitleAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import kotlinx.android.synthetic.main.activity_quality_inspection_detail.*

class QualityInspectionDetailActivity : ToolbarActivity() {
    // The one list that the add button grows and the confirm button returns.
    private var qualityInspectionDetailList: ArrayList<QualityInspectionDetailEntity.InspectionItemEntity> = ArrayList()
    // Lazy, so it is built on first use in initView around the list instance above; replacing that
    // list later would leave the adapter on the old one.
    private val qualityInspectionTitleAdapter: QualityInspectionTitleAdapter by lazy { QualityInspectionTitleAdapter(qualityInspectionDetailList) }
    // Overwritten in initView from the "isEdit" extra, which also defaults to true.
    private var isEdit = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quality_inspection_detail)

        initView()
        getInspectionByTestingCategoryId()
    }

    private fun initView() {
        setToolbarTitle("质检明细")
        // If the caller passed null, the extra is null and the list stays empty, which later lets
        // the server template fill it.
        val serializableExtra = intent.getSerializableExtra("qualityInspectionDetailList") as ArrayList<QualityInspectionDetailEntity.InspectionItemEntity>?
        if (serializableExtra != null) {
            qualityInspectionDetailList.addAll(serializableExtra)
        }
        isEdit = intent.getBooleanExtra("isEdit", true)
        rcy_title.layoutManager = LinearLayoutManager(this)
        rcy_title.isNestedScrollingEnabled = false
        qualityInspectionTitleAdapter.isEdit = isEdit
        rcy_title.adapter = qualityInspectionTitleAdapter
        qualityInspectionTitleAdapter.addChildClickViewIds(R.id.tv_del)
        qualityInspectionTitleAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tv_del) {
                // Removes the row at the clicked position from the adapter's data and redraws the
                // whole list.
                qualityInspectionTitleAdapter.data.removeAt(position)
                qualityInspectionTitleAdapter.notifyDataSetChanged()
            }
        }
        rl_add.setOnClickListener {
            // A new row copies only inspection_id and name from each entry of the first row: if
            // row 0 has 3 inspections, the new row gets 3 entries with those ids and names and
            // every other field left at its default.
            val entity = QualityInspectionDetailEntity.InspectionItemEntity()
            val list = ArrayList<QualityInspectionDetailEntity.InspectionItemEntity.InspectionEntity>()
            // With no rows yet there is nothing to copy, so the new row gets an empty item list.
            if (qualityInspectionDetailList.isNotEmpty()){
                qualityInspectionDetailList[0].item?.forEach {
                    val i = QualityInspectionDetailEntity.InspectionItemEntity.InspectionEntity()
                    i.inspection_id = it?.inspection_id
                    i.name = it?.name
                    list.add(i)
                }
            }
            entity.item = list
            qualityInspectionDetailList.add(entity)
            qualityInspectionTitleAdapter.notifyDataSetChanged()
        }
        // In read-only mode there is no confirm button, so the caller never receives RESULT_OK
        // from this screen.
        tv_confirm.visibility = if (isEdit) View.VISIBLE else View.GONE
        tv_confirm.setOnClickListener {
            val intent = Intent()
            // Returns the whole current list, including added and deleted rows.
            intent.putExtra("qualityInspectionDetailList", qualityInspectionDetailList)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun getInspectionByTestingCategoryId() {
        // Both ids come from the extras set in start, so a caller that skips start sends nulls.
        BuyService.getInspectionByTestingCategoryId(intent.getStringExtra("quality_testing_category_id"), intent.getStringExtra("cat_id"))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<QualityInspectionDetailEntity>() {
                    override fun onSucceed(t: QualityInspectionDetailEntity?) {
                        if (t != null) {
                            tv_category_name.text = "质检商品：${t.category_name}"
                            val inspection = t.inspection
                            if (inspection != null) {
                                // The server template is used only when no list came in, so a list
                                // already edited in an earlier visit is kept.
                                if (qualityInspectionDetailList.isEmpty()) {
                                    qualityInspectionDetailList.clear()
                                    qualityInspectionDetailList.addAll(inspection)
                                }
                                // The add button is shown only once a template has arrived and the
                                // screen is editable; otherwise it stays as the layout left it.
                                rl_add.visibility = if (isEdit) View.VISIBLE else View.GONE
                            }
                            qualityInspectionTitleAdapter.notifyDataSetChanged()
                        }
                    }
                })
    }

    companion object {
        /**
         * The caller gets the edited list back in its result callback under request code 4420, and
         * opening it without an isEdit argument makes the screen editable.
         */
        fun start(context: Activity, quality_testing_category_id: String?, cat_id: String?, qualityInspectionDetailList: ArrayList<QualityInspectionDetailEntity.InspectionItemEntity>?, isEdit: Boolean = true) {
            val intent = Intent(context, QualityInspectionDetailActivity::class.java)
            intent.putExtra("quality_testing_category_id", quality_testing_category_id)
            intent.putExtra("cat_id", cat_id)
            intent.putExtra("qualityInspectionDetailList", qualityInspectionDetailList)
            intent.putExtra("isEdit", isEdit)
            context.startActivityForResult(intent, 4420)
        }
    }
}
