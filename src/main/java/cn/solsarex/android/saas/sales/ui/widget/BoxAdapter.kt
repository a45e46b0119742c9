package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.PlasticBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class BoxAdapter(data: MutableList<PlasticBox>) : BaseQuickAdapter<PlasticBox, BaseViewHolder>(R.layout.item_box, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: PlasticBox) {

        val viewContent = helper.getView<View>(R.id.view_content)
        val viewLine = helper.getView<View>(R.id.view_line)

        // A non-zero count gives the red border, shows the divider and fills in the deposit and
        // count. A zero count switches back to the plain border, hides the divider and clears
        // the deposit and count.
        if (NumberUtils.toInt(item.count) != 0) {

            viewContent.setBackgroundResource(R.drawable.shape_rec_str_f40c0c_ffeeee_r4)

            viewLine.visibility = View.VISIBLE

            // For example, a deposit of "5" shows as "5元/个".
            helper.getView<TextView>(R.id.tv_price).text = item.deposit + "元/个"
            helper.getView<TextView>(R.id.tv_count).text = item.count + "个"

        } else {

            viewContent.setBackgroundResource(R.drawable.shape_rec_str_2_dd_r4)
            viewLine.visibility = View.GONE
            helper.getView<TextView>(R.id.tv_price).text = ""
            helper.getView<TextView>(R.id.tv_count).text = ""

        }

        helper.getView<TextView>(R.id.tv_name).text = item.name

    }

}
