/*
 * Fetches the quality items for a testing category and a category from BuyService and keeps any
 * notes the caller already entered. The user can then set each item's note and return the whole
 * list. onCreate prepares the list before it starts the request. onSucceed merges the list passed
 * in the intent into the fresh items and hands them to the adapter. Tapping an item of type "1"
 * saves its position and opens AcceptanceResultActivity with that item's children and current
 * note. onActivityResult writes the chosen id and name back into that item, and the confirm button
 * returns the adapter's data as an OK result.
 */
package cn.solsarex.android.saas.sales.ui.module.quality_inspect

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.QualityDescriptionEntity
import cn.solsarex.android.saas.sales.service.BuyService
import cn.solsarex.android.saas.sales.ui.widget.QualityDescriptionAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import kotlinx.android.synthetic.main.activity_quality_description.*

class QualityDescriptionActivity : ToolbarActivity() {
    // Created with no data; the list is filled only when setNewData runs after the request
    // succeeds.
    private val qualityDescriptionAdapter by lazy { QualityDescriptionAdapter(null) }
    // Position of the item waiting for a choice; it is -1 until an item of type "1" is tapped, and
    // onActivityResult uses whatever value it holds.
    private var initPosition = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quality_description)
        initView()
        getQualityByTestingCategoryId()
    }

    private fun initView() {
        setToolbarTitle("品质描述")
        rcy_desc.layoutManager = LinearLayoutManager(this)
        rcy_desc.isNestedScrollingEnabled = false
        rcy_desc.adapter = qualityDescriptionAdapter
        qualityDescriptionAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position)
            item as QualityDescriptionEntity.QualityEntity
            // Only items of type "1" open the child picker; tapping any other item does nothing
            // here.
            if (item.type == "1") {
                initPosition = position
                AcceptanceResultActivity.start(
                    this@QualityDescriptionActivity,
                    item.child as ArrayList<QualityDescriptionEntity.QualityEntity.QualityChildEntity>?,
                    item.note
                )
            }
        }

        tv_confirm.setOnClickListener {
            // Stops confirmation before the data has loaded, or when the server returned no items.
            if (qualityDescriptionAdapter.data.isNullOrEmpty()) {
                ToastUtils.show("品质描述为空")
            } else {
                val intent = Intent()
                // The adapter's list is cast to ArrayList so it can be put as a Serializable
                // extra; each item carries its note and note_name as edited.
                intent.putExtra("qualityDescriptionList", qualityDescriptionAdapter.data as ArrayList<QualityDescriptionEntity.QualityEntity>)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }


    private fun getQualityByTestingCategoryId() {
        BuyService.getQualityByTestingCategoryId(
                intent.getStringExtra("quality_testing_category_id"),
                intent.getStringExtra("cat_id")
        )
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<QualityDescriptionEntity>() {
                    override fun onSucceed(t: QualityDescriptionEntity?) {
                        t?.let {
                            val qualityDescriptionList: ArrayList<QualityDescriptionEntity.QualityEntity>? =
                                intent.getSerializableExtra("qualityDescriptionList") as ArrayList<QualityDescriptionEntity.QualityEntity>?
                            tv_category_name.text = "质检商品：" + t.category_name
                            // Each fresh item is compared by quality_id with every item the caller
                            // passed, a nested loop over both lists. When the old item has type
                            // "1", its note holds a child's quality_id, so the name is looked up
                            // among the fresh item's children. For example, an old note "7" and a
                            // child with quality_id "7" named "Good" give note_name "Good". If no
                            // child matches, the old note_name is kept. A null passed list leaves
                            // the fresh items untouched.
                            t.quality?.forEach { it1 ->
                                qualityDescriptionList?.forEach { it2 ->
                                    if (it1.quality_id == it2.quality_id) {
                                        if (it2.type == "1") {
                                            it1.child?.forEach {
                                                if (it.quality_id == it2.note) {
                                                    it2.note_name = it.name
                                                }
                                            }
                                        }
                                        // 将已经录入过的品质描述赋值到最新列表中
                                        it1.note = it2.note
                                        it1.note_name = it2.note_name
                                    }
                                }
                            }
                            // Replaces the adapter's whole list, which now holds the merged notes.
                            qualityDescriptionAdapter.setNewData(t.quality)
                        }
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 4418 with an OK result and non-null data is handled; checkId becomes
        // the item's note, and checkName becomes the name shown for it.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 4418) {
            var checkId = data.getStringExtra("checkId")
            var checkName = data.getStringExtra("checkName")
            qualityDescriptionAdapter.getItem(initPosition)?.note = checkId
            qualityDescriptionAdapter.getItem(initPosition)?.note_name = checkName

            // Redraws only the row that was edited, at the saved position.
            qualityDescriptionAdapter.notifyItemChanged(initPosition)
        }
    }


    companion object {

        /**
         * @param context
         * @param quality_testing_category_id 质检商品类别
         * @param cat_id 品类
         */
        fun start(
                context: Activity,
                quality_testing_category_id: String?,
                cat_id: String?,
                qualityDescriptionList: ArrayList<QualityDescriptionEntity.QualityEntity>?,
        ) {
            // The list passed here is read back in onSucceed to restore earlier notes; the caller
            // gets the edited list back with request code 4419.
            val intent = Intent(context, QualityDescriptionActivity::class.java)
            intent.putExtra("quality_testing_category_id", quality_testing_category_id)
            intent.putExtra("cat_id", cat_id)
            intent.putExtra("qualityDescriptionList", qualityDescriptionList)
            context.startActivityForResult(intent, 4419)
        }
    }
}
