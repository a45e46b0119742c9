/*
 * Inflates a full-window layout holding a title and a RecyclerView with a vertical linear layout
 * manager. The caller sets the title and the adapter, then shows the pop under an anchor.
 */
package cn.solsarex.android.saas.sales.ui.view.pop

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.saas.sales.R

/**
 * Drop-down list of filter choices under an anchor, with an optional title. The caller supplies
 * the adapter and dismisses the pop when a choice is made; a tap outside the list closes it.
 */
class CommonFilterSelectPop(context: Context) : PopupWindow() {

    private val menuView: View = LayoutInflater.from(context).inflate(R.layout.pop_common_filter_select, null)
    private val popupLayout: LinearLayout = menuView.findViewById(R.id.popup_layout)
    private val tvTitle: TextView = menuView.findViewById(R.id.tv_title)
    private val recyclerView: RecyclerView = menuView.findViewById(R.id.recycler_view)

    init {
        recyclerView.layoutManager = LinearLayoutManager(context)
        contentView = menuView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(0x33000000))
        // The content view fills the window, so taps outside the list still land on it. A release
        // above the list box's top or below its bottom closes the pop, and returning true consumes
        // every touch that reaches this view. Taps beside the list horizontally do not close it.
        menuView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP &&
                    (event.y < popupLayout.top || event.y > popupLayout.bottom)) {
                dismiss()
            }
            true
        }
    }

    fun setTitle(title: String?) {
        tvTitle.text = title
        // A null or empty title hides the title row entirely.
        tvTitle.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        recyclerView.adapter = adapter
    }

    fun show(anchor: View) {
        showAsDropDown(anchor)
    }
}
