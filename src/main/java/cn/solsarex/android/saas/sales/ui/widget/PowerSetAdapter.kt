/*
 * Lists permission modules, each with a nested list of its actions that the user can tick one at a
 * time or all at once through a header toggle. Each bind builds a fresh PowerSetItemAdapter over
 * the module's actions. Both click paths do the same things in order: flip the Power objects'
 * state between "1" and "0", redraw the child list, resync the header icon from isAllCheck, and
 * call the registered CheckedChangeListener. The listener gets no arguments, so it has to read the
 * states back from the data itself.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.PowerEvent

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class PowerSetAdapter(list: MutableList<PowerEvent.Group.Module>?) : BaseQuickAdapter<PowerEvent.Group.Module, BaseViewHolder>(R.layout.item_lv_power_set, list) {

    /**
     * Optional; while it is null, taps still change state but nothing is notified.
     */
    private var checkedChangeListener: CheckedChangeListener? = null

    override fun convert(helper: BaseViewHolder, item: PowerEvent.Group.Module) {
        helper.setText(R.id.tv_set_name, item.name)

        helper.getView<RelativeLayout>(R.id.rl_select).also {selectLayout ->
            helper.getView<ImageView>(R.id.iv_select).also { ivSelect ->
                helper.getView<RecyclerView>(R.id.rcy_power_set_item).also {
                    it.layoutManager = LinearLayoutManager(context)
                    // A new layout manager and child adapter are created on every bind, so a
                    // recycled row never keeps the previous module's actions.
                    val adapter = PowerSetItemAdapter(item.actions)
                    it.adapter = adapter
                    adapter.setOnItemClickListener { baseQuickAdapter, _, position ->
                        val powerSelect = baseQuickAdapter.getItem(position) as PowerEvent.Group.Module.Power

                        // Any state other than "1", including null, becomes "1" on tap.
                        if (powerSelect.state == "1") {
                            powerSelect.state = "0"
                        } else {
                            powerSelect.state = "1"
                        }

                        baseQuickAdapter.notifyItemChanged(position)

                        if (isAllCheck(adapter.data)) {
                            ivSelect.setImageResource(R.mipmap.ic_button_select_02)
                        } else {
                            ivSelect.setImageResource(R.mipmap.ic_button_select_01)
                        }

                        checkedChangeListener?.onClick()
                    }

                    // The header icon is also set at bind time, because a recycled view may still
                    // show the previous module's icon.
                    if (isAllCheck(adapter.data)) {
                        ivSelect.setImageResource(R.mipmap.ic_button_select_02)
                    } else {
                        ivSelect.setImageResource(R.mipmap.ic_button_select_01)
                    }

                    // setOnClickListener replaces the previous handler, so a rebound row keeps
                    // only the handler for its current module. Example: states [1, 0] are not all
                    // checked, so a tap sets both to 1, and a second tap sets both to 0.
                    selectLayout.setOnClickListener {
                        val data = adapter.data

                        if (isAllCheck(data)) {
                            for(i in data.indices) {
                                (adapter.getItem(i) as PowerEvent.Group.Module.Power).state = "0"
                            }
                        } else {
                            for(i in data.indices) {
                                (adapter.getItem(i) as PowerEvent.Group.Module.Power).state = "1"
                            }
                        }

                        if (isAllCheck(adapter.data)) {
                            ivSelect.setImageResource(R.mipmap.ic_button_select_02)
                        } else {
                            ivSelect.setImageResource(R.mipmap.ic_button_select_01)
                        }
                        adapter.notifyDataSetChanged()

                        checkedChangeListener?.onClick()
                    }
                }
            }
        }
    }

    fun setCheckedChangeListener(checkedChangeListener: CheckedChangeListener) {
        this.checkedChangeListener = checkedChangeListener
    }

    /**
     * Returns false only on an exact "0", so null or any other value counts as checked. An empty
     * list returns true, which shows the selected icon.
     */
    private fun isAllCheck(data: List<PowerEvent.Group.Module.Power>): Boolean {
        for(i in 0 until data.size) {
            if ("0" == data[i].state) {
                return false
            }
        }
        return true
    }

    interface CheckedChangeListener {
        fun onClick()
    }
}
