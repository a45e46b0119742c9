/*
 * Shows payment types as grid cells, each with a name and a choice icon. ic_bottom_right_select3
 * marks items whose choose field is exactly "1"; any other value, including null, shows
 * ic_not_choice. LoadMoreModule adds the library's load-more support.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.PaymentType

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class PpaymentAdvanceAdapter(data : MutableList<PaymentType>?) : BaseQuickAdapter<PaymentType, BaseViewHolder>(R.layout.item_grid_dialog_text, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: PaymentType) {
        helper.getView<TextView>(R.id.tv_name).also { name ->
            helper.getView<LinearLayout>(R.id.ll_text).also { text ->
                helper.getView<ImageView>(R.id.iv_choice).also { ivChoice ->

                    ivChoice.visibility = View.VISIBLE
                    (text.layoutParams as GridLayoutManager.LayoutParams).also {
                        // The cast succeeds only while ll_text is the item's root in a
                        // RecyclerView that uses GridLayoutManager. The margins are in pixels, and
                        // the params are assigned back so the view requests a new layout.
                        it.setMargins(10, 10, 10, 10)
                        text.layoutParams = it
                    }

                    name.text = item.name
                    if("1" == item.choose) {
                        ivChoice.setImageResource(R.mipmap.ic_bottom_right_select3)
                    } else {
                        ivChoice.setImageResource(R.mipmap.ic_not_choice)
                    }
                }
            }
        }
    }
}
