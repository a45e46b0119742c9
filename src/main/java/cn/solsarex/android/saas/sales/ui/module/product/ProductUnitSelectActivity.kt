/*
 * Lets the user pick a product unit, either from a searchable list or from a row of preset unit
 * chips, and returns the chosen unit to the caller. start packs the current unit id, type and
 * position into the intent, and onInit reads them back and wires up the search box, list and chip
 * layout. onLoad fires the list request and the preset-unit request. Each request refills its own
 * shared state: unitEntityList, or the flow layout's children. Both click paths build the same
 * result intent with unit id, name, type and initPosition, then finish.
 */
package cn.solsarex.android.saas.sales.ui.module.product

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ProductMultiUnitEntity
import cn.solsarex.android.saas.sales.service.ProductService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.ProductUnitSelectAdapter
import cn.solsarex.android.saas.sales.util.DensityUtil
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

import kotlinx.android.synthetic.main.activity_product_unit_select.*

class ProductUnitSelectActivity : ProgressActivity() {

    companion object {
        /**
         * The screen is started for a result only when context is an Activity. Any other context
         * gets a plain start, so no selection comes back to it, and a null context starts nothing.
         */
        fun start(
            context: Context?,
            currentSelectUnitId: String? = "",
            type: Int,
            initPosition: Int
        ) {
            val intent = Intent(context, ProductUnitSelectActivity::class.java)
            intent.putExtra("currentSelectUnitId", currentSelectUnitId)
            intent.putExtra("type", type)
            intent.putExtra("initPosition", initPosition)
            if (context is Activity) {
                context.startActivityForResult(intent, 200)
            } else {
                context?.startActivity(intent)
            }
        }

        /**
         * Result extra keys read by the caller. type and init_position are echoed back unchanged
         * from the launching intent.
         */
        const val RESULT_unit_id = "unit_id"
        const val RESULT_unit_name = "unit_name"
        const val RESULT_type = "type"
        const val RESULT_init_position = "init_position"
    }

    var currentUnitId: String? = null
    var type: Int = 0
    // Backing list handed to the adapter at construction. requestProductUnitList clears and
    // refills this same object rather than assigning a new list, then notifies the adapter.
    var unitEntityList: MutableList<ProductMultiUnitEntity> =
        mutableListOf()
    var listAdapter = ProductUnitSelectAdapter(unitEntityList)
    var keyword: String = ""
    // Stays -1 when the caller sends no initPosition, and is returned as-is in the result.
    var initPosition: Int = -1

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("请选择单位")
        currentUnitId = intent.getStringExtra("currentSelectUnitId")
        type = intent.getIntExtra("type", 0)
        initPosition = intent.getIntExtra("initPosition", -1)

        // Every text change stores the keyword and issues a new list request, so the list is
        // filtered by the service as the user types.
        et_content.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                keyword = s.toString()
                requestProductUnitList()
            }
        })

        rv_list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_list.adapter = listAdapter
        listAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                val intent = Intent()
                // Reads the tapped row from the adapter's data by position, so the result matches
                // what is displayed.
                intent.putExtra(RESULT_unit_id, listAdapter.data[i].unit_id)
                intent.putExtra(RESULT_unit_name, listAdapter.data[i].name)
                intent.putExtra(RESULT_type, type)
                intent.putExtra(RESULT_init_position, initPosition)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })

        // Passes the caller's current unit id to the adapter. It can be null if the extra was
        // absent.
        listAdapter.setCurrentId(currentUnitId)

        flow_layout_normal_unit.SetMarginVertical(DensityUtil.dip2px(this, 8f))
        flow_layout_normal_unit.SetMarginHorizontal(DensityUtil.dip2px(this, 8f))
    }

    override fun onLoad() {
        requestProductUnitList()
        requestNormalUnitData()
    }

    private fun requestProductUnitList() {
        // type 2 maps to the flag "1", and any other type, including the default 0, maps to "0".
        // The preset-unit request uses the same mapping. bindUntilDestroy ties the request to the
        // activity's lifetime.
        ProductService.getProductUnitList(keyword, if (type == 2) "1" else "0")
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<ProductMultiUnitEntity>?>() {
                override fun onSucceed(t: List<ProductMultiUnitEntity>?) {
                    // A null response empties the list rather than keeping the old rows.
                    unitEntityList.clear()
                    if (t != null) {
                        unitEntityList.addAll(t)
                    }
                    listAdapter.notifyDataSetChanged()
                }

            })
    }

    private fun requestNormalUnitData() {
        ProductService.loadProductNormalUnitList(if (type == 2) "1" else "0")
            .compose(ResponseTransformer.transform<ListData<ProductMultiUnitEntity>?>())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<ProductMultiUnitEntity>?>() {
                override fun onSucceed(t: ListData<ProductMultiUnitEntity>?) {
                    // Unlike the search list, a null response leaves the existing chips in place.
                    // Only a non-null result clears and rebuilds them.
                    if (t != null) {
                        flow_layout_normal_unit.removeAllViews()
                        for(bean in t.list){
                            addNormalUnit(bean)
                        }
                    }
                }

                override fun showProgressDialog(): Context {
                    return activity
                }

            })
    }

    override fun getContentResId(): Int = R.layout.activity_product_unit_select

    // Builds one bordered, centered chip for a preset unit with dp-based padding and adds it to
    // the flow layout. Tapping it returns the same result extras as a list row tap.
    private fun addNormalUnit(bean: ProductMultiUnitEntity){
        val parent = this
        val verticalPadding = DensityUtil.dip2px(parent, 7.5f)
        val horizontalPadding = DensityUtil.dip2px(parent, 10f)
        val vMargin = DensityUtil.dip2px(parent, 12f)
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        val view = RoundTextView(this).apply {
            setRvStrokeColor(Color.parseColor("#E5E7EB"))
            delegate.cornerRadius = DensityUtil.dip2px(parent, 4f)
            delegate.strokeWidth = UiUtils.dp2px(1f)
            delegate.setBgSelector()
            textSize = 14.toFloat()
            text = bean.name
            gravity = Gravity.CENTER
            setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        }

        flow_layout_normal_unit.addView(view, params)

        view.setOnClickListener {
            val intent = Intent()
            intent.putExtra(RESULT_unit_id, bean.unit_id)
            intent.putExtra(RESULT_unit_name, bean.name)
            intent.putExtra(RESULT_type, type)
            intent.putExtra(RESULT_init_position, initPosition)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

}
