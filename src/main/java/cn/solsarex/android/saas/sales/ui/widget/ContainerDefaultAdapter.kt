/*
 * Renders Container rows with a check box whose state comes from a name-keyed map held by the
 * caller: a row counts as checked when its name is a key in checkStates. Checked rows get red text
 * and a visible red box; unchecked rows get plain text and a hidden box. Replacing the map only
 * affects rows bound afterwards.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Container

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import java.util.HashMap

class ContainerDefaultAdapter(list: MutableList<Container>, checkStates: HashMap<String, Container>): BaseQuickAdapter<Container, BaseViewHolder>(R.layout.item_list_check_text, list), LoadMoreModule {

    private var checkStates: HashMap<String, Container> = checkStates

    override fun convert(holder: BaseViewHolder, item: Container) {

        val tvText = holder.getView<TextView>(R.id.tv_name)
        val ivCheck = holder.getView<ImageView>(R.id.iv_check)

        tvText.text = item.name
        // The lookup is by name, so two containers with the same name share one check state.
        val checkState = checkStates[item.name]
        tvText.setTextColor(if (checkState != null) context.resources.getColor(R.color.color_F40C0C) else Color.parseColor("#303030"))
        ivCheck.setImageResource(if (checkState != null) R.drawable.ic_check_box_f40c0c_24dp else R.drawable.ic_check_box_gray_24dp)
        ivCheck.visibility = if (checkState != null) View.VISIBLE else View.GONE

    }

    /**
     * Only swaps the map reference and does not notify, so the caller must refresh the rows
     * already on screen.
     */
    fun setCheckStates(checkStates: HashMap<String, Container>) {
        this.checkStates = checkStates
    }
}
