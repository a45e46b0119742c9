/*
 * Shows the same plastic box detail list as BoxDetailActivity, but with its own back button and
 * title, and with a nested adapter that marks return rows. Below the list it shows totals for box
 * count and deposit amount. Both totals are built per entry from count minus reCount, so returns
 * reduce them.
 */
package cn.solsarex.android.saas.sales.ui.module.purchase

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.PlasticBoxDetailEntity
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.SpanUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import kotlinx.android.synthetic.main.activity_box_detail_new_2.*

class BoxDetailNewActivity : BaseActivity() {

    companion object {
        fun start(context: Activity, plasticBoxList: ArrayList<PlasticBoxDetailEntity>) {
            val intent = Intent(context, BoxDetailNewActivity::class.java)
            intent.putExtra(Constant.INTENT_OBJECT, plasticBoxList)
            context.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_box_detail_new_2)
        initView()
    }

    private fun initView() {
       // toolbar_back and toolbar_title come from this screen's own layout, because BaseActivity
       // does not set up the toolbar the way ToolbarActivity does.
       toolbar_back.setImageResource(R.mipmap.ic_back_black)
        toolbar_back.setOnClickListener {
            onBackPressed()
        }
        val tvTitle = toolbar_title as TextView
        tvTitle.text = "胶筐明细"
        val giftList = intent.getSerializableExtra(Constant.INTENT_OBJECT) as ArrayList<PlasticBoxDetailEntity>?
        rcy_box_detail.layoutManager = LinearLayoutManager(this)
        // This is the nested BoxDetailAdapter defined below, not the widget one used by
        // BoxDetailActivity.
        val giftAdapter = BoxDetailAdapter(giftList)
        rcy_box_detail.adapter = giftAdapter
        var countNum = 0.0// 胶筐总数（个）
        var totalPrice = 0.0// 胶筐总金额（元）
        // With a null list both totals stay 0.0. If sub and mul act as difference and product, an
        // entry with count 5, reCount 2 and deposit 10 adds 3 boxes and 30 to the amount. The
        // count total converts with toInt, while the amount goes through toString.
        if (giftList != null) {
            for (item in giftList) {
                countNum = NumberUtils.sub(
                    NumberUtils.toInt(item.count),
                    NumberUtils.toInt(item.reCount)
                ) + countNum
                totalPrice =
                    NumberUtils.mul(
                        NumberUtils.sub(
                            NumberUtils.toString(item.count),
                            NumberUtils.toString(item.reCount)
                        ), NumberUtils.toString(item.deposit)
                    ) + totalPrice
            }
        }
        tv_total_box_count.text = NumberUtils.toStringDecimal(countNum) + "个"
        // The trailing "元" is passed as the tag with size 14F, so the unit is styled apart from
        // the formatted amount.
        SpanUtil.setTextSizeSpanContainTag(
            this,
            tv_total_box_amount,
            NumberUtils.toStringDecimal(totalPrice).formatMoneyText(false, 0.0F, false) + "元",
            "元",
            14F
        )
    }


    class BoxDetailAdapter(
        data: MutableList<PlasticBoxDetailEntity>?
    ) : BaseQuickAdapter<PlasticBoxDetailEntity, BaseViewHolder>(R.layout.item_box_detail_new, data) {
        /**
         * A row counts as a purchase when count is above zero and as a return otherwise. The
         * quantity column and the line amount (quantity × deposit) use count for purchases and
         * reCount for returns. The row number is layoutPosition + 1.
         */
        override fun convert(helper: BaseViewHolder, item: PlasticBoxDetailEntity) {
            helper.setText(R.id.tv_num, (helper.layoutPosition + 1).toString() + "." )
                .setText(R.id.tv_box_name, item.name)
                .setText(R.id.tv_box_price, NumberUtils.toStringDecimal(item.deposit))
                .setText(R.id.tv_box_count,
                    if (NumberUtils.toDouble(item.count) > 0) item.count else item.reCount)
                .setText(R.id.tv_box_total_amount, NumberUtils.toStringDecimal(
                    NumberUtils.mul(
                        if (NumberUtils.toDouble(item.count) > 0) item.count else item.reCount,
                        NumberUtils.toString(item.deposit)
                    )
                ).formatMoneyText(false, 0.0F, false))

            // The drawable is cleared explicitly for purchase rows, because recycled holders could
            // otherwise keep the return icon from an earlier return row.
            val nameView = helper.getView<TextView>(R.id.tv_box_name)
            if (NumberUtils.toDouble(item.count) > 0) {
                nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,0)
        } else {
            nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_box_return,0)
        }
        }
    }



}
