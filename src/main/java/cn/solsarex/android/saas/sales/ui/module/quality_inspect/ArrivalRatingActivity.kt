/*
 * Lists arrival grades loaded from BuyService for the category ids passed in. The row whose id
 * matches the grade_id extra is ticked, and tapping a row returns its id and name with RESULT_OK
 * under request code 4417. The adapter is created with the activity and starts empty. The list
 * request is sent only after the RecyclerView is wired, and rows appear only when the request
 * succeeds. All three inputs travel as intent extras written by start.
 */
package cn.solsarex.android.saas.sales.ui.module.quality_inspect

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ArrivalRatingEntity
import cn.solsarex.android.saas.sales.service.BuyService
import cn.solsarex.android.saas.sales.util.HttpObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 到货评级: 按质检商品类别与品类取等级列表, 选中后以 RESULT_OK 返回 gradeId / gradeName (请求码 4417)
 */
class ArrivalRatingActivity : ToolbarActivity() {

    /**
     * The adapter is created as a field before onCreate runs. Its convert reads intent only when
     * rows bind, and rows bind only after data arrives.
     */
    private val adapter = object : BaseQuickAdapter<ArrivalRatingEntity, BaseViewHolder>(R.layout.item_quality_option) {
        override fun convert(holder: BaseViewHolder, item: ArrivalRatingEntity) {
            holder.setText(R.id.tv_name, item.name)
            // The selected grade_id is read from the intent on every bind. A null extra ticks any
            // row whose grade_id is also null.
            holder.getView<View>(R.id.iv_selected).visibility = if (item.grade_id == intent.getStringExtra("grade_id")) View.VISIBLE else View.GONE
        }
    }

    override fun onCreateToolbarTitle(): CharSequence {
        return "到货评级"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quality_option_select)
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            val intent = Intent()
            intent.putExtra("gradeId", item.grade_id)
            intent.putExtra("gradeName", item.name)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        val recyclerView = findViewById<RecyclerView>(R.id.rcy_option)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // Both ids may be null, and they are passed to the service unchanged.
        BuyService.getGradeByTestingCategoryId(intent.getStringExtra("quality_testing_category_id"), intent.getStringExtra("cat_id"))
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ArrayList<ArrivalRatingEntity>>() {
                override fun onSucceed(list: ArrayList<ArrivalRatingEntity>?) {
                    // setList replaces whatever rows were shown before.
                    adapter.setList(list)
                }
            })
    }

    companion object {
        /**
         * The keys written here are the ones onCreate and convert read back. The grade arrives as
         * grade_id and is returned under a different key, gradeId.
         */
        fun start(context: Activity, quality_testing_category_id: String?, cat_id: String?, grade_id: String?) {
            val intent = Intent(context, ArrivalRatingActivity::class.java)
            intent.putExtra("quality_testing_category_id", quality_testing_category_id)
            intent.putExtra("cat_id", cat_id)
            intent.putExtra("grade_id", grade_id)
            context.startActivityForResult(intent, 4417)
        }
    }
}
